/* Stand-in for the Tencent IM SDK (TIM 3.x): a user profile (type only). */
package com.tencent.imsdk;

public class TIMUserProfile {
}
