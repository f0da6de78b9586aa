/*
 * Holds five profile fields with no setters; toString shows them all.
 */
package com.telvolio.webapp.modes;

/**
 * A WeChat user's profile.
 */
public class UserInfoBean {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String city;
    private String unionid;

    @Override
    public String toString() {
        // sex prints as a bare number, 0 when unset, while unset strings print null.
        return "UserInfoBean{nickname='" + nickname + "', sex=" + sex + ", headimgurl='" + headimgurl
                + "', city='" + city + "', unionid='" + unionid + "'}";
    }
}
