/* Stand-in for the Tencent IM SDK (TIM 3.x): message element types. */
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Custom
}
