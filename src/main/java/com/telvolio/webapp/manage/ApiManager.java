/*
 * Declares Retrofit GET calls relative to the base URL of whatever builds them. The calls are the
 * exchange of a sign-in code for a token, the profile for a token and openid, and a Weibo profile
 * by uid.
 */
package com.telvolio.webapp.manage;

import com.telvolio.webapp.modes.TokenBean;
import com.telvolio.webapp.modes.User;
import com.telvolio.webapp.modes.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The WeChat (sns/) and Weibo (users/) user calls that follow a sign-in.
 */
interface ApiManager {
    @GET("oauth2/access_token")
    Call<TokenBean> getToken(@Query("appid") String appid, @Query("secret") String secret,
                             @Query("code") String code, @Query("grant_type") String grantType);

    @GET("userinfo")
    Call<UserInfoBean> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);

    @GET("show.json")
    Call<User> getSinaUserInfo(@Query("uid") String uid, @Query("access_token") String accessToken);
}
