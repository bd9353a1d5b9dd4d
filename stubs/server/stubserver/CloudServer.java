// Stand-in for the app's cloud server (used by tests and the start command): entry point and API dispatch.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP stand-in for every host the app calls, reached through the JVM's proxy settings.
 *
 * <p>API calls ({@code /public/?sign=..&salt=..[&token=..]&action=..}) are checked and dispatched to the handler
 * registered for the action; an area of actions is a class with {@code static void install(CloudServer s)} calling
 * {@link #register}, listed in the constructor.
 *
 * <p>One server per JVM. Robolectric loads this class once per sandbox class loader, so the running instance is
 * found through the System property {@value #PORT_PROPERTY} only: the loader that started it calls it directly,
 * any other loader reaches {@link #reset} and {@link #lastSms} through the control paths {@code /stub/reset} and
 * {@code /stub/sms?mobile=} on {@code http://127.0.0.1:<port>}.
 */
public final class CloudServer {
    public static final String PORT_PROPERTY = "stub.server.port";
    private static CloudServer instance; // the server started by this class loader, if any

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, ProxyFront.Site> routes = new HashMap<>(); // path -> answer, outside /public/
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Store store = Store.load();

    private CloudServer() {
        AccountActions.install(this);
        VendorHomeActions.install(this);
        DeviceActions.install(this);
        HomeActions.install(this);
        PlantActions.install(this);
        VenderActions.install(this);
        AccountSettingsActions.install(this);
        CameraActions.install(this);
        GprsActions.install(this);
        CpsActions.install(this);
    }

    /**
     * Starts the server once per JVM (reusing the one named by {@value #PORT_PROPERTY}), points the http and https
     * proxy properties at it, makes the JVM trust its certificate, and returns its port.
     */
    public static synchronized int start() {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null) return Integer.parseInt(running);
        try {
            CloudServer s = new CloudServer();
            int port = new ProxyFront(s::serve, Tls.setup()).start();
            instance = s;
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
            System.clearProperty("http.nonProxyHosts"); // default: localhost|127.*|[::1] stay direct
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("cloud server stand-in failed to start", e);
        }
    }

    /** Reloads the seed data (accounts etc.), dropping tokens and SMS; starts the server if needed. */
    public static synchronized void reset() {
        start();
        if (instance != null) instance.resetStore();
        else control("reset");
    }

    /** The text of the last SMS the server sent to {@code mobile}, or null. */
    public static synchronized String lastSms(String mobile) {
        start();
        if (instance != null) return instance.sms(mobile);
        return control("sms?mobile=" + URLEncoder.encode(mobile, StandardCharsets.UTF_8));
    }

    /** Adds or replaces the handler of {@code action}. */
    public void register(String action, Handler h) {
        handlers.put(action, h);
    }

    /** Answers {@code path} (on any host; not signed) with {@code site}: files and services outside /public/. */
    void route(String path, ProxyFront.Site site) {
        routes.put(path, site);
    }

    /** The data, for a routed service; use it while holding this server's lock. */
    synchronized Store store() {
        return store;
    }

    private synchronized void resetStore() {
        store = Store.load();
    }

    private synchronized String sms(String mobile) {
        return store.sms.get(mobile);
    }

    private static String control(String command) {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/stub/" + command);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            if (c.getResponseCode() != 200) return null;
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cloud server stand-in unreachable", e);
        }
    }

    private ProxyFront.Response serve(String method, String host, String target, Map<String, String> headers,
            byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
        if (path.equals("/public/") || path.equals("/public") || path.equals("/file/")) { // /file/: uploads (img host)
            boolean form = headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded");
            String formText = form ? new String(body, StandardCharsets.UTF_8) : "";
            String json = gson.toJson(api(method, host, query, formText, body));
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            return new ProxyFront.Response(200, "application/json;charset=UTF-8", bytes);
        }
        if (routes.containsKey(path)) return routes.get(path).serve(method, host, target, headers, body);
        String text = null;
        if (path.equals("/stub/reset")) {
            resetStore();
            text = "ok";
        } else if (path.equals("/stub/sms")) {
            text = sms(params(query).get("mobile"));
        }
        return new ProxyFront.Response(text == null ? 404 : 200, "text/plain;charset=UTF-8",
                (text == null ? "not found" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the call's signature and runs its handler; returns the reply {err, desc[, dat]}. */
    private synchronized Map<String, Object> api(String method, String host, String query, String form, byte[] body) {
        Err err = Err.ERR_NONE;
        Object dat = null;
        try {
            Map<String, String> params = params(query);
            params(form).forEach(params::putIfAbsent);
            String action = params.get("action");
            if (action == null) throw Err.ERR_MISSING_PARAMETER.fail();
            Handler h = handlers.get(action);
            if (h == null) throw Err.ERR_UNKNOWN_ACTION.fail();
            int a = query.indexOf("&action=");
            String signed = a < 0 ? "" : query.substring(a), salt = params.getOrDefault("salt", "");
            String sign = params.getOrDefault("sign", ""), token = params.get("token");
            Account account = null;
            if (action.equals("auth")) {
                account = store.account(params.get("usr"));
                if (account == null) throw Err.ERR_NOT_FOUND_USR.fail();
                if (!sign.equalsIgnoreCase(Crypto.sha1(salt + account.pwd + signed))) {
                    throw Err.ERR_USR_OR_PWD_ERROR.fail();
                }
            } else if (action.equals("reg")) { // signed like auth, with the password the request carries
                if (!sign.equalsIgnoreCase(Crypto.sha1(salt + HomeActions.regPwd(params) + signed))) throw Err.ERR_SIGN.fail();
            } else if (token != null) {
                account = store.session(token);
                if (account == null) throw Err.ERR_NO_AUTH.fail();
                if (!sign.equalsIgnoreCase(Crypto.sha1(salt + account.secret + token + signed))) {
                    throw Err.ERR_SIGN.fail();
                }
            } else if (!sign.equalsIgnoreCase(Crypto.sha1(salt + signed))) {
                throw Err.ERR_SIGN.fail();
            }
            dat = h.handle(new Call(method, host, params, store, account, body));
        } catch (Err.Fail f) {
            err = f.err;
        } catch (RuntimeException e) {
            e.printStackTrace();
            err = Err.ERR_FAIL;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("err", err.code);
        reply.put("desc", err.name());
        if (err == Err.ERR_NONE && dat != null) reply.put("dat", dat);
        return reply;
    }

    /** URL-decoded parameters of a query or form body; bad escapes answer ERR_FORMAT_ERROR. */
    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        try {
            for (String kv : query.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
        return m;
    }
}
