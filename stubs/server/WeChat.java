// Stand-in for WeChat's OAuth2 token service (GET /sns/oauth2/access_token): answers an openid for a sign-in code.
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import static server.Backend.*;

public class WeChat {

    /** Query appid, secret, code, grant_type; the same app and code give the same openid. */
    static JSONObject token(String query) {
        String appid = "", code = "";
        for (String kv : (query == null ? "" : query).split("&")) {
            if (kv.startsWith("appid=")) appid = kv.substring(6);
            if (kv.startsWith("code=")) code = kv.substring(5);
        }
        if (code.isEmpty()) return row("errcode", 40029, "errmsg", "invalid code");
        return row("access_token", md5(("token:" + code).getBytes(StandardCharsets.UTF_8)), "expires_in", 7200,
                "refresh_token", md5(("refresh:" + code).getBytes(StandardCharsets.UTF_8)),
                "openid", "o" + md5((appid + ":" + code).getBytes(StandardCharsets.UTF_8)).substring(0, 27),
                "scope", "snsapi_userinfo");
    }
}
