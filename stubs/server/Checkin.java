/*
 * Stand-in for the attendance server's number roll call (roll/ and rolltest/): the professor's
 * screen opens and closes it (week_attend_policy), students type the number (week_attend_stuchk).
 * Opening and closing send the enrolled students the pushes rollbook/5 and rollbook/6.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandIn.obj;

class Checkin {

	static void register() {
		for (String area : new String[] { "roll", "rolltest" }) {
			StandIn.route(area, "week_attend_policy", Checkin::policy);
			StandIn.route(area, "week_attend_stuchk", Checkin::stuchk);
		}
	}

	static Data d() {
		return StandIn.data;
	}

	/**
	 * week_attend_policy: stuchk = {"weekAttendPolicyList":[{"sugang_week_info_num","week_attend_policy",
	 * "week_attend_detail"}]} from the course's professor. Detail field 5 is the roll call's number
	 * (1001..9999: opens it) or "1" (closes it); the period keeps the number, and its detail field 5
	 * reads "1" while the roll call is open and "0" otherwise, as the students' home screens test it.
	 * Any other field 5 is a subject's settings (MyOptionSangse): the period keeps policy and detail.
	 */
	static void policy(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		Map<Data.Course, Data.Sess> first = new LinkedHashMap<>();
		String chk = "";
		for (JSONObject p : StandIn.list(r.json("stuchk").optJSONArray("weekAttendPolicyList"))) {
			Data.Sess e = d().sessions.get(p.optString("sugang_week_info_num"));
			String[] det = p.optString("week_attend_detail").split(",");
			if (e == null || !e.slot.course.prof.equals(u.id) || det.length < 12) continue;
			e.policy = p.optString("week_attend_policy", e.policy);
			if (det[5].equals("1") || det[5].matches("[1-9][0-9]{3}")) {
				chk = det[5];
				e.chknum = chk.equals("1") ? "" : chk;
				det[5] = chk.equals("1") ? "0" : "1";
				first.putIfAbsent(e.slot.course, e);
			}
			e.detail = String.join(",", det);
		}
		for (Map.Entry<Data.Course, Data.Sess> c : first.entrySet())
			for (String s : c.getKey().students) {
				Map<String, String> msg = new LinkedHashMap<>();
				msg.put("gubun", "rollbook");
				msg.put("plevel", chk.equals("1") ? "6" : "5");
				msg.put("sfnum", c.getValue().rno);
				msg.put("msg", c.getKey().name + (chk.equals("1") ? " 출석체크가 끝났습니다." : " 출석체크가 시작 되었습니다."));
				msg.put("pdid", u.devToken);
				msg.put("device_gubun", u.devGubun);
				d().pushTo(d().user(s), msg);
			}
		r.send(Roll.ok());
	}

	/**
	 * week_attend_stuchk: key = {"duser_id","drnoList":[rno...],"dchknum","dpolicy"}. "Ok" when a
	 * period of the list has an open roll call with that number and the session's student in it
	 * (an unchecked student becomes attended, "2"); else "NoMatch".
	 */
	static void stuchk(StandIn.Req r) throws Exception {
		Data.User u = Roll.user(r);
		if (u == null) return;
		JSONObject k = r.json("key");
		List<Data.Sess> hit = new ArrayList<>();
		JSONArray rnos = k.optJSONArray("drnoList");
		for (String rno : StandIn.strings(rnos)) {
			Data.Sess e = d().sessions.get(rno);
			if (e != null && !e.chknum.isEmpty() && e.chknum.equals(k.optString("dchknum")) && e.kind.containsKey(u.id))
				hit.add(e);
		}
		for (Data.Sess e : hit)
			if (Data.NONE.equals(e.kind.get(u.id))) e.kind.put(u.id, "2");
		r.send(obj("xidedu", obj("xmsg", hit.isEmpty() ? "NoMatch" : "Ok")));
	}
}
