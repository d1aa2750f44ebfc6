/*
 * Keeps users in two maps, filled by issueCode and then by answer, so a token finds its user only
 * after its code has been exchanged.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for WeChat's web sign-in, which cannot be reached here. It answers the two
 * calls the app makes, /sns/oauth2/access_token (auth code to access token and openid) and
 * /sns/userinfo (access token and openid to the user's info), in WeChat's reply form: a JSON
 * object, with errcode and errmsg when refused. Auth codes are handed out by
 * {@link #issueCode(String)}, as WeChat's app does when a user agrees to sign in; the same code
 * always names the same user, and a code never handed out is refused.
 */
final class WechatSignIn {

    private final Map<String, Map<String, Object>> usersByCode = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> usersByToken = new ConcurrentHashMap<>();
    private final StubServer server;

    WechatSignIn(StubServer server) {
        this.server = server;
    }

    /**
     * Makes a WeChat user with the given nickname and returns the auth code that signs it in.
     */
    String issueCode(String nickname) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("openid", "o" + id);
        user.put("unionid", "u" + id);
        user.put("nickname", nickname);
        user.put("headimgurl", server.fileUrl("wx_" + id + ".png"));
        user.put("sex", 1);
        String code = "c" + id;
        usersByCode.put(code, user);
        return code;
    }

    /**
     * Answers one call to path with the query parameters of params.
     */
    Map<String, Object> answer(String path, StubServer.Params params) {
        if (path.equals("/sns/oauth2/access_token")) {
            // Codes are never removed and appid and secret go unchecked, unlike WeChat, which
            // accepts each code once and requires both.
            Map<String, Object> user = usersByCode.get(params.text("code"));
            if (user == null || !"authorization_code".equals(params.text("grant_type"))) {
                return refusal(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            usersByToken.put(token, user);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("access_token", token);
            reply.put("openid", user.get("openid"));
            return reply;
        }
        if (path.equals("/sns/userinfo")) {
            Map<String, Object> user = usersByToken.get(params.text("access_token"));
            if (user == null || !user.get("openid").equals(params.text("openid"))) {
                return refusal(40001, "invalid credential");
            }
            return user;
        }
        return refusal(40066, "invalid url");
    }

    private static Map<String, Object> refusal(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", code);
        reply.put("errmsg", message);
        return reply;
    }
}
