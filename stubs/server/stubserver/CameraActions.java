// Stand-in for the app's cloud server (used by tests and the start command): the camera cloud of the type-1 cameras.
package stubserver;

import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera cloud ({@code http://ipc.camera-server.example:8080/apiv2/*.php}, POST forms, not signed) over the type-1
 * rows of table {@code cameras} (usr, pwd, sn, online, playip); its sessions are rows of table
 * {@code camera_sessions} (token, usr), dropped with the other data on reset. Each reply is one JSON line whose
 * "status" is text:
 * <ul>
 * <li>LoginActiona.php (username, password = md5 of the camera password): 200 and access_token; 201 wrong user or
 * password.
 * <li>PushCloudRtmpActionLive.php (username, access_token, deviceid, pushtime): 200 and playip, the camera pushes
 * to rtmp://playip:1935/live/sn; 250 the camera is offline.
 * <li>ControlAction.php (username, access_token, deviceid, actioncode 1-18): 200 and the camera's pan, tilt, zoom,
 * mirror and flip after the action; 250 offline.
 * <li>StopCloudRtmpAction.php (username, access_token, deviceid): 200 push stopped; 204 the camera is not pushing.
 * </ul>
 * Every call but login: 201 a parameter missing, 202 unknown access_token, 203 not a camera of this user.
 */
final class CameraActions {
    private CameraActions() {
    }

    private interface Action {
        JsonObject run(Store store, Map<String, String> p);
    }

    /** A refusal: the reply's status and reason. */
    private static final class Refused extends RuntimeException {
        final String status;

        Refused(String status, String reason) {
            super(reason, null, false, false);
            this.status = status;
        }
    }

    static void install(CloudServer s) {
        route(s, "LoginActiona.php", CameraActions::login);
        route(s, "PushCloudRtmpActionLive.php", CameraActions::push);
        route(s, "ControlAction.php", CameraActions::control);
        route(s, "StopCloudRtmpAction.php", CameraActions::stop);
    }

    private static void route(CloudServer s, String name, Action a) {
        s.route("/apiv2/" + name, (method, host, target, headers, body) -> {
            JsonObject reply;
            synchronized (s) {
                try {
                    reply = a.run(s.store(), form(new String(body, StandardCharsets.UTF_8)));
                } catch (Refused r) {
                    reply = status(r.status, "reason", r.getMessage());
                }
            }
            return new ProxyFront.Response(200, "application/json;charset=UTF-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject login(Store st, Map<String, String> p) {
        String usr = p.getOrDefault("username", "");
        for (JsonObject cam : cameras(st, usr)) {
            if (md5(cam.get("pwd").getAsString()).equals(p.get("password"))) {
                JsonObject session = new JsonObject();
                session.addProperty("token", Store.randomHex(16));
                session.addProperty("usr", usr);
                st.table("camera_sessions").add(session);
                return status("200", "access_token", session.get("token").getAsString());
            }
        }
        throw new Refused("201", "wrong username or password");
    }

    private static JsonObject push(Store st, Map<String, String> p) {
        JsonObject cam = online(camera(st, p));
        cam.addProperty("pushing", Integer.parseInt(p.getOrDefault("pushtime", "0")));
        return status("200", "playip", cam.get("playip").getAsString());
    }

    private static JsonObject control(Store st, Map<String, String> p) {
        JsonObject cam = online(camera(st, p));
        int code;
        try {
            code = Integer.parseInt(p.getOrDefault("actioncode", ""));
        } catch (NumberFormatException e) {
            code = 0;
        }
        if (code < 1 || code > 18) throw new Refused("201", "wrong actioncode");
        // 1 左 2 右 3 上 4 下 5 放大 6 缩小 15 镜像 16 翻转; the scans (7-10) and 17/18 move nothing kept here
        if (code <= 6) add(cam, new String[] {"pan", "pan", "tilt", "tilt", "zoom", "zoom"}[code - 1], new int[] {-1, 1, 1, -1, 1, -1}[code - 1]);
        if (code == 15 || code == 16) add(cam, code == 15 ? "mirror" : "flip", 0);
        JsonObject reply = status("200", "deviceid", cam.get("sn").getAsString());
        for (String k : new String[] {"pan", "tilt", "zoom", "mirror", "flip"}) {
            reply.addProperty(k, cam.has(k) ? cam.get(k).getAsInt() : 0);
        }
        return reply;
    }

    private static JsonObject stop(Store st, Map<String, String> p) {
        JsonObject cam = camera(st, p);
        if (cam.remove("pushing") == null) throw new Refused("204", "device is not pushing");
        return status("200", "reason", "push stopped");
    }

    /** Adds delta to the camera's key; a delta of 0 toggles it between 0 and 1. */
    private static void add(JsonObject cam, String key, int delta) {
        int v = cam.has(key) ? cam.get(key).getAsInt() : 0;
        cam.addProperty(key, delta == 0 ? 1 - v : v + delta);
    }

    /** The user's camera named by deviceid, once the session is checked. */
    private static JsonObject camera(Store st, Map<String, String> p) {
        String usr = p.get("username"), token = p.get("access_token"), sn = p.get("deviceid");
        if (usr == null || usr.isEmpty() || token == null || token.isEmpty() || sn == null || sn.isEmpty()) {
            throw new Refused("201", "missing parameter");
        }
        boolean session = false;
        for (JsonObject row : st.where("camera_sessions", "token", token)) session |= row.get("usr").getAsString().equals(usr);
        if (!session) throw new Refused("202", "invalid access_token");
        for (JsonObject cam : cameras(st, usr)) if (cam.get("sn").getAsString().equals(sn)) return cam;
        throw new Refused("203", "no such device");
    }

    private static JsonObject online(JsonObject cam) {
        if (cam.get("online").getAsInt() != 1) throw new Refused("250", "device is offline");
        return cam;
    }

    /** The cloud cameras (type 1) of the account usr. */
    private static List<JsonObject> cameras(Store st, String usr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cam : st.where("cameras", "usr", usr)) if (cam.get("type").getAsInt() == 1) out.add(cam);
        return out;
    }

    private static JsonObject status(String status, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty(key, value);
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(String s) {
        try {
            return Crypto.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
