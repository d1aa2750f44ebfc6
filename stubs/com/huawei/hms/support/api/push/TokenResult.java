/* Stand-in for Huawei HMS push: the answer to a token request; the token itself arrives in
   PushReceiver.onToken. */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
