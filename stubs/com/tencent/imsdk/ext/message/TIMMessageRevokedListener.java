/* Stand-in for the Tencent IM SDK ext.message: told when a peer revokes a message. */
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
