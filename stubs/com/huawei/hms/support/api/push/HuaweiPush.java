/* Stand-in for Huawei HMS push: the push API. There is no push server, so a token request is
   answered at once and no token is delivered. */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            // Ignores the client, while HMS sends the token request through it.
            return new PendingResult<>(new TokenResult());
        }
    }
}
