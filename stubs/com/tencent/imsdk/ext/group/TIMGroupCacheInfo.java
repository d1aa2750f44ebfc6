/* Stand-in for the Tencent IM SDK ext.group: cached group data (type only). */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
