// Stand-in for the app's cloud server (used by tests and the start command): the error table of the replies.
package stubserver;

/** Reply codes; the enum name is the reply's "desc". Handlers fail with {@code throw Err.ERR_X.fail();}. */
public enum Err {
    ERR_NONE(0), ERR_FAIL(1), ERR_MISSING_PARAMETER(3), ERR_UNKNOWN_ACTION(4), ERR_SIGN(5), ERR_FORMAT_ERROR(6),
    ERR_DUPLICATE_OPER(7), ERR_FORBIDDEN(8), ERR_NO_AUTH(10), ERR_USR_OR_PWD_ERROR(0x10), ERR_NOT_FOUND_USR(258),
    ERR_NO_RECORD(260), ERR_VERIFY_CODE_ERROR(262), ERR_MOBILE_MISMATCH(263),
    ERR_QRCODE_EXPIRED(264);

    public final int code;

    Err(int code) {
        this.code = code;
    }

    public Fail fail() {
        return new Fail(this);
    }

    /** Thrown by a handler to answer with this error (and no dat). */
    public static final class Fail extends RuntimeException {
        public final Err err;

        Fail(Err err) {
            super(err.name(), null, false, false);
            this.err = err;
        }
    }
}
