// Stand-in for the app's cloud server (used by tests and the start command): one user account.
package stubserver;

/** An account as in seed.json; the seed gives {@code password} in plain text, kept only as {@code pwd}. */
public final class Account {
    public static final int OWNER = 0, VENDOR = 1, DEALER = 2;

    public int uid;
    public String usr;
    public int role;
    public String mobile;
    public String email;
    /** sha1hex_lower of the password. */
    public String pwd;
    /** Plain password from the seed; cleared on load. */
    String password;
    /** Issued by the last login. */
    public transient String token, secret;
}
