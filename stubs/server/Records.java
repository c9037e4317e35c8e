/*
 * Stand-in for the attendance server's class records (roll/ and rolltest/, as Roll): the summaries
 * by week and by student, the sessions of a class, one student's record, the state changes of the
 * professor (one, several, official absences) and the memos. Each "season_" address answers as its
 * regular one on the same state. Requests carry the encrypted JSON in form field "key".
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.StandIn.obj;
import static server.StandIn.put;

class Records {

	static void register() {
		for (String area : new String[] { "roll", "rolltest" }) {
			for (String p : new String[] { "", "season_" }) {
				StandIn.route(area, p + "sendmchk4", Records::sendmchk4);
				StandIn.route(area, p + "sendmchk", Records::sendmchk);
				StandIn.route(area, p + "sendmchk2", Records::sendmchk);
				StandIn.route(area, p + "e_d_new/sendmchk_gongil_removeandmodify", Records::sendmchk);
				StandIn.route(area, p + "e_d_new/sendmchk_gongil", Records::gongil);
				StandIn.route(area, p + "classhk2", Records::classhk2);
				StandIn.route(area, p + "sangseindi_student2", Records::indiStudent);
			}
			StandIn.route(area, "weekch2", Records::weekch);
			StandIn.route(area, "season_weekch", Records::weekch);
			StandIn.route(area, "eindich2", Records::indich);
			StandIn.route(area, "season_indich", Records::indich);
			StandIn.route(area, "season_sangsechkch", Records::classhk2);
			StandIn.route(area, "sangseindi2", Records::indi);
			StandIn.route(area, "season_sangseindi", Records::indi);
			StandIn.route(area, "season_sangseindi_student", Records::indi);
			StandIn.route(area, "etc_professor_write_nfc_id", Records::weekMemo);
			StandIn.route(area, "etc_professor_write_sugang_student_info", Records::studentMemo);
			StandIn.route(area, "etc_professor_write_sugang_week_info", Records::sessionMemo);
		}
	}

	static Data d() {
		return StandIn.data;
	}

	/** The count a kind falls under: attend, absent, late, early, none or out. */
	static String tally(String kind) {
		switch (kind) {
		case "0": case "1": case "11": case "21": return "absent";
		case "3": case "13": case "23": case "35": case "36": return "late";
		case "4": case "14": case "24": return "early";
		case Data.NONE: return "none";
		case "OUT": return "out";
		default: return "attend";
		}
	}

	static JSONObject counts(List<String> kinds, String suffix) {
		JSONObject o = new JSONObject();
		for (String t : new String[] { "attend", "absent", "late", "early", "none", "out" }) {
			int n = 0;
			for (String k : kinds) if (tally(k).equals(t)) n++;
			put(o, t + suffix, Integer.toString(n));
		}
		return o;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String or(String s, String none) {
		return s == null || s.isEmpty() ? none : s;
	}

	static List<Data.Slot> slots(JSONArray codes) {
		List<Data.Slot> l = new ArrayList<>();
		for (String c : StandIn.strings(codes)) {
			Data.Slot t = d().slotsByCode.get(c);
			if (t != null) l.add(t);
		}
		return l;
	}

	static List<Data.Sess> sessions(JSONArray rnos) {
		List<Data.Sess> l = new ArrayList<>();
		for (String n : StandIn.strings(rnos)) {
			Data.Sess e = d().sessions.get(n);
			if (e != null) l.add(e);
		}
		return l;
	}

	/** Applies a kind to a student of a session; any kind but 92 drops the official absence's reason. */
	static void setKind(Data.Sess e, String student, String kind) {
		if (!e.kind.containsKey(student)) return;
		e.kind.put(student, kind);
		if (!kind.equals("92")) e.reason.remove(student);
	}

	/**
	 * weekch2 / season_weekch: key = {"dridList":[slot codes]}. Per slot, each period with its
	 * date, times (and their changes), the counts of its students by kind and the week's memo.
	 */
	static void weekch(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONArray week = new JSONArray();
		for (Data.Slot t : slots(r.json("key").optJSONArray("dridList"))) {
			JSONArray list = new JSONArray();
			for (Data.Sess e : t.sess) {
				JSONObject w = counts(new ArrayList<>(e.kind.values()), "");
				JSONObject o = obj("sugang_order", Integer.toString(e.week), "sugang_date", e.date.format(Data.MD),
						"sugang_modified_date", e.mdate.equals("00000000") ? "0000" : e.mdate.substring(4),
						"sugang_starttime", t.st, "sugang_modified_starttime", e.mst,
						"sugang_endtime", t.et, "sugang_modified_endtime", e.met,
						"sugang_week_info_num", e.rno, "sugang_week_total_number", Integer.toString(e.kind.size()),
						"nfc_id", e.nfc);
				for (String k : new String[] { "attend", "absent", "late", "early", "none", "out" })
					put(o, "sugang_week_" + k + "_number", w.getString(k));
				list.put(o);
			}
			week.put(obj("sugang_info_num", t.infoNum, "sugang_code", t.code, "class_room", t.course.room,
					"forWeekch2List", list));
		}
		JSONObject o = Roll.ok();
		put(o, "rollbookweek", week);
		r.send(o);
	}

	/**
	 * eindich2 / season_indich: key = {"dridList":[slot codes]}. Per slot, each student's counts
	 * over the slot's periods and the professor's memo on the student.
	 */
	static void indich(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONArray indi = new JSONArray();
		for (Data.Slot t : slots(r.json("key").optJSONArray("dridList"))) {
			JSONArray list = new JSONArray();
			for (String id : t.course.students) {
				Data.User u = d().user(id);
				List<String> kinds = new ArrayList<>();
				for (Data.Sess e : t.sess) kinds.add(e.kindOf(id));
				JSONObject o = counts(kinds, "_count");
				put(o, "sugang_student_id", id);
				put(o, "sugang_student_name", u.name);
				put(o, "sugang_info_num", t.infoNum);
				put(o, "sugang_department_name", u.dept);
				put(o, "sugang_grade", u.info.optString("grade", ""));
				put(o, "etc_info_1", "");
				put(o, "etc_professor_1", or(t.memo.get(id), "null"));
				list.put(o);
			}
			indi.put(obj("sugang_info_num", t.infoNum, "sugang_code", t.code, "class_room", t.course.room,
					"sugang_week", Integer.toString(t.day), "sugang_starttime", t.st, "sugang_endtime", t.et,
					"sugang_total_number", Integer.toString(t.course.students.size()),
					"sugangStudentInfoForIndichList", list));
		}
		JSONObject o = Roll.ok();
		put(o, "rollbookindi", indi);
		r.send(o);
	}

	/** One student's row of a period, as classhk2 and sangseindi2 give it. */
	static JSONObject row(Data.Sess e, String id) {
		Data.User u = d().user(id);
		JSONObject o = obj("sugang_order", Integer.toString(e.week), "sugang_week_info_num", e.rno,
				"sugang_info_num", e.slot.infoNum, "sugang_student_id", id, "sugang_student_name", u.name,
				"sugang_attend_kind", e.kindOf(id), "sugang_attend_memo", or(e.memo.get(id), "null"),
				"sugang_department_name", u.dept, "sugang_grade", u.info.optString("grade", ""),
				"etc_info_1", "", "etc_professor_1", enc(or(e.pmemo.get(id), "")));
		String[] why = e.reason.get(id);
		if (why != null) {
			put(o, "etc_info_2", why[0]);
			put(o, "etc_info_3", enc(why[1]));
		}
		return o;
	}

	/**
	 * classhk2 / season_classhk2 / season_sangsechkch: key = {"drnoList":[periods]}. Per period,
	 * its students' rows; rollbookuser: the professor's memo on each student per slot.
	 */
	static void classhk2(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject sang = new JSONObject();
		JSONArray users = new JSONArray();
		Set<Data.Slot> seen = new LinkedHashSet<>();
		for (Data.Sess e : sessions(r.json("key").optJSONArray("drnoList"))) {
			JSONArray a = new JSONArray();
			for (String id : e.kind.keySet()) a.put(row(e, id));
			put(sang, e.rno, a);
			if (seen.add(e.slot))
				for (String id : e.slot.course.students)
					users.put(obj("sugang_student_id", id, "sugang_info_num", e.slot.infoNum,
							"etc_professor_1", or(e.slot.memo.get(id), "null")));
		}
		JSONObject o = Roll.ok();
		put(o, "rollbooksang", sang);
		put(o, "rollbookuser", users);
		r.send(o);
	}

	/**
	 * sangseindi2 / season_sangseindi / season_sangseindi_student: key = {"dridList":[slot codes],
	 * "duser_id": student (the session's user when absent)}: that student's row of every period.
	 */
	static void indi(StandIn.Req r) throws Exception {
		Data.User me = Roll.user(r);
		if (me == null) return;
		JSONObject k = r.json("key");
		String id = k.optString("duser_id", me.id);
		JSONArray week = new JSONArray();
		for (Data.Slot t : slots(k.optJSONArray("dridList"))) {
			JSONArray list = new JSONArray();
			for (Data.Sess e : t.sess) {
				if (!e.kind.containsKey(id)) continue;
				JSONObject o = row(e, id);
				put(o, "sugang_date", e.date.format(Data.MD));
				put(o, "sugang_modified_date", e.mdate.equals("00000000") ? "0000" : e.mdate.substring(4));
				put(o, "is_interlock", e.interlock);
				list.put(o);
			}
			week.put(obj("sangseIndi2_AttendLogList", list));
		}
		JSONObject o = Roll.ok();
		put(o, "rollbookweek", week);
		r.send(o);
	}

	/**
	 * [season_]sangseindi_student2: key = {"dridList":[slot codes]}: the session's student's own
	 * record, per slot: its times and, for each week N, sugang_order_N (the period) with _date,
	 * _modify_date/_stime/_etime, _kind and _memo.
	 */
	static void indiStudent(StandIn.Req r) throws Exception {
		Data.User me = Roll.user(r);
		if (me == null) return;
		JSONArray users = new JSONArray();
		for (Data.Slot t : slots(r.json("key").optJSONArray("dridList"))) {
			if (!t.course.students.contains(me.id)) continue;
			JSONObject log = obj("sugang_starttime", t.st, "sugang_endtime", t.et);
			for (Data.Sess e : t.sess) {
				String n = "sugang_order_" + e.week;
				put(log, n, e.rno);
				put(log, n + "_date", e.date.format(Data.MD));
				put(log, n + "_modify_date", e.mdate);
				put(log, n + "_modify_stime", e.mst);
				put(log, n + "_modify_etime", e.met);
				put(log, n + "_kind", e.kindOf(me.id));
				put(log, n + "_memo", or(e.memo.get(me.id), "null"));
			}
			users.put(obj("sugangStudentLog", log));
		}
		JSONObject o = Roll.ok();
		put(o, "rollbookuser", users);
		r.send(o);
	}

	/** [season_]sendmchk4: key = {"sendmchk4List":[{"sugang_week_info_num","attendKindList":[{"sugang_student_id","sugang_attend_kind"}]}]}. */
	static void sendmchk4(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		for (JSONObject w : StandIn.list(r.json("key").optJSONArray("sendmchk4List"))) {
			Data.Sess e = d().sessions.get(w.optString("sugang_week_info_num"));
			if (e == null) continue;
			for (JSONObject a : StandIn.list(w.optJSONArray("attendKindList")))
				setKind(e, a.optString("sugang_student_id"), a.optString("sugang_attend_kind"));
		}
		r.send(Roll.ok());
	}

	/**
	 * [season_]sendmchk: key = {"drno","drid","dstatus","dsayu"}; [season_]sendmchk2 and
	 * [season_]e_d_new/sendmchk_gongil_removeandmodify: key = {"drnoList":[...],"drid","dstatus"}.
	 * Sets the student's kind in those periods (the latter turns an official absence into it).
	 */
	static void sendmchk(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject k = r.json("key");
		JSONArray rnos = k.has("drnoList") ? k.optJSONArray("drnoList") : new JSONArray().put(k.optString("drno"));
		for (Data.Sess e : sessions(rnos)) setKind(e, k.optString("drid"), k.optString("dstatus"));
		r.send(Roll.ok());
	}

	/**
	 * [season_]e_d_new/sendmchk_gongil: key = {"drnoList":[...],"drid","dstatus":"92","dsayu": reason
	 * code,"dtitle": URL-encoded text}: an official absence in those periods.
	 */
	static void gongil(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject k = r.json("key");
		String id = k.optString("drid");
		for (Data.Sess e : sessions(k.optJSONArray("drnoList"))) {
			if (!e.kind.containsKey(id)) continue;
			e.kind.put(id, "92");
			e.reason.put(id, new String[] { k.optString("dsayu"), dec(k.optString("dtitle")) });
		}
		r.send(Roll.ok());
	}

	/** etc_professor_write_nfc_id: key = {"drnoList":[periods],"dsayu": URL-encoded}: the week's memo. */
	static void weekMemo(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject k = r.json("key");
		for (Data.Sess e : sessions(k.optJSONArray("drnoList"))) e.nfc = dec(k.optString("dsayu"));
		r.send(Roll.ok());
	}

	/**
	 * etc_professor_write_sugang_student_info: key = {"sugang_info_numList":[slot info numbers],
	 * "dridList":[students],"dsayu": URL-encoded}: the professor's memo on those students.
	 */
	static void studentMemo(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject k = r.json("key");
		List<String> nums = StandIn.strings(k.optJSONArray("sugang_info_numList"));
		for (Data.Slot t : d().slotsByCode.values())
			if (nums.contains(t.infoNum))
				for (String id : StandIn.strings(k.optJSONArray("dridList")))
					if (t.course.students.contains(id)) t.memo.put(id, dec(k.optString("dsayu")));
		r.send(Roll.ok());
	}

	/** etc_professor_write_sugang_week_info: key = {"drnoList":[periods],"dridList":[students],"dsayu"}: the memo per period. */
	static void sessionMemo(StandIn.Req r) throws Exception {
		if (Roll.user(r) == null) return;
		JSONObject k = r.json("key");
		for (Data.Sess e : sessions(k.optJSONArray("drnoList")))
			for (String id : StandIn.strings(k.optJSONArray("dridList")))
				if (e.kind.containsKey(id)) e.pmemo.put(id, dec(k.optString("dsayu")));
		r.send(Roll.ok());
	}
}
