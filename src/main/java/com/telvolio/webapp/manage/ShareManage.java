/*
 * Shares a title, text, target link and image to WeChat chats, WeChat Moments, Weibo, QQ and
 * QZone, and copies the current web page link to the clipboard. A caller either stores content
 * with setShareContent and opens the bottom-sheet picker with show, or calls shareByPlatform,
 * which stores content, registers the needed SDK from string resources and calls share at once.
 * share closes the sheet and dispatches to one per-platform method, which builds the SDK request
 * from the shared title, content, targetUrl, imageUrl and flag fields. The matching add*Platform
 * call must come before a share, since the SDK handles start unset. WeChat sends and Weibo sends
 * with the app installed build their images on new threads, and QQ and Weibo web outcomes are
 * posted on EventBus as shareSuccess or shareLose.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.dialog.ShareDialog;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.modes.PlatformBean;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManage {
    private static final String TAG = "shareManage";
    /**
     * Screen that owns this instance; getInstance compares it by identity to decide whether a new
     * instance is needed, and the SDK calls and COPY cast it.
     */
    private final Context mContext;
    private static ShareManage mInstance;
    /**
     * Set by addQQPlatform and used by shareQQ and shareQZone, so that registration has to happen
     * first on the same instance.
     */
    private Tencent mTencent;
    /**
     * Set by addWXPlatform and read by both WeChat share methods from their background threads.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static, so it outlives instance changes; set by addSinaPlatform and read by shareSina for
     * the install check and the send.
     */
    public static IWeiboShareAPI mIWeiboShareAPI;

    /**
     * 描述：bmp转byte数组，超出大小时逐步降低JPEG质量压缩
     *
     * @param bmp
     * @return byte[]
     */
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        // Starts from a lossless PNG encoding, so a thumbnail that already fits in 32 KB keeps
        // full quality and skips the loop.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Shrinks the encoded thumbnail until it is no longer than 32 KB. It tries PNG first,
        // then JPEG at quality 100, 90 and down to 20. The loop stops once options reaches 10, so
        // at most nine JPEG passes run, and the last result is returned even if it is still over
        // the limit.
        while (output.toByteArray().length > 32 * 1024 && options != 10) {
            output.reset();//清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据放到output中
            options -= 10;
        }
        // Example: a thumbnail whose PNG is 40 KB is re-encoded as JPEG at quality 100, then 90
        // and lower, and the first encoding of 32768 bytes or less is returned.
        return output.toByteArray();
    }

    /**
     * Moves bytes in 1 KB chunks until read returns -1; it neither closes nor flushes either
     * stream, so the caller does both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * 说明：构建微博分享的图片对象，网络图片获取失败时使用默认图标
     *
     * @return ImageObject
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Each call gets a fresh GUID as the object's identity.
        imageObject.identify = Utility.generateGUID();
        // 设置标题和内容信息
        imageObject.title = title;
        imageObject.description = content;
        imageObject.actionUrl = targetUrl;
        Bitmap image;
        // flag 0 downloads imageUrl through GetLocalOrNetBitmap, which falls back to the launcher
        // icon; any other flag hands the path to Utils.convertToBitmap.
        if (flag == 0) {//表示网络图片
            image = GetLocalOrNetBitmap(imageUrl);
        } else {
            image = Utils.convertToBitmap(this.imageUrl);
        }
        // Scaled to a fixed 120 by 120 whatever the source aspect ratio.
        image = Bitmap.createScaledBitmap(image, 120, 120, true);
        imageObject.setImageObject(image);
        return imageObject;
    }

    /**
     * Lazily created, unsynchronized singleton, made anew for each Context passed, so it never
     * keeps a closed screen. COPY casts it to MainActivity, and the SDK calls cast it to
     * Activity, so it must be created with that activity.
     */
    public static ShareManage getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context) {
            // A new instance starts without the QQ and WeChat handles, so after the context
            // changes the add*Platform calls must run again; only the static Weibo API carries
            // over.
            mInstance = new ShareManage(context);
        }
        return mInstance;
    }

    /**
     * 构建微博分享的文本对象
     */
    private TextObject getTextObj() {
        // Reads the title and content fields, so setShareContent, shareByPlatform or shareSina
        // must have filled them; content serves as both text and description.
        TextObject textObject = new TextObject();
        textObject.identify = Utility.generateGUID();
        textObject.text = content;
        textObject.title = title;
        textObject.description = content;
        return textObject;
    }

    /**
     * Kept by addSinaPlatform for the AuthInfo built when the Weibo app is not installed.
     */
    String SINA_APP_KEY;
    /**
     * Created by show and dismissed by share, so picking a platform closes the sheet.
     */
    BottomSheetDialog bottomSheetDialog;

    public Bitmap GetLocalOrNetBitmap(String url) {
        // The launcher icon is the default result: it comes back unchanged when the imageUrl field
        // is empty, when the download throws, or when the bytes don't decode.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        if (TextUtils.isEmpty(imageUrl) || imageUrl.isEmpty()) {
            return bmp;
        }
        InputStream in;
        BufferedOutputStream out;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            in.close();
            // The flush has to come before toByteArray, or up to the last 1024 bytes would still
            // sit in the buffered stream.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            // decodeByteArray gives null for bytes that are not an image, and then the icon is
            // kept.
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (decoded != null) {
                bmp = decoded;
            }
        } catch (Exception e) {
        }
        return bmp;
    }

    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;
    /**
     * 0 selects each platform's web-page branch; any other value selects its branch that sends the
     * image without a web page link.
     */
    private int flag;

    public ShareManage addQQPlatform(String appId, String appKey) {
        // appKey is not used; the Tencent handle is built on the application context and the
        // current singleton is returned for chaining.
        mTencent = Tencent.createInstance(appId, mContext.getApplicationContext());
        return mInstance;
    }

    public ShareManage addQQQZonePlatform(String appId, String appKey) {
        return mInstance;
    }

    public ShareManage addSinaPlatform(String appKey) {
        this.SINA_APP_KEY = appKey;
        // Replaces any earlier static Weibo handle and registers the key with it before it can
        // send.
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appKey);
        mIWeiboShareAPI.registerApp();
        return mInstance;
    }

    public ShareManage addWXPlatform(String appId, String mAppSecret) {
        // The secret is not used; the API is created with signature checking on and then
        // registered under appId.
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, appId, true);
        mIWXAPI.registerApp(appId);
        return mInstance;
    }

    private ShareManage(Context context) {
        this.mContext = context;
    }

    public void setShareContent(String title, String content, String imageUrl, String targetUrl, int flag) {
        // A null or empty title falls back to app_name from the com.momo.fw resources; the other
        // values are stored as given.
        if (TextUtils.isEmpty(title)) {
            this.title = mContext.getResources().getString(com.momo.fw.R.string.app_name);
        } else {
            this.title = title;
        }
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.flag = flag;
    }

    public void share(SHARE_MEDIA platform) {
        // Closes the picker, if show created one, before the share starts.
        if (null != bottomSheetDialog) {
            bottomSheetDialog.dismiss();
        }
        switch (platform) {
            case WEIXIN: {
                shareWX(mContext, title, content, targetUrl, imageUrl, flag);
            }
            break;
            case WEIXIN_TIMELINE:
                shareWXTimeline(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case SINA:
                shareSina(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case QQ:
                shareQQ(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case QZONE:
                shareQZone(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case COPY://复制当前网页链接
                // COPY needs mContext to be MainActivity; when its current fragment is not a
                // WebFragment, the empty string is copied.
                MainActivity activity = (MainActivity) mContext;
                Fragment mCurrentFragment = activity.getCurrentFragment();
                String url = "";
                if (mCurrentFragment instanceof WebFragment) {
                    WebFragment webFragment = (WebFragment) mCurrentFragment;
                    url = webFragment.getUrl();
                }
                Utils.clipboardManager(mContext, url);
                break;
            default:
                break;
        }
    }

    public static boolean isWXEntry(Context context) {//根据配置情况，判断是否有微信分享功能
        String packageName = context.getPackageName();
        // The WeChat share methods run only when this class loads by reflection from the package
        // name plus this suffix; a missing class prints the stack trace and returns false.
        String clsEntry = ".wxapi.WXEntryActivity";
        boolean configed = true;
        try {
            Class.forName(packageName + clsEntry);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            configed = false;
        }
        return configed;
    }

    /**
     * 将多张本地图片分享到微信朋友圈，不存在的文件会被忽略
     */
    public static void sharePicsToWXFriendCircle(Context context, String content, List<String> pathes){
        Intent it = new Intent();
        // Addresses WeChat's timeline share screen by explicit component instead of letting the
        // system pick a target.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        it.setComponent(comp);
        it.setAction(Intent.ACTION_SEND_MULTIPLE);
        it.addCategory(Intent.CATEGORY_DEFAULT);

        ArrayList<Uri> uris = new ArrayList<>();
        // Only paths whose files exist become file URIs; when none remain a toast is shown and
        // nothing is sent.
        for (String path: pathes){
            File f = new File(path);
            if (f.exists()){
                Uri u = Uri.fromFile(f);
                uris.add(u);
            }
        }
        if (uris.size()==0){
            Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
        }else{
            it.setType("image/*");
            it.putExtra(Intent.EXTRA_STREAM, uris);
            // The content text travels as an extra next to the image list.
            it.putExtra("Kdescription", content);
            context.startActivity(it);
        }
    }

    /**
     * Callback shared by every QQ and QZone request: a response whose ret is 0 shows a toast and
     * posts shareSuccess, while errors and cancels both post shareLose.
     */
    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                // A response that isn't valid JSON or lacks ret throws JSONException, which is
                // printed and produces neither a toast nor an event; a nonzero ret also stays
                // silent.
                JSONObject jo = new JSONObject(response.toString());
                if (jo.getInt("ret") == 0) {
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareSuccess");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("shareLose");
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("shareLose");
        }
    }

    public void shareByPlatform(SHARE_MEDIA platform, String title, String content, String targetUrl, String imageUrl, int flag, String qqShareCB) {
        // Stored directly, so unlike setShareContent an empty title is not replaced by app_name.
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.flag = flag;
        // The QQ callback value goes into a static field of OverrideUrlUtils before any SDK call.
        OverrideUrlUtils.qqShareCB = qqShareCB;
        // When this object is the current singleton, getInstance returns it, so the registration
        // below lands on the object that share then uses.
        ShareManage instance = ShareManage.getInstance(mContext);
        // Matches the enum's toString ignoring case; QZONE registers the same QQ handle as QQ, and
        // COPY or any other value returns without sharing.
        if ("WEIXIN".equalsIgnoreCase(platform.toString())) {
            instance.addWXPlatform(mContext.getResources().getString(R.string.WX_APP_ID), mContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("WEIXIN_TIMELINE".equalsIgnoreCase(platform.toString())) {
            instance.addWXPlatform(mContext.getResources().getString(R.string.WX_APP_ID), mContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("QQ".equalsIgnoreCase(platform.toString())) {
            instance.addQQPlatform(mContext.getResources().getString(R.string.QQ_APP_ID), mContext.getResources().getString(R.string.QQ_AppSecret));
        } else if ("qzone".equalsIgnoreCase(platform.toString())) {
            instance.addQQPlatform(mContext.getResources().getString(R.string.QQ_APP_ID), mContext.getResources().getString(R.string.QQ_AppSecret));
        } else if ("sina".equalsIgnoreCase(platform.toString())) {
            String SINA_APP_KEY = mContext.getResources().getString(R.string.SINA_APP_KEY);
            instance.addSinaPlatform(SINA_APP_KEY);
        } else {
            return;
        }
        share(platform);
    }

    public void shareQQ(Context context, String title, String content, String targetUrl, String imageUrl, int flag) {
        Utils.showToast(context, "QQ分享");
        Bundle params = new Bundle();
        // flag picks between the two request types noted below; title and summary are added in
        // both cases.
        if (flag != 0) {
            // 纯图片分享
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imageUrl);
        } else {
            // 图文分享
            params.putInt("req_type", 1);
            // targetUrl is added only when non-empty, so a null link is not put into the bundle.
            if (!TextUtils.isEmpty(targetUrl)) {
                params.putString("targetUrl", targetUrl);
            }
            params.putString("imageUrl", imageUrl);
        }
        params.putString("title", title);
        params.putString("summary", content);
        // The Tencent SDK needs an Activity here, and mTencent must already be set by
        // addQQPlatform.
        mTencent.shareToQQ((Activity)context, params, new BaseUiListener());
    }

    public void shareQZone(Context context, String title, String content, String targetUrl, String imageUrl, int flag) {
        Utils.showToast(context, "QQ空间分享");
        Bundle params = new Bundle();
        // A nonzero flag publishes through publishToQzone with imageUrl wrapped in a one-element
        // list; otherwise it goes through shareToQQ with the extra cflag value 1.
        if (flag != 0) {
            // 发表说说
            params.putInt("req_type", 3);
            params.putString("summary", content);
            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(imageUrl);
            params.putStringArrayList("imageUrl", urlList);
            mTencent.publishToQzone((Activity)context, params, new BaseUiListener());
        } else {
            // 通过QQ分享接口自动打开QQ空间
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            if (!TextUtils.isEmpty(targetUrl)) {
                params.putString("targetUrl", targetUrl);
            }
            params.putString("imageUrl", imageUrl);
            params.putInt("cflag", 1);
            mTencent.shareToQQ((Activity)context, params, new BaseUiListener());
        }
    }

    public void shareSina(final Context context, String title, String content, String targetUrl, String imageUrl, int flag) {
        // Copied into the fields because getTextObj, getImageObj and getWebpageObj read fields,
        // not parameters.
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.flag = flag;
        Utils.showToast(context, "微博分享");
        // Chooses between sending through the installed Weibo app and a web share that goes
        // through OAuth authorization.
        boolean isInstalledWeibo = mIWeiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            // 创建微博对象
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // A new thread because getImageObj and getWebpageObj(true) may download imageUrl; with
            // flag 0 text, web page and image are sent, otherwise only the image.
            new Thread() {
                @Override
                public void run() {
                    //分享网址
                    if (flag == 0) {
                        weiboMessage.textObject = getTextObj();
                        weiboMessage.mediaObject = getWebpageObj(true);
                    }
                    weiboMessage.imageObject = getImageObj();
                    // 初始化从第三方到微博的消息请求
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The current time in milliseconds serves as the transaction id.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    // 发送请求消息到微博
                    mIWeiboShareAPI.sendRequest((Activity)context, request);
                }
            }.start();
        } else {
            // 未安装微博客户端，通过授权后以网页方式分享
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // getWebpageObj(false) builds no thumbnail, so nothing is downloaded and this branch
            // stays on the caller's thread.
            weiboMessage.mediaObject = getWebpageObj(false);
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            AuthInfo authInfo = new AuthInfo(context, SINA_APP_KEY, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write");
            // A token saved by an earlier authorization is reused when present; otherwise an empty
            // token is passed.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            // 监听器用于接收授权结果。
            mIWeiboShareAPI.sendRequest((Activity)context, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    // A successful authorization's token is saved for the next web share before
                    // success is posted.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(context, newToken);
                    EventBus.getDefault().post("shareSuccess");
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }

                @Override
                public void onCancel() {
                    Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }
            });
        }
    }

    private WebpageObject getWebpageObj(boolean BCreateImage) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // 设置标题和内容信息
        mediaObject.title = title;
        mediaObject.description = content;
        Bitmap thumb = null;
        // Only with BCreateImage is a 120 by 120 thumbnail made and encoded through
        // bmpToByteArray; a null source image leaves the object without a thumbnail.
        if (BCreateImage) {
            Bitmap image;
            if (flag == 0) {//标识是网络图片
                image = GetLocalOrNetBitmap(imageUrl);
            } else {
                image = Utils.convertToBitmap(imageUrl);
            }
            if (image != null) {
                thumb = Bitmap.createScaledBitmap(image, 120, 120, true);
                mediaObject.setThumbImage(thumb);
                mediaObject.thumbData = bmpToByteArray(thumb);
            }
        }
        mediaObject.defaultText = content;
        // Without an image, actionUrl joins content and targetUrl with a newline, e.g. content
        // "Hello" and targetUrl "u" give "Hello\nu".
        if (BCreateImage) {
            mediaObject.actionUrl = targetUrl;
        } else {
            mediaObject.actionUrl = content + "\n" + targetUrl;
        }
        return mediaObject;
    }

    public void shareWX(final Context context, final String title, final String content, final String url, final String imageUrl, final int flag) {
        // Stops with a toast when isWXEntry finds no callback activity.
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
        } else {
            Utils.showToast(context, "微信分享");
            // A new thread because GetLocalOrNetBitmap may download the image.
            new Thread() {
                @Override
                public void run() {
                    WXMediaMessage msg;
                    Bitmap image = null;
                    // flag 0 sends a web page object with title and description; otherwise the
                    // decoded image itself is the media object and no title or description is set.
                    if (flag == 0) {//表示是网页图片
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;
                        image = GetLocalOrNetBitmap(imageUrl);
                    } else {
                        image = Utils.convertToBitmap(imageUrl);
                        WXImageObject imgObj = new WXImageObject(image);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    }
                    if (image != null) {
                        int height = image.getHeight();
                        int width = image.getWidth();
                        //设置缩略图
                        Bitmap thumb = Bitmap.createScaledBitmap(image, width / 5, height / 5, true);
                        msg.thumbData = bmpToByteArray(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                }
            }.start();
        }
    }

    /**
     * Same steps as shareWX except the scene, so a change to message building has to be made in
     * both.
     */
    public void shareWXTimeline(final Context context, final String title, final String content, final String url, final String imageUrl, final int flag) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
        } else {
            Utils.showToast(context, "朋友圈分享");
            new Thread() {
                @Override
                public void run() {
                    Bitmap image;
                    WXMediaMessage msg;
                    if (flag == 0) {//表示是网页图片
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;
                        image = GetLocalOrNetBitmap(imageUrl);
                    } else {
                        image = Utils.convertToBitmap(imageUrl);
                        WXImageObject imgObj = new WXImageObject(image);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    }
                    if (image != null) {
                        int height = image.getHeight();
                        int width = image.getWidth();
                        //设置缩略图
                        Bitmap thumb = Bitmap.createScaledBitmap(image, width / 5, height / 5, true);
                        msg.thumbData = bmpToByteArray(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneTimeline is the only difference from shareWX.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    mIWXAPI.sendReq(req);
                }
            }.start();
        }
    }

    public void show(SHARE_MEDIA... shareMedias) {
        List<PlatformBean> list = new ArrayList<>();
        // One PlatformBean per requested platform in argument order; null entries are skipped and
        // a repeated platform appears twice.
        for (SHARE_MEDIA media : shareMedias) {
            if (media == null) {
                continue;
            }
            switch (media) {
                case QQ: {
                    list.add(new PlatformBean(SHARE_MEDIA.QQ, "QQ好友", R.drawable.share_qq));
                }
                break;
                case WEIXIN: {
                    list.add(new PlatformBean(SHARE_MEDIA.WEIXIN, "发送给朋友", R.drawable.share_wechat));
                }
                break;
                case SINA: {
                    list.add(new PlatformBean(SHARE_MEDIA.SINA, "新浪微博", R.drawable.share_sina));
                }
                break;
                case QZONE:
                    list.add(new PlatformBean(SHARE_MEDIA.QZONE, "QQ空间", R.drawable.share_qzone));
                    break;
                case COPY:
                    list.add(new PlatformBean(SHARE_MEDIA.COPY, "复制当前链接", R.drawable.share_copy));
                    break;
                case WEIXIN_TIMELINE:
                    list.add(new PlatformBean(SHARE_MEDIA.WEIXIN_TIMELINE, "微信朋友圈", R.drawable.share_circle));
                    break;
            }
        }
        // A new ShareDialog replaces bottomSheetDialog on each call, and share later dismisses it.
        bottomSheetDialog = new ShareDialog(mContext);
        final View sheetView = LayoutInflater.from(mContext).inflate(R.layout.bottom_sheet_dialog, null);
        bottomSheetDialog.setContentView(sheetView);
        sheetView.findViewById(R.id.mTvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        RecyclerView recycler = (RecyclerView) sheetView.findViewById(R.id.mRlv);
        // Four columns; the adapter gets the list and this instance.
        recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        recycler.setAdapter(new ShareRecyclerAdapter(mContext, list, this));
        // When shown, the design library's design_bottom_sheet container is looked up and forced
        // fully expanded.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }
}
