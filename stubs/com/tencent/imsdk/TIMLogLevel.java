/* Stand-in for the Tencent IM SDK (TIM 3.x): SDK log levels. */
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
