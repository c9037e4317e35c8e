/*
 * Stand-in for the rosters of professors who hold a post or advise students (chserver_new = chnew/):
 * the department / grade / status lists, the students that match, one student's subjects and
 * periods, and the note sent to the checked students (an "hnotice" push to each one's device);
 * and the attendance server's count of each kind per student of one subject (roll/, rolltest/).
 * A post ("bojik") covers the students of that department code; an advisor's students name
 * him as "advisor". A date among the seed's "holidays" has no classes: its periods are not held.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandIn.obj;
import static server.StandIn.put;

class Roster {

	// the 44 keys of a student row (e_a_student_list); those not known here are sent empty
	static final String[] STUDENT_KEYS = { "EU_NUM", "HK_Y", "HK_S", "U_NM", "M_ID", "U_CAMPUS", "U_CAMPUS_C",
			"U_DAEHAK", "U_DAEHAK_C", "U_DEPT_C", "U_DEPT", "U_MAJOR", "U_MAJOR_C", "U_DN", "U_GRD", "U_CLS", "U_GB",
			"U_GB_C", "U_JIK", "U_JIK_C", "U_STATUS", "U_STATUS_C", "U_CHG_DATE", "U_BOJIK", "U_JIDO", "U_BIRTH", "U_PH",
			"U_EM", "U_SEX", "U_SEX_C", "U_NA", "U_NA_C", "U_PT", "U_SS", "U_SG_CNT", "U_PRE_CHULMI_CNT", "U_CHULMI_CNT",
			"U_ETC_1", "U_ETC_2", "U_ETC_3", "U_ETC_4", "U_ETC_5", "E_U_I_T", "JIDO_NAME" };
	// the keys of a department / grade / status row (e_a_dept_grade_status)
	static final String[] OPTION_KEYS = { "HK_Y", "HK_S", "U_CAMPUS", "U_CAMPUS_C", "U_DAEHAK", "U_DAEHAK_C", "U_DEPT",
			"U_DEPT_C", "U_MAJOR", "U_MAJOR_C", "U_GB", "U_GB_C", "U_STATUS", "U_STATUS_C", "U_GRD", "U_CLS", "U_JIK",
			"U_JIK_C", "U_DN" };
	static final String[] STATUSES = { "재학", "휴학", "제적", "졸업" };
	// the kinds counted as attend, late, early, absent, gong and none (e_d_new/simple_chulseokbu_kind)
	static final String[] KINDS = { "2 12 22", "3 13 23", "4 14 24", "0 1 11 21", "92", Data.NONE };
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HHmm");

	static void register() {
		StandIn.route("chnew", "e_a_dept_grade_status", Roster::deptGradeStatus);
		StandIn.route("chnew", "e_a_student_list", Roster::studentList);
		StandIn.route("chnew", "e_a_st_detail", Roster::studentDetail);
		StandIn.route("chnew", "e_a_send_push_use_ps_api", Roster::sendNote);
		for (String area : new String[] { "roll", "rolltest" })
			StandIn.route(area, "e_d_new/simple_chulseokbu_kind", Roster::kindCounts);
	}

	static Data d() {
		return StandIn.data;
	}

	/** The session's user; without one, replies NoAuth and gives null. */
	static Data.User user(StandIn.Req r) throws Exception {
		Data.User u = r.user();
		if (u == null) r.send(obj("base", obj("msg", "NoAuth")));
		return u;
	}

	static JSONObject ok(Object result) {
		return obj("base", obj("msg", "OK"), "result", result);
	}

	/** The students of the user's post (its department) and those the user advises. */
	static List<Data.User> scope(Data.User u) {
		List<Data.User> l = new ArrayList<>();
		for (Data.User s : d().users.values())
			if (s.role == 1 && (s.deptCode.equals(u.bojik) || u.id.equals(s.info.optString("advisor")))) l.add(s);
		return l;
	}

	static String statusCode(Data.User s) {
		String st = s.info.optString("status");
		for (int i = 0; i < STATUSES.length; i++)
			if (STATUSES[i].equals(st)) return Integer.toString(i + 1);
		return "";
	}

	/** The row with the keys given, each taken from kv ("" when not there). */
	static JSONObject row(String[] keys, JSONObject kv) {
		JSONObject o = new JSONObject();
		for (String k : keys) put(o, k, kv.optString(k, ""));
		return o;
	}

	/** What a student row and an option row tell of the student. */
	static JSONObject known(Data.User s) {
		return obj("HK_Y", d().hyear, "HK_S", d().semcode, "U_NM", s.name, "M_ID", s.id,
				"U_DAEHAK", s.info.optString("college"), "U_DEPT", s.dept, "U_DEPT_C", s.deptCode,
				"U_MAJOR", s.info.optString("major"), "U_GRD", s.info.optString("grade"),
				"U_STATUS", s.info.optString("status"), "U_STATUS_C", statusCode(s),
				"U_BIRTH", s.info.optString("birth"), "U_PH", s.info.optString("phone"), "U_EM", s.info.optString("email"),
				"U_SEX", s.info.optString("sex"));
	}

	static boolean holiday(Data.Sess e) {
		for (String h : StandIn.strings(d().seed.optJSONArray("holidays")))
			if (d().date(h).equals(e.effDate().format(Data.YMD))) return true;
		return false;
	}

	/** The course's periods of the term (not those on a holiday). */
	static List<Data.Sess> periods(Data.Course c) {
		List<Data.Sess> l = new ArrayList<>();
		for (Data.Slot t : c.slots)
			for (Data.Sess e : t.sess)
				if (!holiday(e)) l.add(e);
		return l;
	}

	/** The period has begun (it is held or being held). */
	static boolean held(Data.Sess e) {
		return !LocalDateTime.of(e.effDate(), LocalTime.parse(e.effSt(), HM)).isAfter(LocalDateTime.now());
	}

	static boolean absent(String kind) {
		return kind.equals("0") || kind.equals("1") || kind.equals("11") || kind.equals("21");
	}

	/**
	 * The student's standing in the course, as promain judges it: "9" (below the attendance limit)
	 * when absent from more than a quarter of the term's periods, "5" (at risk) when from at least a
	 * fifth, else "".
	 */
	static String chulmi(Data.Course c, String student) {
		List<Data.Sess> l = periods(c);
		int a = 0;
		for (Data.Sess e : l)
			if (absent(e.kindOf(student))) a++;
		return a * 4 > l.size() ? "9" : a * 5 >= l.size() ? "5" : "";
	}

	static List<Data.Course> coursesOf(Data.User s) {
		List<Data.Course> l = new ArrayList<>();
		for (Data.Course c : d().courses.values())
			if (c.students.contains(s.id)) l.add(c);
		return l;
	}

	/** Weekly hours of the course: its periods' lengths in hours, rounded. */
	static int hours(Data.Course c) {
		int h = 0;
		for (Data.Slot t : c.slots)
			h += Math.round(java.time.Duration.between(LocalTime.parse(t.st, HM), LocalTime.parse(t.et, HM)).toMinutes() / 60f);
		return h;
	}

	/**
	 * e_a_dept_grade_status: ikey = {"hk_y","hk_s"}. result: one row per department, grade and
	 * status found among the students the user may list (post and advisees).
	 */
	static void deptGradeStatus(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		Map<String, JSONObject> rows = new LinkedHashMap<>();
		for (Data.User s : scope(u)) {
			JSONObject o = row(OPTION_KEYS, known(s));
			rows.putIfAbsent(s.deptCode + "/" + o.optString("U_GRD") + "/" + o.optString("U_STATUS_C"), o);
		}
		r.send(ok(new JSONArray(rows.values())));
	}

	/**
	 * e_a_student_list: ikey = {"hk_y","hk_s","grd","status_c" ("0": any)} and, from a post holder,
	 * "dept" (the post's department code; without it, the user's advisees). result: one row of
	 * STUDENT_KEYS per student, with the subject count, credits, hours and the number of subjects
	 * at risk (U_PRE_CHULMI_CNT) and below the limit (U_CHULMI_CNT).
	 */
	static void studentList(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		JSONObject k = r.json("ikey");
		String dept = k.optString("dept", null), status = k.optString("status_c", "0");
		JSONArray result = new JSONArray();
		for (Data.User s : scope(u)) {
			boolean mine = dept == null ? u.id.equals(s.info.optString("advisor")) : dept.equals(u.bojik) && dept.equals(s.deptCode);
			if (!mine || !s.info.optString("grade").equals(k.optString("grd"))
					|| !(status.equals("0") || status.equals(statusCode(s)))) continue;
			int credits = 0, hours = 0, risk = 0, below = 0;
			List<Data.Course> cs = coursesOf(s);
			for (Data.Course c : cs) {
				credits += c.info.optInt("credits");
				hours += hours(c);
				String ch = chulmi(c, s.id);
				if (ch.equals("5")) risk++;
				if (ch.equals("9")) below++;
			}
			Data.User adv = d().user(s.info.optString("advisor"));
			JSONObject kv = known(s);
			put(kv, "EU_NUM", Integer.toString(result.length() + 1));
			put(kv, "U_JIDO", adv == null ? "" : adv.id);
			put(kv, "JIDO_NAME", adv == null ? "" : adv.name);
			put(kv, "U_SG_CNT", Integer.toString(cs.size()));
			put(kv, "U_PT", Integer.toString(credits));
			put(kv, "U_SS", Integer.toString(hours));
			put(kv, "U_PRE_CHULMI_CNT", Integer.toString(risk));
			put(kv, "U_CHULMI_CNT", Integer.toString(below));
			result.put(row(STUDENT_KEYS, kv));
		}
		r.send(ok(result));
	}

	/**
	 * e_a_st_detail: ikey = {"hk_y","hk_s","st_id"}. result: {"SG_List": the student's subjects,
	 * "Chul_List": each period held so far with its kind (dates MMdd, times HHmm; "0000" = not
	 * changed), "Chulmi_List": the subjects at risk ("5") or below the limit ("9")}.
	 */
	static void studentDetail(StandIn.Req r) throws Exception {
		if (user(r) == null) return;
		Data.User s = d().user(r.json("ikey").optString("st_id"));
		JSONArray sg = new JSONArray(), chul = new JSONArray(), chulmi = new JSONArray();
		for (Data.Course c : s == null ? new ArrayList<Data.Course>() : coursesOf(s)) {
			Data.User p = d().user(c.prof);
			sg.put(obj("HK_Y", d().hyear, "HK_S", d().semcode, "SG_CD", c.subject, "SG_B", c.section,
					"SG_ISU", "", "SG_NM", c.name,
					"SG_PT", c.info.optString("credits"), "SG_SS", Integer.toString(hours(c)), "SG_GB", "",
					"PRO_NM", p.name, "PRO_ID", p.id));
			for (Data.Sess e : periods(c))
				if (held(e))
					chul.put(obj("HK_Y", d().hyear, "HK_S", d().semcode, "SG_CD", c.subject, "SG_B", c.section,
							"SG_ORD", Integer.toString(e.week), "D_DT", e.date.format(Data.MD), "D_ST", e.slot.st,
							"D_ET", e.slot.et, "D_RD", e.mdate.equals("00000000") ? "0000" : e.mdate.substring(4),
							"D_RS", e.mst, "D_RE", e.met, "AL_KN", e.kindOf(s.id)));
			String ch = chulmi(c, s.id);
			if (!ch.isEmpty())
				chulmi.put(obj("HK_Y", d().hyear, "HK_S", d().semcode, "SG_CD", c.subject, "SG_B", c.section, "CHULMI_CD", ch));
		}
		r.send(ok(obj("SG_List", sg, "Chul_List", chul, "Chulmi_List", chulmi)));
	}

	/**
	 * e_a_send_push_use_ps_api: ikey = {"hk_y","hk_s","s_ph" (reply number),"m_ids":[ids],"msg"}.
	 * Keeps the note among the notices and pushes it ("hnotice", URL-encoded as the app decodes
	 * it) to each recipient's device; base.status "200".
	 */
	static void sendNote(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		JSONObject k = r.json("ikey");
		int num = 0;
		for (JSONObject n : d().notices) num = Math.max(num, n.optInt("num"));
		String no = Integer.toString(num + 1), text = k.optString("msg"), date = d().today.format(Data.YMD);
		JSONArray to = k.optJSONArray("m_ids");
		d().notices.add(obj("num", no, "subject", text.split("\n")[0], "contents", text, "writer", u.id,
				"date", date, "to", to == null ? new JSONArray() : to, "phone", k.optString("s_ph")));
		for (String id : StandIn.strings(to)) {
			Data.User s = d().user(id);
			if (s == null) continue;
			Map<String, String> msg = new LinkedHashMap<>();
			msg.put("gubun", "hnotice");
			msg.put("sfnum", no);
			msg.put("msg", URLEncoder.encode(text, StandardCharsets.UTF_8));
			msg.put("usernm", URLEncoder.encode(u.name, StandardCharsets.UTF_8));
			msg.put("wdate", date);
			d().pushTo(s, msg);
		}
		r.send(obj("base", obj("msg", "OK", "status", "200")));
	}

	/**
	 * e_d_new/simple_chulseokbu_kind: key = {"dridList":[period slot codes of one subject]}. result:
	 * per student of the subject, the term's periods of those slots by kind: attend (2/12/22),
	 * late (3/13/23), early (4/14/24), absent (0/1/11/21), gong (official absence, 92), none (not
	 * checked) and t_count (all of them), with the student's department and grade (hak).
	 */
	static void kindCounts(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		Map<String, int[]> counts = new LinkedHashMap<>();
		for (String code : StandIn.strings(r.json("key").optJSONArray("dridList"))) {
			Data.Slot t = d().slotsByCode.get(code);
			if (t == null) continue;
			for (Data.Sess e : t.sess) {
				if (holiday(e)) continue;
				for (String s : t.course.students) {
					int[] n = counts.computeIfAbsent(s, x -> new int[7]);
					String k = e.kindOf(s);
					for (int i = 0; i < KINDS.length; i++)
						if ((" " + KINDS[i] + " ").contains(" " + k + " ")) n[i]++;
					n[6]++;
				}
			}
		}
		JSONArray result = new JSONArray();
		for (Map.Entry<String, int[]> c : counts.entrySet()) {
			Data.User s = d().user(c.getKey());
			int[] n = c.getValue();
			result.put(obj("sugang_student_name", s.name, "sugang_department_name", s.dept, "sugang_student_id", s.id,
					"sugang_department_code", s.deptCode, "hak", s.info.optString("grade"), "attend", Integer.toString(n[0]),
					"late", Integer.toString(n[1]), "early", Integer.toString(n[2]), "absent", Integer.toString(n[3]),
					"gong", Integer.toString(n[4]), "none", Integer.toString(n[5]), "t_count", Integer.toString(n[6])));
		}
		JSONObject o = Roll.ok();
		put(o, "result", result);
		r.send(o);
	}
}
