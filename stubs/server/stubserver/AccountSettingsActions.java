// Stand-in for the app's cloud server (used by tests and the start command): account settings actions (name and
// photo, picture upload, alarm receivers, sub-administrators, QR web login).
package stubserver;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountSettingsActions {
    private AccountSettingsActions() {
    }

    static void install(CloudServer s) {
        s.register("editAccount", AccountSettingsActions::editAccount);
        s.register("uploadImg", AccountSettingsActions::uploadImg);
        s.register("webQueryUsrMessageOpenStatus", c -> {
            List<JsonObject> rows = c.store.where("usrMessageOpen", "uid", c.account().uid);
            boolean open = !rows.isEmpty() && rows.get(0).get("open").getAsBoolean();
            return Handler.dat("uid", c.account().uid, "open", open);
        });
        s.register("addDeviceWarningReceiver", AccountSettingsActions::addDeviceWarningReceiver);
        s.register("subUsers", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.store.where("subUsers", "pid", c.account().uid)) {
                JsonObject o = r.deepCopy();
                o.remove("pwd");
                out.add(o);
            }
            return out;
        });
        s.register("addSubUser", AccountSettingsActions::addSubUser);
        s.register("qrAccept", c -> qr(c, false));
        s.register("qrConfirm", c -> qr(c, true));
    }

    /** qname and/or photo (the address uploadImg gave): sets the signed-in account's display name or photo. */
    private static Object editAccount(Call c) {
        Account a = c.account();
        if (c.param("qname") == null && c.param("photo") == null) throw Err.ERR_MISSING_PARAMETER.fail();
        if (c.param("qname") != null) a.qname = c.need("qname");
        if (c.param("photo") != null) a.photo = c.need("photo");
        return null;
    }

    /**
     * Multipart body whose part "file" is the picture; keeps it in table images and answers its address picBig
     * (and picSmall with thumbnail=true), served from the img host.
     */
    private static Object uploadImg(Call c) {
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n"), head = body.indexOf("\r\n\r\n");
        if (eol <= 0 || head < 0 || !body.substring(0, head).contains("name=\"file\"")) {
            throw Err.ERR_MISSING_PARAMETER.fail();
        }
        int end = body.indexOf("\r\n" + body.substring(0, eol), head + 4);
        if (end <= head + 4) throw Err.ERR_MISSING_PARAMETER.fail(); // no delimiter after the part, or an empty file
        Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(body.substring(0, head));
        String ext = m.find() && m.group(1) != null ? m.group(1) : ".jpg";
        int id = c.store.nextId("images", "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("uid", c.account().uid);
        row.addProperty("size", end - head - 4);
        row.addProperty("picBig", "http://img.portal.example/file/img/" + id + ext);
        if ("true".equals(c.param("thumbnail"))) {
            row.addProperty("picSmall", "http://img.portal.example/file/img/" + id + "_s" + ext);
        }
        c.store.table("images").add(row);
        return Handler.dat("picBig", row.get("picBig").getAsString(), "picSmall",
                row.has("picSmall") ? row.get("picSmall").getAsString() : null);
    }

    /** mobile or email, warn, dailyr, monthr, lang: adds an alarm receiver of the signed-in account. */
    private static Object addDeviceWarningReceiver(Call c) {
        int uid = c.account().uid;
        String key = c.param("mobile") != null ? "mobile" : "email";
        String to = c.need(key);
        for (JsonObject r : c.store.where("warningReceivers", "uid", uid)) {
            if (r.has(key) && r.get(key).getAsString().equals(to)) throw Err.ERR_DUPLICATE_OPER.fail();
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", c.store.nextId("warningReceivers", "id"));
        row.addProperty("uid", uid);
        row.addProperty(key, to);
        for (String p : new String[] {"warn", "dailyr", "monthr", "lang"}) row.addProperty(p, c.param(p));
        c.store.table("warningReceivers").add(row);
        return null;
    }

    /** user, pwd = hex(RC4(key = sha1hex(user), sha1hex(password))), mobile, email: adds a sub-administrator. */
    private static Object addSubUser(Call c) {
        String usr = c.need("user");
        if (c.store.account(usr) != null || !c.store.where("subUsers", "usr", usr).isEmpty()) {
            throw Err.ERR_DUPLICATE_OPER.fail();
        }
        String pwd;
        try {
            pwd = new String(Crypto.rc4(Crypto.sha1(usr).getBytes(StandardCharsets.UTF_8), Crypto.unhex(c.need("pwd"))),
                    StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
        if (!pwd.matches("[0-9a-f]{40}")) throw Err.ERR_FORMAT_ERROR.fail();
        JsonObject row = new JsonObject();
        row.addProperty("id", c.store.nextId("subUsers", "id"));
        row.addProperty("pid", c.account().uid);
        row.addProperty("usr", usr);
        row.addProperty("pwd", pwd);
        row.addProperty("mobile", c.param("mobile"));
        row.addProperty("email", c.param("email"));
        row.addProperty("gts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.store.table("subUsers").add(row);
        return null;
    }

    /**
     * key (shown as a QR code by the web login page, table qrLogins, expire in epoch seconds): qrAccept records who
     * scanned it; qrConfirm, by the same account, logs the web page in as that account (state "confirmed"). A key
     * serves one login: once confirmed it counts as expired.
     */
    private static Object qr(Call c, boolean confirm) {
        List<JsonObject> rows = c.store.where("qrLogins", "key", c.need("key"));
        if (rows.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        JsonObject row = rows.get(0);
        if (row.get("expire").getAsLong() * 1000 < System.currentTimeMillis()
                || (row.has("state") && row.get("state").getAsString().equals("confirmed"))) {
            throw Err.ERR_QRCODE_EXPIRED.fail();
        }
        int uid = c.account().uid;
        if (confirm && (!row.has("uid") || row.get("uid").getAsInt() != uid)) throw Err.ERR_FORBIDDEN.fail();
        row.addProperty("uid", uid);
        row.addProperty("state", confirm ? "confirmed" : "accepted");
        return null;
    }
}
