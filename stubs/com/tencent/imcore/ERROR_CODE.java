/* Stand-in for the Tencent IM SDK core (imcore): the error codes the app maps, plus the one the
   stand-in TIMManager reports for missing login arguments. */
package com.tencent.imcore;

public enum ERROR_CODE {
    ERR_INVALID_PARAMETERS(6017),
    ERR_USER_SIG_EXPIRED(6206),
    ERR_LOGIN_KICKED_OFF_BY_OTHER(6208);

    private final int value;

    ERROR_CODE(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
