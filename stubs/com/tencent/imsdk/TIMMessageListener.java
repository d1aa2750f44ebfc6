/* Stand-in for the Tencent IM SDK (TIM 3.x): receives new messages; true stops them from reaching later listeners. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
