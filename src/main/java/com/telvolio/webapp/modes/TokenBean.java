package com.telvolio.webapp.modes;

/**
 * WeChat's answer to a sign-in code: the user's open id and access token.
 */
public class TokenBean {
    private String access_token;
    private String openid;

    /**
     * Both fields stay null unless something fills them, because no constructor or setter here
     * does.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
