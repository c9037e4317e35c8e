/*
 * Stand-ins for the chat screen's two servers. The chat-flow engine (chatflow/: welcome.do and
 * engine.do, plain JSON in and out) answers from chatflow.json beside the seed, choosing an intent
 * by the words of the input or by the intent_id a button sends; its sessions live in Data. The
 * chatbot server (chatbot/: c_mng_list, c_insert, c_request_list_all; the encrypted JSON in form
 * field "ikey", encrypted replies with {"base":{"msg":"OK"}}) keeps the expert requests in Data;
 * answer() stands in for the expert's own app.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static server.StandIn.obj;
import static server.StandIn.put;

public class Chat {

	static JSONObject flow;

	static void register() throws Exception {
		flow = new JSONObject(new String(Files.readAllBytes(Paths.get(StandIn.seedPath()).resolveSibling("chatflow.json")), StandardCharsets.UTF_8));
		StandIn.route("chatflow", "welcome.do", Chat::welcome);
		StandIn.route("chatflow", "engine.do", Chat::engine);
		StandIn.route("chatbot", "c_mng_list", Chat::experts);
		StandIn.route("chatbot", "c_insert", Chat::insert);
		StandIn.route("chatbot", "c_request_list_all", Chat::requests);
	}

	static Data d() {
		return StandIn.data;
	}

	/**
	 * The expert answers the oldest unanswered request addressed to them (as their own app would);
	 * the asker sees it on the next c_request_list_all. Gives the request's C_L_NUM, or null.
	 */
	public static String answer(String expertId, String text) {
		Data d = StandIn.data;
		synchronized (d) {
			for (JSONObject q : d.chatRequests)
				if (q.optString("C_ASK_TO_ID").equals(expertId) && q.optString("C_YN").equals("0")) {
					put(q, "C_YN", "1");
					put(q, "C_MNG_ANSWER", text);
					return q.optString("C_L_NUM");
				}
		}
		return null;
	}

	// chat-flow engine

	/** welcome.do: {"chatbot_id","parameters":{"rvalue":"0".."9"}}: a new session and its greeting (rvalue picks one). */
	static void welcome(StandIn.Req r) throws Exception {
		JSONObject q = new JSONObject(r.bodyText());
		JSONObject w = flow.getJSONObject("welcome");
		JSONArray m = w.getJSONArray("messages");
		int n = Integer.parseInt(q.optJSONObject("parameters").optString("rvalue", "0"));
		reply(r, session(), "", m.getString(n % m.length()), w.getJSONArray("options"), null);
	}

	/**
	 * engine.do: {"chatbot_id","input_sentence","session_id","intent_id" (a button's value; absent
	 * for typed text),"ins_id","node_id","param_id"}. A turn that carries the node and parameter of
	 * the question asked last answers it; else the intent of the button, else the intent with the
	 * most of its words in the input; a tie gives the ambiguity answer, none the fallback.
	 */
	static void engine(StandIn.Req r) throws Exception {
		JSONObject q = new JSONObject(r.bodyText());
		String text = q.optString("input_sentence").trim();
		JSONObject s = d().chatSessions.get(q.optString("session_id"));
		if (s == null) s = session();
		String node = s.optString("node"), param = s.optString("param");
		if (!param.isEmpty() && node.equals(q.optString("node_id")) && param.equals(q.optString("param_id"))) {
			JSONObject ask = intent(node).getJSONObject("ask");
			put(s, "node", node + "." + param);
			put(s, "param", "");
			reply(r, s, node, ask.getString("message").replace("{" + param + "}", text), new JSONArray(), null);
			return;
		}
		JSONObject chosen = q.has("intent_id") ? intent(q.optString("intent_id")) : null;
		if (chosen == null) {
			JSONArray intents = flow.getJSONArray("intents");
			int best = 0;
			JSONArray tied = new JSONArray();
			for (int i = 0; i < intents.length(); i++) {
				JSONObject t = intents.getJSONObject(i);
				JSONArray words = t.getJSONArray("words");
				int hits = 0;
				for (int k = 0; k < words.length(); k++)
					if (text.contains(words.getString(k))) hits++;
				if (hits == 0 || hits < best) continue;
				if (hits > best) tied = new JSONArray();
				best = hits;
				tied.put(obj("object_match_rate", String.format("%.2f", (double) hits / words.length()),
						"intent_alias", t.getString("alias"), "intent_id", t.getString("id")));
			}
			put(s, "node", "");
			put(s, "param", "");
			if (tied.length() > 1) {
				reply(r, s, "", flow.getString("ambiguous"), new JSONArray(), tied);
				return;
			}
			if (tied.length() == 0) {
				JSONObject f = flow.getJSONObject("fallback");
				reply(r, s, "", f.getString("message"), f.getJSONArray("options"), null);
				return;
			}
			chosen = intent(tied.getJSONObject(0).getString("intent_id"));
		}
		put(s, "node", chosen.getString("id"));
		put(s, "param", chosen.has("ask") ? chosen.getJSONObject("ask").getString("param") : "");
		reply(r, s, chosen.getString("id"), chosen.getString("message"), chosen.getJSONArray("options"), null);
	}

	static JSONObject intent(String id) {
		JSONArray intents = flow.optJSONArray("intents");
		for (int i = 0; i < intents.length(); i++)
			if (intents.optJSONObject(i).optString("id").equals(id)) return intents.optJSONObject(i);
		return null;
	}

	static JSONObject session() {
		String id = "S" + (d().chatSessions.size() + 1) + "-" + StandIn.newCookieValue().substring(0, 8);
		JSONObject s = obj("id", id, "node", "welcome", "param", "", "turn", 0);
		d().chatSessions.put(id, s);
		return s;
	}

	/** The engine's reply: {"responseSet":{"result":{"result":[{"message","optionList"}], the ids, ["another_result"]}}}. */
	static void reply(StandIn.Req r, JSONObject s, String intentId, String message, JSONArray options, JSONArray another) throws Exception {
		int turn = s.getInt("turn") + 1;
		put(s, "turn", turn);
		JSONArray opts = new JSONArray();
		for (int i = 0; i < options.length(); i++) {
			JSONObject o = options.getJSONObject(i);
			opts.put(obj("id", Integer.toString(i + 1), "type", o.getString("type"), "label", o.getString("label"), "value", o.getString("value")));
		}
		JSONObject res = obj("result", new JSONArray().put(obj("message", message, "optionList", opts)),
				"session_id", s.getString("id"), "ins_id", s.getString("id") + "-" + turn, "intent_id", intentId,
				"node_id", s.getString("node"), "param_id", s.getString("param"), "chatflow_id", flow.getString("chatflow_id"));
		if (another != null) put(res, "another_result", another);
		r.sendRaw(200, "application/json; charset=UTF-8", obj("responseSet", obj("result", res)).toString().getBytes(StandardCharsets.UTF_8));
	}

	// chatbot server

	static JSONObject ok(Object result) {
		return obj("base", obj("msg", "OK"), "result", result);
	}

	/** c_mng_list (no fields): the experts one may ask, [{"C_GB" (their field),"C_ID","C_NM"}]. */
	static void experts(StandIn.Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject e : d().experts)
			a.put(obj("C_GB", e.getString("gb"), "C_ID", e.getString("id"), "C_NM", e.getString("name")));
		r.send(ok(a));
	}

	/**
	 * c_insert: ikey = {"c_asker","c_question","c_chat_answer","c_ask_to_id","c_ask_to_nm"}: files the
	 * request to that expert, unanswered; result {"C_L_NUM"}. An unknown asker or expert: msg "FAIL".
	 */
	static void insert(StandIn.Req r) throws Exception {
		JSONObject k = r.json("ikey");
		boolean expert = false;
		for (JSONObject e : d().experts) expert |= e.getString("id").equals(k.optString("c_ask_to_id"));
		if (!expert || d().user(k.optString("c_asker")) == null) {
			r.send(obj("base", obj("msg", "FAIL")));
			return;
		}
		String num = Integer.toString(d().chatRequests.size() + 1);
		d().chatRequests.add(obj("C_L_NUM", num, "C_ASKER", k.optString("c_asker"), "C_QUESTION", k.optString("c_question"),
				"C_CHAT_ANSWER", k.optString("c_chat_answer"), "C_ASK_TO_ID", k.optString("c_ask_to_id"),
				"C_ASK_TO_NM", k.optString("c_ask_to_nm"), "C_YN", "0", "C_MNG_ANSWER", ""));
		r.send(ok(obj("C_L_NUM", num)));
	}

	/** c_request_list_all: ikey = {"c_asker"}: that asker's requests, [{"C_YN" ("1" answered),"C_L_NUM","C_MNG_ANSWER"}]. */
	static void requests(StandIn.Req r) throws Exception {
		String asker = r.json("ikey").optString("c_asker");
		JSONArray a = new JSONArray();
		for (JSONObject q : d().chatRequests)
			if (q.optString("C_ASKER").equals(asker))
				a.put(obj("C_YN", q.optString("C_YN"), "C_L_NUM", q.optString("C_L_NUM"), "C_MNG_ANSWER", q.optString("C_MNG_ANSWER")));
		r.send(ok(a));
	}
}
