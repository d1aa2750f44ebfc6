/* Stand-in for the Tencent IM SDK (TIM 3.x): told when the conversation list is refreshed. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
