// Stand-in for the app's cloud server (used by tests and the start command): the in-memory data, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data. Gson fills the non-transient fields from {@code stubserver/seed.json} (class path); the other
 * areas (plants, collectors, devices, ...) keep their rows in tables, one file each under {@code data/}. Access is
 * serialized by CloudServer.
 */
public final class Store {
    static final SecureRandom RANDOM = new SecureRandom();

    public List<Account> accounts = new ArrayList<>();

    /** token -> account, for the tokens issued by {@link #login}. */
    final transient Map<String, Account> sessions = new HashMap<>();
    /** usr + "\n" + mobile -> pending SMS code. */
    final transient Map<String, String> smsCodes = new HashMap<>();
    /** mobile -> text of the last SMS sent to it. */
    final transient Map<String, String> sms = new HashMap<>();
    /** CPS tasks handed out so far: getTask answers the next one in turn. */
    transient int cpsTurn;

    /** name -> rows of a table, loaded on first use from {@code stubserver/data/<name>.json} (a JSON array). */
    final transient Map<String, List<JsonObject>> tables = new HashMap<>();

    /**
     * The rows of table {@code name}, as the app reads them (one JSON object a row); an area keeps its data in its
     * own file under {@code data/}, so areas add tables without touching this class.
     */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> rows = new ArrayList<>();
            java.io.InputStream in = Store.class.getResourceAsStream("data/" + n + ".json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) rows.add(e.getAsJsonObject());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return rows;
        });
    }

    /** The rows of {@code table} whose {@code key} equals {@code value} (compared as text). */
    public List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value))) out.add(row);
        }
        return out;
    }

    /** One more than the largest {@code key} (an int) in {@code table}. */
    public int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) if (row.has(key)) max = Math.max(max, row.get(key).getAsInt());
        return max + 1;
    }

    static Store load() {
        Store s;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Account a : s.accounts) {
            if (a.pwd == null) a.pwd = Crypto.sha1(a.password);
            a.password = null;
        }
        return s;
    }

    public Account account(String usr) {
        for (Account a : accounts) if (a.usr.equals(usr)) return a;
        return null;
    }

    public Account session(String token) {
        return sessions.get(token);
    }

    /** Issues a fresh token and secret to {@code a} (dropping its previous ones) and returns the auth dat. */
    public Map<String, Object> login(Account a) {
        sessions.remove(a.token);
        a.token = randomHex(16);
        a.secret = randomHex(16);
        sessions.put(a.token, a);
        Map<String, Object> dat = new LinkedHashMap<>();
        dat.put("token", a.token);
        dat.put("secret", a.secret);
        dat.put("role", a.role);
        dat.put("uid", a.uid);
        dat.put("usr", a.usr);
        return dat;
    }

    /** "Delivers" an SMS: kept for CloudServer.lastSms and appended to target/stub-sms.log. */
    void sendSms(String mobile, String text) {
        sms.put(mobile, text);
        File log = new File("target/stub-sms.log");
        log.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
            w.write(Instant.now() + " to " + mobile + ": " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Crypto.hex(b);
    }
}
