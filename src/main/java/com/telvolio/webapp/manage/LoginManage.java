/*
 * Runs third-party sign-in for SINA, QQ and WEIXIN, and hands each result to an onLoginListener as
 * a source, a user id and a map of profile fields. Callers get a manager from getInstance, enable
 * platforms with the add*Platform methods, and then call login. Each login branch needs its add
 * call to have run first. QQ finishes through SDK callbacks plus a separate unionid request. SINA
 * finishes through AuthListener and a Retrofit user lookup. WEIXIN finishes through an EventBus
 * String code, which onEventMainThread trades for a token and then a profile.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.TokenBean;
import com.telvolio.webapp.modes.User;
import com.telvolio.webapp.modes.UserInfoBean;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.RetrofitManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:执行登录
 */

public class LoginManage {
    private static final String TAG = "qqlogindemo";
    /**
     * WEIXIN client, rebuilt whenever getInstance makes a new manager; onEventMainThread uses it
     * for both the token call and the profile call.
     */
    private static Retrofit retrofit;
    /**
     * SINA client that AuthListener uses to look up the user by uid and token.
     */
    private static Retrofit sinaRetrofit;
    /**
     * Filled in the background by getQQunionid; it starts empty, so the QQ profile map leaves out
     * unionid until that request has stored a value.
     */
    private String qqUid="";

    private IWXAPI mIWXAPI;

    private AuthInfo mAuthInfo;
    /**
     * Static and public, so it is shared across instances and replaced each time addSinaPlatform
     * gets a non-empty key; the SINA branch of login needs it set.
     */
    public static SsoHandler mSsoHandler;

    private static LoginManage mInstance;
    /**
     * qqLogin and addSinaPlatform cast this to Activity, so those paths need an Activity here.
     */
    private final Context mContext;
    private String SINA_APP_KEY;

    private String WX_APP_ID;
    /**
     * Kept for the WEIXIN code-for-token exchange in onEventMainThread.
     */
    private String WX_APP_SECRET;

    private Tencent mTencent;

    /**
     * Set by login and read later by the SINA and WEIXIN callbacks; a second login call replaces
     * it, so pending callbacks report to the newer listener.
     */
    private onLoginListener mListener;

    public LoginManage(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The manager is reused only while the same Context object is passed. Any other context
     * creates a fresh instance with no QQ or WEIXIN platform added, and the static Retrofit
     * clients are rebuilt.
     */
    public static LoginManage getInstance(Context context) {
        // A new screen gets its own manager, so sign-in dialogs never attach to a closed one.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new LoginManage(context);
            //微信
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.weixin.qq.com/sns/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            //新浪
            sinaRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.weibo.com/2/users/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mInstance;
    }

    private void getQQunionid(String accessToken) {
        Retrofit retrofit= RetrofitManager.getInstance().getRetrofit();
       // The request runs in the background and qqLogin does not wait for it, so qqUid changes
       // whenever this response happens to arrive.
       retrofit.create(ServerAPI.class).getUid("https://graph.qq.com/oauth2.0/me?access_token="+accessToken+"&unionid=1").enqueue(new Callback<String>() {
           @Override
           public void onResponse(Call<String> call, Response<String> response) {
               // 取响应中最后一个键值对的引号内的值作为unionid
               String temp=response.body().toString();
               String[] strings=temp.split(":");
               // For a body such as {"a":"b","c":"d"}, the last piece after splitting on colons is
               // "d"}. Splitting that on quotes gives "", d and }, so index 1 yields d.
               String uid=strings[strings.length-1].split("\"")[1];
            qqUid=uid;
           }

           @Override
           public void onFailure(Call<String> call, Throwable t) {
               L.e(t.toString());
           }
       });

    }
    /**
     * QQ登录
     *
     * @param listener
     */
    private void qqLogin(final onLoginListener listener) {

        // The SDK reports the outcome through exactly one of onComplete, onError or onCancel on
        // this listener.
        mTencent.login((Activity) mContext, "all", new IUiListener() {

            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());

                    Log.d(TAG, "onComplete: ret = " + json.optInt("ret"));
                    // Only ret 0 counts as a successful authorisation; any other value reports
                    // 授权失败.
                    if (json.getInt("ret") == 0) {
                        final String openID = json.getString("openid");
                        final String accessToken = json.getString("access_token");
                        // Starts the unionid lookup alongside the profile request below; neither
                        // waits for the other.
                        getQQunionid(accessToken);
                        String expires = json.getString("expires_in");
                        mTencent.setOpenId(openID);
                        // The openid and token must be set on mTencent first, because the UserInfo
                        // below is built from mTencent.getQQToken().
                        mTencent.setAccessToken(accessToken, expires);
                        UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
                        info.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                try {
                                    Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
                                    JSONObject json = new JSONObject(response.toString());
                                    if (json.getInt("ret") == 0) {
                                        // Gender is stored exactly as QQ returns it, whereas the
                                        // SINA and WEIXIN paths turn codes into text.
                                        Map<String, Object> userInfo = new HashMap<>();
                                        userInfo.put("nickname", json.get("nickname"));
                                        userInfo.put("sex", json.get("gender"));
                                        userInfo.put("head_imgurl", json.get("figureurl_qq_2"));
                                        userInfo.put("city", json.get("city"));
                                        userInfo.put("accessToken", accessToken);
                                        // unionid is added only if getQQunionid has already stored
                                        // a non-empty value by this point.
                                        if (!TextUtils.isEmpty(qqUid)){
                                            userInfo.put("unionid",qqUid);
                                        }
                                        listener.loginSuccess(json.getInt("ret"), SHARE_MEDIA.QQ, openID, userInfo);
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                listener.loginError("获取用户信息失败");
                            }

                            @Override
                            public void onCancel() {
                                listener.loginError("取消获取用户信息");
                            }
                        });
                    } else {
                        listener.loginError("授权失败");
                    }
                } catch (JSONException e) {
                    // A malformed login response is only logged; the listener gets no call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                listener.loginError("登录错误");
            }

            @Override
            public void onCancel() {
                listener.loginError("取消登录");
            }
        });

    }

    /**
     * 添加QQ平台登录
     *
     * @param QQ_APP_ID
     * @param QQ_APP_SECRET
     */
    public LoginManage addQQPlatform(String QQ_APP_ID, String QQ_APP_SECRET) {
        // Both values must be non-empty, and non-null because equals is called on them; otherwise
        // null is returned and no Tencent instance is created. The secret is only checked and
        // never stored.
        if (!QQ_APP_ID.equals("") && !QQ_APP_SECRET.equals("")) {
            mTencent = Tencent.createInstance(QQ_APP_ID, mContext.getApplicationContext());
            // Returns the static mInstance, which is this object unless getInstance has since made
            // another.
            return mInstance;
        }
        return null;
    }

    /**
     * QQ回调的空实现
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 添加新浪平台登录
     */
    public LoginManage addSinaPlatform(String SINA_APP_KEY) {
        this.SINA_APP_KEY = SINA_APP_KEY;
        if (!SINA_APP_KEY.equals("")) {
            // The SsoHandler built below casts mContext to Activity, so this needs an
            // Activity-backed manager.
            mAuthInfo = new AuthInfo(mContext, SINA_APP_KEY, "http://sns.whalecloud.com/sina2/callback", "email," +
                    "direct_messages_read," +
                    "direct_messages_write," +
                    "friendships_groups_read," +
                    "friendships_groups_write," +
                    "statuses_to_me_read," +
                    "follow_app_official_microblog," +
                    "invitation_write");
            //微博授权类
            mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);

            return mInstance;
        }
        return null;
    }

    /**
     * 添加微信平台登录
     */
    public LoginManage addWXPlatform(String WX_APP_ID, String WX_APP_SECRET) {
        this.WX_APP_ID = WX_APP_ID;
        this.WX_APP_SECRET = WX_APP_SECRET;
        // The secret is needed later by onEventMainThread, so both the id and the secret must be
        // non-empty before the API is created.
        if (!WX_APP_ID.equals("") && !WX_APP_SECRET.equals("")) {
            //微信授权类
            mIWXAPI = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
            // Registration happens here, before any sendReq from login.
            mIWXAPI.registerApp(WX_APP_ID);
            return mInstance;
        }
        return null;
    }


    /**
     * 新浪授权回调
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // When the parsed token is not session-valid, nothing further happens and no listener
            // method is called.
            if (accessToken.isSessionValid()) {
                Log.d(TAG, "onComplete: " + accessToken.getPhoneNum());
                Log.d(TAG, "onComplete: 2  = " + mAuthInfo.getAuthBundle().toString());
                final String token = values.getString("access_token");
                final String uid = values.getString("uid");
                final String refreshToken = values.getString("refresh_token");
                // The uid and token from the authorisation bundle drive the user lookup on the
                // SINA users endpoint.
                sinaRetrofit.create(ApiManager.class).getSinaUserInfo(uid, token).enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {

                        Gson gson = new Gson();
                        JSONObject json;
                        try {
                            // The User body is serialised back to JSON with Gson so that fields
                            // can be read by their JSON names.
                            json = new JSONObject(gson.toJson(response.body()));
                            Log.d(TAG, "onResponse: userinfo = " + response.body().toString() + "\n" + json.toString());
                            Map<String, Object> userinfo = new HashMap<>();
                            userinfo.put("nickname", json.get("screen_name"));
                            String sex = json.getString("gender");
                            // m, f and n map to 男, 女 and 未知; any other value, for example x, is
                            // stored unchanged.
                            if (sex.equals("m")) {
                                sex = "男";
                            } else if (sex.equals("f")) {
                                sex = "女";
                            } else if (sex.equals("n")) {
                                sex = "未知";
                            }
                            userinfo.put("sex", sex);
                            userinfo.put("head_imgurl", json.get("avatar_large"));
                            userinfo.put("city", json.get("location"));
                            userinfo.put("token",token);
                            userinfo.put("refreshToken",refreshToken);
                            userinfo.put("userid",uid);
                            // The uid passed to the listener is idstr from the profile, while the
                            // bundle's uid is kept under userid.
                            mListener.loginSuccess(0, SHARE_MEDIA.SINA, json.get("idstr").toString(), userinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                    }
                });
            }
        }


        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "授权异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies every top-level key into a new map with each value in its string form, so {"n":1}
     * maps n to the String "1" and nested objects become their JSON text.
     */
    public Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keyse = json.keys();
        while (keyse.hasNext()) {
            String key = keyse.next();
            try {
                map.put(key, json.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Stores the listener for the later callbacks, then starts the chosen platform's flow. SINA
     * needs addSinaPlatform, QQ needs addQQPlatform and WEIXIN needs addWXPlatform to have
     * succeeded first.
     */
    public void login(SHARE_MEDIA type, onLoginListener listener) {
        mListener = listener;
        switch (type) {
            case SINA:
                Toast.makeText(mContext, "微博登录...", Toast.LENGTH_SHORT).show();
                mSsoHandler.authorize(new AuthListener());
                break;

            case QQ:
                Toast.makeText(mContext, "qq登录...", Toast.LENGTH_SHORT).show();
                qqLogin(listener);
                break;

            case WEIXIN:
                // Both checks return early with only a toast; the listener is not called.
                if (!ShareManage.isWXEntry(mContext)) {
                    Toast.makeText(mContext, "微信文件丢失!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mIWXAPI.isWXAppInstalled()) {
                    Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Registering only once keeps repeated WEIXIN logins from adding duplicate
                // subscriptions; onEventMainThread then receives the code.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                Toast.makeText(mContext, "微信登录...", Toast.LENGTH_SHORT).show();
                final SendAuth.Req req = new SendAuth.Req();
                // This scope is what lets the later getUserInfo call return profile fields.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mIWXAPI.sendReq(req);
                break;
        }

    }

    /**
     * EventBus calls this on the main thread for a String posted on the default bus while this
     * manager is registered. It unregisters at once, so each login consumes one code, and an empty
     * code is dropped without a listener call.
     */
    public void onEventMainThread(String code) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!code.isEmpty()) {
            final ApiManager apiManager = retrofit.create(ApiManager.class);
            // Trades the code, using the app id and secret, for an access token and openid, and
            // then uses those two values to fetch the profile.
            apiManager.getToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code").enqueue(new Callback<TokenBean>() {
                @Override
                public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                    // A missing body or token ends the chain here, so the profile request never
                    // starts.
                    if (response.body() == null || response.body().getAccess_token() == null) {
                        mListener.loginError("获取授权信息失败");
                        return;
                    }
                    Log.d(TAG, "onResponse: openid = " + response.body().getOpenid());
                    final String openid = response.body().getOpenid();
                    final String access_token = response.body().getAccess_token();
                    apiManager.getUserInfo(access_token, openid).enqueue(new Callback<UserInfoBean>() {
                        @Override
                        public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                            Gson gson = new Gson();
                            JSONObject json;
                            try {
                                json = new JSONObject(gson.toJson(response.body()));
                                Log.d(TAG, "onResponse: userinfo = " + response.body().toString() + "\n" + json.toString());
                                Map<String, Object> userinfo = new HashMap<>();
                                userinfo.put("nickname", json.get("nickname"));
                                String sex = json.getString("sex");
                                // 1 maps to 男 and 2 to 女; anything else, such as 0, becomes 未知.
                                sex = sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未知";
                                userinfo.put("sex", sex);
                                userinfo.put("head_imgurl", json.get("headimgurl"));
                                userinfo.put("city", json.get("city"));
                                userinfo.put("unionid",json.get("unionid"));
                                userinfo.put("accessToken",access_token);
                                // The openid becomes the uid, while unionid and the access token
                                // travel in the map.
                                mListener.loginSuccess(0, SHARE_MEDIA.WEIXIN, openid, userinfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfoBean> call, Throwable t) {
                            Log.d(TAG, "onFailure: userinfo = " + t.toString());
                            mListener.loginError("获取用户信息失败");
                        }
                    });
                }

                @Override
                public void onFailure(Call<TokenBean> call, Throwable t) {
                    Log.d(TAG, "onResponse: " + call.toString());
                    // The message passed on is the Call's toString, not the Throwable's.
                    mListener.loginError(call.toString());
                }
            });
        }
    }

    /**
     * Every success path here passes ret 0. The user map holds nickname, sex, head_imgurl and
     * city, plus token and id keys that differ by platform.
     */
    public interface onLoginListener {
        void loginSuccess(int ret, SHARE_MEDIA source, String uid, Map<String, Object> user);

        void loginError(String message);
    }
}
