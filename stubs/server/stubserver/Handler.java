// Stand-in for the app's cloud server (used by tests and the start command): one action's handler.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers one action. Returns the reply's dat (a Map, JsonElement or any Gson-serializable object; null = no dat)
 * with err ERR_NONE, or throws {@code Err.ERR_X.fail()} for an error reply.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Call c);

    /** A JSON object from key/value pairs: {@code dat("a", 1, "b", "x")}; {@code dat()} is {}. */
    static Map<String, Object> dat(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
