/*
 * Stand-in for the student-care server chserver_new (chnew/): its login; the rosters are in Roster.
 * Requests carry the encrypted JSON in form field "ikey"; replies are
 * encrypted JSON with {"base":{"msg":"OK"}} on success and "NoAuth" without this area's session
 * cookie, which only e_a_login gives.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StandIn.obj;

class Care {

	static void register() {
		StandIn.route("chnew", "e_a_login", Care::login);
	}

	static Data d() {
		return StandIn.data;
	}

	/**
	 * e_a_login: ikey = {"userid","usernm" (the password),"role":"PRO"}. OK: result.HK_list, one
	 * entry per term: HK_Y, HK_S, bojik_check (the post the user holds, or null), jido_cnt (advisees).
	 */
	static void login(StandIn.Req r) throws Exception {
		JSONObject k = r.json("ikey");
		Data.User u = d().user(k.optString("userid"));
		if (u == null || !u.pass.equals(k.optString("usernm"))) {
			r.send(obj("base", obj("msg", "아이디 또는 비밀번호가 올바르지 않습니다.")));
			return;
		}
		r.login(u);
		int advisees = 0;
		for (Data.User s : d().users.values())
			if (u.id.equals(s.info.optString("advisor"))) advisees++;
		JSONArray hk = new JSONArray();
		hk.put(obj("HK_NUM", "1", "HK_Y", d().hyear, "HK_S", d().semcode, "bojik_check", u.bojik,
				"jido_cnt", Integer.toString(advisees)));
		r.send(obj("base", obj("msg", "OK"), "result", obj("HK_list", hk)));
	}
}
