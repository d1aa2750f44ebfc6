/* Stand-in for the Tencent IM SDK ext.message: names a revoked message (type only). */
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
}
