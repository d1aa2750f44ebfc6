/* Stand-in for the Tencent IM SDK (TIM 3.x): receives group tips. */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
