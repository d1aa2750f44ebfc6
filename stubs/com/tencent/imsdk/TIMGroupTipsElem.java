/* Stand-in for the Tencent IM SDK (TIM 3.x): a group tips element (type only). */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
}
