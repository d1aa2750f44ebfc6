/* Stand-in for the Tencent IM SDK (TIM 3.x): a group member (type only). */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
