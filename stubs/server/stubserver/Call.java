// Stand-in for the app's cloud server (used by tests and the start command): one checked API call for a handler.
package stubserver;

import java.util.Map;

public final class Call {
    public final String method, host, action;
    /** Query and form-body parameters, URL-decoded. */
    public final Map<String, String> params;
    public final Store store;
    final Account account;
    /** The request body as sent (e.g. a multipart upload). */
    public final byte[] body;

    Call(String method, String host, Map<String, String> params, Store store, Account account, byte[] body) {
        this.method = method;
        this.host = host;
        this.action = params.get("action");
        this.params = params;
        this.store = store;
        this.account = account;
        this.body = body;
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter; a missing or empty one answers ERR_MISSING_PARAMETER. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw Err.ERR_MISSING_PARAMETER.fail();
        return v;
    }

    /** The signed-in account (the token's, or the one auth checked); none answers ERR_NO_AUTH. */
    public Account account() {
        if (account == null) throw Err.ERR_NO_AUTH.fail();
        return account;
    }
}
