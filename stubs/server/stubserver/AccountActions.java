// Stand-in for the app's cloud server (used by tests and the start command): login and password-reset actions.
package stubserver;

import java.nio.charset.StandardCharsets;

final class AccountActions {
    private AccountActions() {
    }

    static void install(CloudServer s) {
        s.register("auth", c -> c.store.login(c.account())); // CloudServer has checked usr and password
        s.register("sendSmsCode", AccountActions::sendSmsCode);
        s.register("smsCodeUpdatePassword", AccountActions::smsCodeUpdatePassword);
    }

    /** The account named by usr, whose mobile must be the one given. */
    private static Account withMobile(Call c) {
        Account a = c.store.account(c.need("usr"));
        if (a == null) throw Err.ERR_NOT_FOUND_USR.fail();
        if (!c.need("mobile").equals(a.mobile)) throw Err.ERR_MOBILE_MISMATCH.fail();
        return a;
    }

    /** usr, mobile, msgType=2: texts a 6-digit code to the account's mobile. */
    private static Object sendSmsCode(Call c) {
        Account a = withMobile(c);
        String code = String.format("%06d", Store.RANDOM.nextInt(1_000_000));
        c.store.smsCodes.put(a.usr + "\n" + a.mobile, code);
        c.store.sendSms(a.mobile, "Your verification code is " + code + " (password reset for " + a.usr + ").");
        return Handler.dat();
    }

    /** usr, mobile, msgType=2, smsCode, pwd = hex(RC4(key = mobile, sha1hex(new password))): sets the password. */
    private static Object smsCodeUpdatePassword(Call c) {
        Account a = withMobile(c);
        String key = a.usr + "\n" + a.mobile, code = c.param("smsCode");
        if (code == null || !code.equals(c.store.smsCodes.get(key))) throw Err.ERR_VERIFY_CODE_ERROR.fail();
        String pwd;
        try {
            pwd = new String(Crypto.rc4(a.mobile.getBytes(StandardCharsets.UTF_8), Crypto.unhex(c.need("pwd"))),
                    StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
        if (!pwd.matches("[0-9a-f]{40}")) throw Err.ERR_FORMAT_ERROR.fail();
        c.store.smsCodes.remove(key);
        a.pwd = pwd;
        return Handler.dat();
    }
}
