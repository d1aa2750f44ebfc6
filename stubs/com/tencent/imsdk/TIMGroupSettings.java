/* Stand-in for the Tencent IM SDK (TIM 3.x): group settings of a user config (no options in the stand-in). */
package com.tencent.imsdk;

public class TIMGroupSettings {
}
