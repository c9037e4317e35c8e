/*
 * Stand-ins for the smaller outside services: FCM's send address (fcm/send, legacy HTTP: the
 * pushes are kept per device token for StandIn.takePushes), the student photos (image/<id>.jpg,
 * a small picture made for each known user) and the feedback log (feedback/applog.php).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static server.StandIn.obj;

class Misc {

	static void register() {
		StandIn.route("fcm", "send", Misc::fcmSend);
		StandIn.route("image", "*", Misc::image);
		StandIn.route("feedback", "applog.php", Misc::applog);
	}

	static Data d() {
		return StandIn.data;
	}

	/**
	 * fcm/send: header Authorization "key=<server key>", body {"to": token (or "registration_ids":
	 * [...]), "data": {...}}. Keeps the data map (values as text) for each token; replies as FCM does.
	 */
	static void fcmSend(StandIn.Req r) throws Exception {
		String auth = r.ex.getRequestHeaders().getFirst("Authorization");
		if (!("key=" + d().fcmKey).equals(auth)) {
			r.sendRaw(401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject b = new JSONObject(r.bodyText());
		JSONArray to = b.optJSONArray("registration_ids");
		if (to == null) to = new JSONArray().put(b.optString("to"));
		Map<String, String> msg = new LinkedHashMap<>();
		JSONObject data = b.optJSONObject("data");
		if (data != null)
			for (Iterator<String> it = data.keys(); it.hasNext(); ) {
				String k = it.next();
				msg.put(k, data.optString(k));
			}
		JSONObject n = b.optJSONObject("notification");
		if (n != null && n.has("body")) msg.put("notification_body", n.optString("body"));
		JSONArray results = new JSONArray();
		int ok = 0;
		for (int i = 0; i < to.length(); i++) {
			String token = to.optString(i);
			if (token.isEmpty()) {
				results.put(obj("error", "MissingRegistration"));
				continue;
			}
			d().push(token, new LinkedHashMap<>(msg));
			results.put(obj("message_id", "0:" + System.nanoTime()));
			ok++;
		}
		byte[] out = obj("multicast_id", System.currentTimeMillis(), "success", ok, "failure", to.length() - ok,
				"canonical_ids", 0, "results", results).toString().getBytes(StandardCharsets.UTF_8);
		r.sendRaw(200, "application/json; charset=UTF-8", out);
	}

	/** image/<id>.jpg: a small made-up photo (a figure on a colour of the id's own) for a known user. */
	static void image(StandIn.Req r) throws Exception {
		String name = r.endpoint;
		Data.User u = name.endsWith(".jpg") ? d().user(name.substring(0, name.length() - 4)) : null;
		if (u == null) {
			r.sendRaw(404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int h = u.id.hashCode();
		g.setColor(new Color(150 + (h & 0x3f), 150 + ((h >> 6) & 0x3f), 150 + ((h >> 12) & 0x3f)));
		g.fillRect(0, 0, 90, 120);
		g.setColor(new Color(60, 60, 80));
		g.fillOval(27, 18, 36, 42);
		g.fillRoundRect(12, 66, 66, 70, 30, 30);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bo);
		r.sendRaw(200, "image/jpeg", bo.toByteArray());
	}

	/** feedback/applog.php: clear form fields hname, hid, hlog, kept in the log. */
	static void applog(StandIn.Req r) throws Exception {
		Map<String, String> entry = new HashMap<>(r.form);
		d().applog.add(entry);
		r.sendText("OK");
	}
}
