/*
 * The stand-in servers' state, in memory: users of each role, the term, courses with their weekly
 * slots, every session of the term laid out around today, attendance per student per session,
 * notices, surveys, courses open for registration, experts, and the pushes waiting per device.
 * Loaded from seed.json, whose dates are written relative to the load: "today-3", "term+7",
 * "termend" (yyyyMMdd), and slot times "now-60" (HHmm) with day "now" for a class running now.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Data {

	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MMdd");
	static final Pattern DATE_EXPR = Pattern.compile("^(today|termend|term)([+-]\\d+)?$");
	static final String[] DAYNAMES = { "", "월", "화", "수", "목", "금", "토", "일" };

	// attendance kinds: NONE = not checked; absent 0/1/11/21, attend 2/12/22, late 3/13/23,
	// early leave 4/14/24, official absence 92 (1x = set by the professor, 2 = automatic)
	static final String NONE = "NONE";

	final JSONObject seed;
	final LocalDateTime loaded = LocalDateTime.now();
	final LocalDate today = loaded.toLocalDate();
	LocalDate termStart, termEnd;
	int weeks;
	String hyear, hsemester, semcode, fcmKey;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Course> courses = new LinkedHashMap<>();
	final Map<String, Sess> sessions = new LinkedHashMap<>();
	final Map<String, Slot> slotsByCode = new LinkedHashMap<>();
	final List<JSONObject> editRules = new ArrayList<>();
	final List<JSONObject> notices = new ArrayList<>();
	final List<JSONObject> surveys = new ArrayList<>();
	final List<JSONObject> registration = new ArrayList<>();
	final List<JSONObject> experts = new ArrayList<>();
	final List<Map<String, String>> applog = new ArrayList<>();
	final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
	// the chatbot server's expert requests (oldest first) and the chat-flow engine's sessions by id
	final List<JSONObject> chatRequests = new ArrayList<>();
	final Map<String, JSONObject> chatSessions = new HashMap<>();
	// the last course-registration request of each user (course code; "message" once carried out)
	final Map<String, JSONObject> applyJobs = new HashMap<>();

	static class User {
		String id, pass, name, dept, deptCode, psokchk, bojik;
		int role;
		JSONObject info;
		// the device of the last login: type ("Android"/"iPhone"), push token, Bluetooth address/name
		String devGubun = "", devToken = "", macId = "", macName = "";
	}

	static class Course {
		String key, subject, section, name, prof, room, policy, detail, dcode;
		JSONObject info;
		final List<Slot> slots = new ArrayList<>();
		final List<String> students = new ArrayList<>();
	}

	/** One weekly period of a course: its own sugang_code and info number, and its sessions. */
	static class Slot {
		Course course;
		int no, day;
		String code, infoNum, block, st, et;
		final List<Sess> sess = new ArrayList<>();
		// the professor's memo on each student of this slot (etc_professor_1)
		final Map<String, String> memo = new HashMap<>();
	}

	/** One held period (sugang_week_info_num): date, times, room (and their changes), policy, kinds. */
	static class Sess {
		Slot slot;
		String rno, policy, detail, interlock = "1";
		int week;
		LocalDate date;
		String mdate = "00000000", mst = "0000", met = "0000", mroom = "null";
		// the number of the roll call the professor opened for this period ("" when none is open)
		String chknum = "";
		final Map<String, String> kind = new LinkedHashMap<>();
		final Map<String, String> memo = new HashMap<>();
		// the week's memo (nfc_id), the professor's memo per student, the official absence's
		// reason code and text per student (etc_info_2, etc_info_3)
		String nfc = "";
		final Map<String, String> pmemo = new HashMap<>();
		final Map<String, String[]> reason = new HashMap<>();

		LocalDate effDate() {
			return mdate.equals("00000000") ? date : LocalDate.parse(mdate, YMD);
		}

		String effSt() {
			return mst.equals("0000") ? slot.st : mst;
		}

		String effEt() {
			return met.equals("0000") ? slot.et : met;
		}

		String effRoom() {
			return mroom.equals("null") ? slot.course.room : mroom;
		}

		String kindOf(String student) {
			String k = kind.get(student);
			return k == null ? NONE : k;
		}
	}

	static Data load(String path) throws Exception {
		return new Data(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
	}

	Data(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONObject term = seed.getJSONObject("term");
		weeks = term.optInt("weeks", 15);
		termStart = today.with(DayOfWeek.MONDAY).minusWeeks(term.optInt("weeksAgo", 10));
		termEnd = termStart.plusWeeks(weeks).minusDays(1);
		// the school year runs from March: a term starting by 25 February belongs to the year before
		int y = termStart.getYear();
		if (termStart.getMonthValue() == 1 || (termStart.getMonthValue() == 2 && termStart.getDayOfMonth() <= 25)) y--;
		hyear = Integer.toString(y);
		int m = termStart.getMonthValue();
		hsemester = term.optString("semester", m >= 3 && m <= 8 ? "1" : "2");
		semcode = hsemester + "0";
		fcmKey = seed.optString("fcmKey", "local-push-key");

		for (JSONObject u : StandIn.list(seed.getJSONArray("users"))) {
			User x = new User();
			x.id = u.getString("id");
			x.pass = u.getString("pass");
			x.name = u.getString("name");
			x.role = u.getInt("role");
			x.dept = u.optString("dept", "");
			x.deptCode = u.optString("deptCode", "");
			x.psokchk = u.optString("psokchk", "0");
			x.bojik = u.has("bojik") ? u.getString("bojik") : null;
			x.info = u;
			users.put(x.id, x);
		}

		int rno = seed.optInt("firstRno", 10001), info = seed.optInt("firstInfoNum", 501);
		for (JSONObject c : StandIn.list(seed.getJSONArray("courses"))) {
			Course k = new Course();
			k.subject = c.getString("subject");
			k.section = c.getString("section");
			k.key = k.subject + "-" + k.section;
			k.name = c.getString("name");
			k.prof = c.getString("prof");
			k.room = c.getString("room");
			k.policy = c.getString("policy");
			k.detail = c.getString("detail");
			k.dcode = hyear + "-" + semcode + "-" + k.section + "-" + k.subject;
			k.info = c;
			k.students.addAll(StandIn.strings(c.optJSONArray("students")));
			courses.put(k.key, k);
			int no = 0;
			for (JSONObject s : StandIn.list(c.getJSONArray("slots"))) {
				Slot t = new Slot();
				t.course = k;
				t.no = ++no;
				t.code = k.dcode + "-" + t.no;
				t.infoNum = Integer.toString(info++);
				String day = s.getString("day");
				t.day = day.equals("now") ? today.getDayOfWeek().getValue() : Integer.parseInt(day);
				t.st = time(s.getString("start"));
				t.et = time(s.getString("end"));
				t.block = s.optString("block", Integer.toString(t.no));
				k.slots.add(t);
				slotsByCode.put(t.code, t);
				String[] det = k.detail.split(",");
				det[11] = t.block;
				for (int w = 1; w <= weeks; w++) {
					Sess e = new Sess();
					e.slot = t;
					e.rno = Integer.toString(rno++);
					e.week = w;
					e.date = termStart.plusWeeks(w - 1).plusDays(t.day - 1);
					e.policy = k.policy;
					e.detail = String.join(",", det);
					boolean over = LocalDateTime.of(e.date, LocalTime.parse(t.et, DateTimeFormatter.ofPattern("HHmm"))).isBefore(loaded);
					for (String st : k.students) e.kind.put(st, over ? "2" : NONE);
					t.sess.add(e);
					sessions.put(e.rno, e);
				}
			}
		}
		// recorded kinds that differ from "attended" (week, and slot number when only one period)
		for (JSONObject a : StandIn.list(seed.optJSONArray("attendance"))) {
			Course k = courses.get(a.getString("course"));
			for (Slot t : k.slots) {
				if (a.has("slot") && a.getInt("slot") != t.no) continue;
				Sess e = t.sess.get(a.getInt("week") - 1);
				e.kind.put(a.getString("student"), a.getString("kind"));
				if (a.has("memo")) e.memo.put(a.getString("student"), a.getString("memo"));
			}
		}
		// changed periods: the slot's period in the week holding date "in", moved to weekday "day"
		// of that week, with new times "start"/"end" (HHmm) and room "room"
		for (JSONObject c : StandIn.list(seed.optJSONArray("changes"))) {
			LocalDate in = LocalDate.parse(date(c.getString("in")), YMD);
			Sess e = courses.get(c.getString("course")).slots.get(c.getInt("slot") - 1).sess.get(weekOf(in) - 1);
			if (c.has("day")) e.mdate = in.with(DayOfWeek.of(c.getInt("day"))).format(YMD);
			e.mst = c.optString("start", e.mst);
			e.met = c.optString("end", e.met);
			e.mroom = c.optString("room", e.mroom);
		}
		for (JSONObject o : StandIn.list(seed.optJSONArray("editRules"))) editRules.add(dates(o));
		for (JSONObject o : StandIn.list(seed.optJSONArray("notices"))) notices.add(dates(o));
		for (JSONObject o : StandIn.list(seed.optJSONArray("surveys"))) surveys.add(dates(o));
		for (JSONObject o : StandIn.list(seed.optJSONArray("registration"))) registration.add(dates(o));
		for (JSONObject o : StandIn.list(seed.optJSONArray("experts"))) experts.add(o);
	}

	/** "now-60" = an hour before the load (5-minute steps, within the day); "0900" as it is. */
	String time(String expr) {
		if (!expr.startsWith("now")) return expr;
		int min = loaded.getHour() * 60 + loaded.getMinute() + (expr.length() > 3 ? Integer.parseInt(expr.substring(3).replace("+", "")) : 0);
		min = Math.max(0, Math.min(23 * 60 + 55, min)) / 5 * 5;
		return String.format("%02d%02d", min / 60, min % 60);
	}

	/** "today", "term", "termend" with an optional day offset, as yyyyMMdd; other text as it is. */
	String date(String expr) {
		Matcher m = DATE_EXPR.matcher(expr);
		if (!m.matches()) return expr;
		LocalDate base = m.group(1).equals("today") ? today : m.group(1).equals("term") ? termStart : termEnd;
		if (m.group(2) != null) base = base.plusDays(Integer.parseInt(m.group(2).replace("+", "")));
		return base.format(YMD);
	}

	/** Resolves every date expression among the object's string values, nested ones too. */
	JSONObject dates(JSONObject o) throws Exception {
		Iterator<String> it = o.keys();
		List<String> keys = new ArrayList<>();
		while (it.hasNext()) keys.add(it.next());
		for (String k : keys) {
			Object v = o.get(k);
			if (v instanceof String) o.put(k, date((String) v));
			else if (v instanceof JSONObject) dates((JSONObject) v);
			else if (v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				for (int i = 0; i < a.length(); i++) {
					if (a.get(i) instanceof JSONObject) dates(a.getJSONObject(i));
					else if (a.get(i) instanceof String) a.put(i, date(a.getString(i)));
				}
			}
		}
		return o;
	}

	int weekOf(LocalDate d) {
		return (int) ChronoUnit.DAYS.between(termStart, d) / 7 + 1;
	}

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	/** The slots a user holds: those taught by a professor, those enrolled in for everyone else. */
	List<Slot> slotsOf(User u) {
		List<Slot> l = new ArrayList<>();
		for (Course c : courses.values())
			if (u.role == 2 ? c.prof.equals(u.id) : c.students.contains(u.id)) l.addAll(c.slots);
		return l;
	}

	/** Lecture evaluations sent to the user's courses that the user has not answered. */
	int pendingEvaluations(User u) {
		int n = 0;
		for (JSONObject s : surveys) {
			Course c = courses.get(s.optString("course"));
			if ("Y".equals(s.optString("lecture")) && c != null && c.students.contains(u.id)
					&& !s.optJSONObject("responses").has(u.id)) n++;
		}
		return n;
	}

	static String dayName(int day) {
		return DAYNAMES[day];
	}

	static String hm(String hhmm) {
		return hhmm.substring(0, 2) + ":" + hhmm.substring(2, 4);
	}

	synchronized void push(String token, Map<String, String> msg) {
		if (token == null || token.isEmpty()) return;
		pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(msg);
	}

	/** Sends a push to the device the user last logged in with (none when the user never did). */
	void pushTo(User u, Map<String, String> msg) {
		push(u.devToken, msg);
	}

	synchronized List<Map<String, String>> takePushes(String token) {
		List<Map<String, String>> l = pushes.remove(token);
		return l == null ? new ArrayList<>() : l;
	}
}
