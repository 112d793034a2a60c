package app.draletro.result;

import com.jalrorel.R;

public enum ResultCode {

    // request fail
    FAILURE(0, R.string.request_fail),

    /**
     * 0 is never a valid Android resource id, so success carries no message.
     */
    SUCCESS_CODE(1, 0),


    WARN(2, R.string.request_fail),

    // nickname already exists
    ERROR_NICKNAME_EXISTS(3, R.string.nickname_repeat),

    // mobile error
    ERROR_MOBILE(4, R.string.request_fail),

    // error in database
    ERROR_DATABASE(5, R.string.request_fail),

    // old password is error
    ERROR_OLD_PASSWORD(6, R.string.request_fail),

    // country code or mobile is empty
    ERROR_COUNTRY_CODE_MOBILE_EMPTY(7, R.string.request_fail),

    // param exception
    ERROR_PARAM_EXCEPTION(8, R.string.request_fail);

    public int code;
    public int messageRes;

    ResultCode(int code, int messageRes) {
        this.code = code;
        this.messageRes = messageRes;
    }

    /**
     * Scans in declaration order, and the first matching code wins. An unknown code such as 99
     * falls back to FAILURE's message.
     */
    public static int findMessageRes(int code) {
        for (ResultCode result : ResultCode.values()) {
            if (result.code == code) {
                return result.messageRes;
            }
        }
        return FAILURE.messageRes;
    }
}
