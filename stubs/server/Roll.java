/*
 * Stand-in for the attendance server (rollserverurl2 = roll/, and rollserverurl3 = rolltest/ for
 * the test accounts: the same endpoints on the same state, with a session of its own).
 * Requests carry the encrypted JSON in form field "key"; replies are encrypted JSON with
 * {"xidedu":{"xmsg":"Ok"}} on success and {"xidedu":{"xmsg":"NoLogin"}} without this area's
 * session cookie, which only "login" gives.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandIn.obj;
import static server.StandIn.put;

class Roll {

	static void register() {
		for (String area : new String[] { "roll", "rolltest" }) {
			StandIn.route(area, "login", Roll::login);
			StandIn.route(area, "today_week_attend_detail", Roll::todayWeek);
			StandIn.route(area, "nos/absentstudentcheck", Roll::absentCheck);
			StandIn.route(area, "timetable", Roll::timetable);
			StandIn.route(area, "timetable_for_professor", Roll::timetable);
			StandIn.route(area, "e_c_new/my_attend_kind_all", Roll::kindAll);
			StandIn.route(area, "classtime2", Roll::classtime2);
			StandIn.route(area, "nos/saveresearchresult", Roll::saveResearchResult);
		}
	}

	static Data d() {
		return StandIn.data;
	}

	static JSONObject ok() {
		return obj("xidedu", obj("xmsg", "Ok"));
	}

	/** The session's user; without one, replies NoLogin and gives null. */
	static Data.User user(StandIn.Req r) throws Exception {
		Data.User u = r.user();
		if (u == null) r.send(obj("xidedu", obj("xmsg", "NoLogin")));
		return u;
	}

	/**
	 * login: key = {"duser_id","duser_pass","device_id" (push token),"device_gubun","mac_id","mac_name"}.
	 * Ok: the user, the term, the user's subjects (one row per period slot; a seasonal course's in season_rollbook) and the edit rules;
	 * else xmsg is the message to show.
	 */
	static void login(StandIn.Req r) throws Exception {
		JSONObject k = r.json("key");
		Data.User u = d().user(k.optString("duser_id"));
		if (u == null || !u.pass.equals(k.optString("duser_pass"))) {
			r.send(obj("xidedu", obj("xmsg", "아이디 또는 비밀번호가 올바르지 않습니다.")));
			return;
		}
		u.devToken = k.optString("device_id");
		u.devGubun = k.optString("device_gubun", "Android");
		u.macId = k.optString("mac_id");
		u.macName = k.optString("mac_name");
		r.login(u);
		JSONObject o = ok();
		put(o, "user", obj("user_id", u.id, "user_name", u.name, "user_gubun", Integer.toString(u.role),
				"dept_name", u.dept, "psokchk", u.psokchk));
		put(o, "term", obj("hyear", d().hyear, "hsemester", d().hsemester, "sugang_semester", d().semcode,
				"startdate", d().termStart.format(Data.YMD), "enddate", d().termEnd.format(Data.YMD)));
		put(o, "lecturesu", Integer.toString(d().pendingEvaluations(u)));
		JSONArray subjects = new JSONArray(), season = new JSONArray();
		for (Data.Slot t : d().slotsOf(u)) {
			Data.Course c = t.course;
			(c.info.optBoolean("season") ? season : subjects).put(obj("sugang_info_num", t.infoNum, "sugang_code", t.code, "sugang_name", c.name,
					"professor_id", c.prof, "professor_name", d().user(c.prof).name, "class_room", c.room,
					"sugang_week", Integer.toString(t.day % 7), "sugang_starttime", t.st, "sugang_endtime", t.et,
					"sugang_startdate", d().termStart.format(Data.YMD), "sugang_enddate", d().termEnd.format(Data.YMD),
					"sugang_class", c.section, "sugang_dcode", c.dcode, "sugang_edit", c.info.optString("complete", "0")));
		}
		put(o, "rollbook", subjects);
		put(o, "season_rollbook", season);
		JSONArray edit = new JSONArray();
		for (JSONObject e : d().editRules)
			edit.put(obj("sugang_semester_num", d().semcode, "current_modify_date_num", e.getString("num"),
					"modify_start_date", e.getString("start"), "modify_end_date", e.getString("end"),
					"modify_sugang_start_date", e.getString("sstart"), "modify_sugang_end_date", e.getString("send")));
		put(o, "rollbookedit", edit);
		r.send(o);
	}

	/** today_week_attend_detail: the user's periods of today, with the professors' devices. */
	static void todayWeek(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		List<Data.Sess> today = new ArrayList<>();
		for (Data.Slot t : d().slotsOf(u))
			for (Data.Sess e : t.sess)
				if (e.effDate().equals(d().today)) today.add(e);
		today.sort(Comparator.comparing(Data.Sess::effSt));
		JSONArray rollbook = new JSONArray(), users = new JSONArray();
		for (Data.Sess e : today) {
			Data.Course c = e.slot.course;
			Data.User p = d().user(c.prof);
			rollbook.put(obj("week_attend_policy", e.policy, "week_attend_detail", e.detail,
					"sugang_date", e.date.format(Data.MD), "sugang_starttime", e.slot.st, "sugang_endtime", e.slot.et,
					"sugang_modified_starttime", e.mst, "sugang_modified_endtime", e.met,
					"sugang_week_info_num", e.rno, "sugang_order", Integer.toString(e.week), "sugang_code", e.slot.code,
					"sugang_info_num", e.slot.infoNum, "sugang_name", c.name, "professor_id", p.id,
					"professor_name", p.name, "sugang_modified_class_room", e.mroom, "sugang_class", c.section));
			JSONArray devices = new JSONArray();
			if (!p.devToken.isEmpty())
				devices.put(obj("muser_id", p.id, "device_gubun", p.devGubun, "device_id", p.devToken,
						"mac_id", p.macId, "mac_name", p.macName));
			users.put(obj("sugang_info_num", e.slot.infoNum, "deviceInfoList", devices));
		}
		JSONObject o = ok();
		put(o, "rollbook", rollbook);
		put(o, "rollbookuser", users);
		r.send(o);
	}

	/** nos/absentstudentcheck: key = {"duser_id","drno"}: that student's kind in that period. */
	static void absentCheck(StandIn.Req r) throws Exception {
		if (user(r) == null) return;
		JSONObject k = r.json("key");
		Data.Sess e = d().sessions.get(k.optString("drno"));
		if (e == null) {
			r.send(obj("xidedu", obj("xmsg", "NoData")));
			return;
		}
		JSONObject o = ok();
		put(o, "rollbooksang", obj("sugang_attend_kind", e.kindOf(k.optString("duser_id"))));
		r.send(o);
	}

	/** timetable / timetable_for_professor (no fields): each slot the user holds, week by week. */
	static void timetable(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		JSONArray rollbook = new JSONArray();
		for (Data.Slot t : d().slotsOf(u)) {
			Data.Course c = t.course;
			JSONObject s = obj("sugang_code", t.code, "sugang_name", c.name, "professor_id", c.prof,
					"professor_name", d().user(c.prof).name, "class_room", c.room,
					"sugang_starttime", t.st, "sugang_endtime", t.et,
					"sugang_string_time", Data.dayName(t.day) + " " + Data.hm(t.st) + "~" + Data.hm(t.et));
			for (Data.Sess e : t.sess) {
				String n = "sugang_order_" + e.week;
				put(s, n, e.rno);
				put(s, n + "_date", e.date.format(Data.MD));
				put(s, n + "_modify_date", e.mdate);
				put(s, n + "_modify_stime", e.mst);
				put(s, n + "_modify_etime", e.met);
				put(s, n + "_modify_room", e.mroom);
			}
			rollbook.put(s);
		}
		JSONObject o = ok();
		put(o, "rollbook", rollbook);
		r.send(o);
	}

	/** e_c_new/my_attend_kind_all: per slot, each week's period and the user's kind in it. */
	static void kindAll(StandIn.Req r) throws Exception {
		Data.User u = user(r);
		if (u == null) return;
		JSONArray rollbook = new JSONArray();
		for (Data.Slot t : d().slotsOf(u)) {
			JSONObject s = obj("sugang_code", t.code);
			for (Data.Sess e : t.sess) {
				put(s, "sugang_order_" + e.week, e.rno);
				put(s, "sugang_order_" + e.week + "_kind", e.kindOf(u.id));
			}
			rollbook.put(s);
		}
		JSONObject o = ok();
		put(o, "rollbook", rollbook);
		r.send(o);
	}

	/** classtime2: key = {"dclass":"code1,code2"}: every period of each slot, keyed by its code. */
	static void classtime2(StandIn.Req r) throws Exception {
		if (user(r) == null) return;
		JSONObject sang = new JSONObject();
		for (String code : r.json("key").optString("dclass").split(",")) {
			if (code.isEmpty()) continue;
			JSONArray a = new JSONArray();
			Data.Slot t = d().slotsByCode.get(code);
			if (t != null)
				for (Data.Sess e : t.sess)
					a.put(obj("sugang_week_info_num", e.rno, "rdate", e.effDate().format(Data.YMD),
							"rstime", e.effSt(), "retime", e.effEt(), "sugang_order", Integer.toString(e.week),
							"week_attend_policy", e.policy, "week_attend_detail", e.detail, "is_interlock", e.interlock));
			put(sang, code, a);
		}
		JSONObject o = ok();
		put(o, "rollbooksang", sang);
		r.send(o);
	}

	/**
	 * nos/saveresearchresult, clear form fields. A beacon check-in: nos_param1 = the period (the
	 * beacon's number), nos_param2 = "NEWBEACON-" + sencrypt(id + "-" + yyyyMMddHHmmss) + "-" + period.
	 * A Bluetooth scan report: nos_param1 = the period, nos_param2 = "mac;name;rssi#mac;name;rssi#..."
	 * (the student's own device first), with the student's session. Either marks an unchecked
	 * student attended ("2") while the period runs; the scan only when it saw the professor's device.
	 */
	static void saveResearchResult(StandIn.Req r) throws Exception {
		Data.Sess e = d().sessions.get(r.field("nos_param1"));
		String p2 = r.field("nos_param2");
		String student = null;
		if (p2.startsWith("NEWBEACON-")) {
			String[] parts = p2.split("-");
			String idtime = parts.length > 1 ? StandIn.dec(parts[1]) : "";
			int cut = idtime.lastIndexOf('-');
			if (cut > 0) student = idtime.substring(0, cut);
		} else {
			Data.User u = r.user();
			if (u != null && e != null) {
				String mac = d().user(e.slot.course.prof).macId;
				for (String dev : p2.split("#"))
					if (!mac.isEmpty() && dev.split(";")[0].equalsIgnoreCase(mac)) student = u.id;
			}
		}
		if (e != null && student != null && e.kind.containsKey(student) && Data.NONE.equals(e.kind.get(student))
				&& running(e)) e.kind.put(student, "2");
		r.send(ok());
	}

	/** The period runs now (ten minutes' grace at both ends). */
	static boolean running(Data.Sess e) {
		java.time.LocalDateTime now = java.time.LocalDateTime.now();
		DateTimeFormatter hm = DateTimeFormatter.ofPattern("HHmm");
		LocalDate day = e.effDate();
		return !now.isBefore(day.atTime(java.time.LocalTime.parse(e.effSt(), hm)).minusMinutes(10))
				&& !now.isAfter(day.atTime(java.time.LocalTime.parse(e.effEt(), hm)).plusMinutes(10));
	}
}
