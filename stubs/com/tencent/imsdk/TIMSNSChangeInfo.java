/* Stand-in for the Tencent IM SDK (TIM 3.x): a friendship change (type only). */
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}
