/* Stand-in for the Tencent IM SDK (TIM 3.x): how group messages are received. */
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
