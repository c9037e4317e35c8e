/*
 * Stand-in for the research server (researchurl = research/) and the course registration of the
 * attendance server (roll/, rolltest/).
 * research/: form field "param" = encrypted {"xidps":{"user_id",...}} (no session); replies are
 * encrypted {"xidps":{"status":"200",...}}, another status with "message" when refused.
 * Course registration: form field "mqf" = encrypted JSON, with the attendance server's session;
 * replies {"xidedu":{"xmsg":"Ok"},"result":...}, xmsg = the message to show when refused.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandIn.obj;
import static server.StandIn.put;

class Research {

	static void register() {
		StandIn.route("research", "aresearchlist", Research::list);
		StandIn.route("research", "aresearchrecvlist", Research::recvList);
		StandIn.route("research", "aresearchsend", Research::send);
		for (String area : new String[] { "roll", "rolltest" }) {
			StandIn.route(area, "sugangsaeng_apply_list_student", Research::applyList);
			StandIn.route(area, "sugangsaeng_apply_direct_student_async", Research::apply);
			StandIn.route(area, "sugangsaeng_apply_direct_student_async_status", Research::applyStatus);
			StandIn.route(area, "sugangsaeng_cancle_direct_student", Research::cancel);
		}
	}

	static Data d() {
		return StandIn.data;
	}

	static JSONObject xidps(StandIn.Req r) {
		JSONObject o = r.json("param").optJSONObject("xidps");
		return o == null ? new JSONObject() : o;
	}

	static void status(StandIn.Req r, String status, String message, Object... kv) throws Exception {
		JSONObject o = obj(kv);
		put(o, "status", status);
		if (message != null) put(o, "message", message);
		r.send(obj("xidps", o));
	}

	static JSONObject row(JSONObject s) {
		return obj("researchnum", s.optString("researchnum"), "user_id", s.optString("user_id"),
				"subject", s.optString("subject"), "kind", s.optString("kind"), "regdate", s.optString("regdate"));
	}

	/** The survey was sent to a course the user studies in (its "course", or one it was sent to later). */
	static boolean sentTo(JSONObject s, Data.User u) {
		List<String> to = StandIn.strings(s.optJSONArray("sentTo"));
		to.add(s.optString("course"));
		for (String key : to) {
			Data.Course c = d().courses.get(key);
			if (c != null && c.students.contains(u.id)) return true;
		}
		return false;
	}

	/** aresearchlist: {"user_id"}: the user's own surveys, newest first. */
	static void list(StandIn.Req r) throws Exception {
		Data.User u = d().user(xidps(r).optString("user_id"));
		if (u == null) {
			status(r, "400", "사용자 정보가 없습니다.");
			return;
		}
		JSONArray a = new JSONArray();
		for (int i = d().surveys.size() - 1; i >= 0; i--)
			if (u.id.equals(d().surveys.get(i).optString("user_id"))) a.put(row(d().surveys.get(i)));
		status(r, "200", null, "resultList", a);
	}

	/** aresearchrecvlist: {"user_id"}: the surveys sent to the user's courses, newest first. */
	static void recvList(StandIn.Req r) throws Exception {
		Data.User u = d().user(xidps(r).optString("user_id"));
		if (u == null) {
			status(r, "400", "사용자 정보가 없습니다.");
			return;
		}
		JSONArray a = new JSONArray();
		for (int i = d().surveys.size() - 1; i >= 0; i--)
			if (sentTo(d().surveys.get(i), u)) a.put(row(d().surveys.get(i)));
		status(r, "200", null, "resultList", a);
	}

	/**
	 * aresearchsend: {"user_id","researchnum","sugang_code":[the class's slot codes]}: sends the user's
	 * survey to the course of those slots, which the user teaches.
	 */
	static void send(StandIn.Req r) throws Exception {
		JSONObject k = xidps(r);
		Data.User u = d().user(k.optString("user_id"));
		JSONObject survey = null;
		for (JSONObject s : d().surveys)
			if (s.optString("researchnum").equals(k.optString("researchnum"))) survey = s;
		if (u == null || survey == null || !u.id.equals(survey.optString("user_id"))) {
			status(r, "400", "보낼 수 없는 설문입니다.");
			return;
		}
		List<Data.Course> to = new ArrayList<>();
		for (String code : StandIn.strings(k.optJSONArray("sugang_code"))) {
			Data.Slot t = d().slotsByCode.get(code);
			if (t == null || !t.course.prof.equals(u.id)) {
				status(r, "400", "담당 수업이 아닙니다.");
				return;
			}
			if (!to.contains(t.course)) to.add(t.course);
		}
		if (to.isEmpty()) {
			status(r, "400", "수업을 선택하세요.");
			return;
		}
		JSONArray sent = survey.optJSONArray("sentTo");
		if (sent == null) survey.put("sentTo", sent = new JSONArray());
		for (Data.Course c : to)
			if (!StandIn.strings(sent).contains(c.key) && !c.key.equals(survey.optString("course"))) sent.put(c.key);
		status(r, "200", null);
	}

	// course registration

	static JSONObject ok() {
		return obj("xidedu", obj("xmsg", "Ok"));
	}

	static JSONObject refuse(String message) {
		return obj("xidedu", obj("xmsg", message));
	}

	static String code(JSONObject c) {
		return d().hyear + "-" + d().semcode + "-" + c.optString("section") + "-" + c.optString("subject");
	}

	static JSONObject course(String code) {
		for (JSONObject c : d().registration)
			if (code(c).equals(code)) return c;
		return null;
	}

	static boolean open(JSONObject c) {
		String today = d().today.format(Data.YMD);
		return c.optString("open").compareTo(today) <= 0 && today.compareTo(c.optString("close")) <= 0;
	}

	static List<String> students(JSONObject c) {
		return StandIn.strings(c.optJSONArray("students"));
	}

	/** The one entry of sugangStudentInfoList, for the session's own user only. */
	static JSONObject entry(StandIn.Req r, Data.User u) {
		JSONArray a = r.json("mqf").optJSONArray("sugangStudentInfoList");
		JSONObject e = a == null ? null : a.optJSONObject(0);
		return e != null && u.id.equals(e.optString("sugang_student_id")) ? e : null;
	}

	/** sugangsaeng_apply_list_student: the courses open for registration today; apply_yn "Y" on those the user holds. */
	static void applyList(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		JSONArray a = new JSONArray();
		for (int i = 0; i < d().registration.size(); i++) {
			JSONObject c = d().registration.get(i);
			if (!open(c)) continue;
			String st = c.optString("start"), et = c.optString("end");
			a.put(obj("sugang_code", code(c), "sugang_name", c.optString("name"), "sugang_info_num", Integer.toString(9001 + i),
					"professor_name", d().user(c.optString("prof")).name, "class_room", c.optString("room"),
					"sugang_string_time", Data.dayName(c.optInt("day")) + " " + Data.hm(st) + "~" + Data.hm(et),
					"sugang_starttime", st, "sugang_endtime", et, "sugang_sub_code", c.optString("subject"),
					"sugang_startdate", c.optString("startdate"), "sugang_enddate", c.optString("enddate"),
					"sugang_department_name", c.optString("dept"), "sugang_department_code", c.optString("deptCode"),
					"sugang_grade", c.optString("grade"), "s_startdate", c.optString("open"), "s_enddate", c.optString("close"),
					"s_max_number", c.optString("max"), "apply_yn", students(c).contains(u.id) ? "Y" : "N"));
		}
		JSONObject o = ok();
		put(o, "result", a);
		r.send(o);
	}

	/**
	 * sugangsaeng_apply_direct_student_async: mqf = {"sugangStudentInfoList":[{"sugang_code",
	 * "sugang_student_id",...}]}. Refused at once when the course is not open, held or full; else
	 * queued: the next status request carries it out and answers with its message.
	 */
	static void apply(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		JSONObject e = entry(r, u);
		if (e == null) {
			r.send(refuse("Http403"));
			return;
		}
		JSONObject c = course(e.optString("sugang_code"));
		String why = c == null || !open(c) ? "수강신청 기간이 아닙니다."
				: students(c).contains(u.id) ? "이미 신청한 과목입니다."
				: students(c).size() >= c.optInt("max") ? "수강인원이 초과되었습니다." : null;
		if (why != null) {
			r.send(refuse(why));
			return;
		}
		d().applyJobs.put(u.id, obj("sugang_code", code(c), "sugang_student_id", u.id));
		r.send(ok());
	}

	/** sugangsaeng_apply_direct_student_async_status (no fields): the user's last request, carried out. */
	static void applyStatus(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		JSONObject job = d().applyJobs.get(u.id);
		JSONArray a = new JSONArray();
		if (job != null) {
			if (!job.has("message")) {
				JSONObject c = course(job.getString("sugang_code"));
				if (students(c).size() >= c.optInt("max")) {
					put(job, "message", "수강인원이 초과되었습니다.");
				} else {
					c.getJSONArray("students").put(u.id);
					put(job, "message", "수강신청이 완료되었습니다.");
				}
			}
			a.put(job);
		}
		JSONObject o = ok();
		put(o, "result", obj("applyDirectStudentAsyncMapMessageList", a));
		r.send(o);
	}

	/** sugangsaeng_cancle_direct_student: mqf as for applying: drops the user from the course while it is open. */
	static void cancel(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		JSONObject e = entry(r, u);
		if (e == null) {
			r.send(refuse("Http403"));
			return;
		}
		JSONObject c = course(e.optString("sugang_code"));
		if (c == null || !open(c) || !students(c).contains(u.id)) {
			r.send(refuse("취소할 수 없는 과목입니다."));
			return;
		}
		JSONArray left = new JSONArray();
		for (String s : students(c))
			if (!s.equals(u.id)) left.put(s);
		c.put("students", left);
		r.send(ok());
	}
}
