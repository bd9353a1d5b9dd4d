// Stand-in for the app's cloud server (used by tests and the start command): the error table of the replies.
package stubserver;

/** Reply codes; the enum name is the reply's "desc". Handlers fail with {@code throw Err.ERR_X.fail();}. */
public enum Err {
    ERR_NONE(0), ERR_FAIL(1), ERR_MISSING_PARAMETER(3), ERR_UNKNOWN_ACTION(4), ERR_SIGN(5), ERR_FORMAT_ERROR(6),
    ERR_DUPLICATE_OPER(7), ERR_FORBIDDEN(8), ERR_NO_AUTH(10), ERR_USR_OR_PWD_ERROR(0x10), ERR_NOT_FOUND_USR(258),
    ERR_NO_RECORD(260), ERR_VERIFY_CODE_ERROR(262), ERR_MOBILE_MISMATCH(263),
    ERR_QRCODE_EXPIRED(264),
    ERR_INVALID_PN(259), ERR_NOT_FOUND_DEVICE(265), ERR_NOT_FOUND_COLLECTOR(266), ERR_NOT_FOUND_CAMERA(267),
    ERR_USR_EXISTED(519), ERR_PN_REGISTER(520), ERR_CAMERA_EXIST(522),
    ERR_NO_DEVICE(280), ERR_DEVICE_OFFLINE(281), ERR_COLLECTOR_OFFLINE(282);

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
