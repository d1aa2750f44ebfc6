/* Stand-in for the Tencent IM SDK (TIM 3.x): one element of a message. */
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
