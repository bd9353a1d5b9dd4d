// Stand-in for the app's cloud server (used by tests and the start command): one user account.
package stubserver;

import java.util.List;

/** An account as in seed.json; the seed gives {@code password} in plain text, kept only as {@code pwd}. */
public final class Account {
    public static final int OWNER = 0, VENDOR = 1, DEALER = 2;

    public int uid;
    public String usr;
    public int role;
    public String mobile;
    public String email;
    /** Display name and photo address, set by editAccount. */
    public String qname, photo;
    /** Sub-accounts: the vendor and the dealer it was made under (0: none), as venUid/distUid in the data tables. */
    public int venUid, distUid;
    /** A vendor's or dealer's codes (addDist gives a dealer some of its vendor's). */
    public List<String> vcode;
    /** Set by the vendor (editSubAccount, disableOrEnableAccount). */
    public String desc;
    public boolean enable = true;
    /** sha1hex_lower of the password. */
    public String pwd;
    /** Plain password from the seed; cleared on load. */
    String password;
    /** Issued by the last login. */
    public transient String token, secret;
}
