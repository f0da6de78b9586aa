/*
 * Exercises the share, sign-in, payment and push paths that page script reaches through the bridge
 * registered as local_telvolio_obj on the main screen's LocalBrowser. setUp resets singletons and
 * config, starts MainActivity and keeps its controller, web view shadow and bridge; each test
 * calls the bridge or page, then waits for what the app does on its own threads: a started
 * activity, a toast, a dialog, or script evaluated or loaded in the web view. install makes a
 * client package visible before a platform's path is taken.
 */
package com.telvolio.webapp.manage;

import static com.telvolio.webapp.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.kwvfknl.wxapi.WXEntryActivity;
import com.telvolio.kwvfknl.wxapi.WXPayEntryActivity;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

/** J14-J17 sharing and its result, J51 sign-in, J52 payment, J53-J54 push, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareSignInPayPushTest {
    private Application app;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity main;
    private LocalBrowser browser;
    private ShadowWebView web;
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("0");
        app = RuntimeEnvironment.getApplication();
        screen = AppTestSupport.startMain();
        main = screen.get();
        browser = AppTestSupport.page(main).getLocalBrowser();
        web = shadowOf(browser);
        bridge = (Bridge) web.getJavascriptInterface("local_telvolio_obj");
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Waits for work that the app does on its own threads, then for the main thread. */
    private Intent awaitStarted() throws Exception {
        // Up to 50 rounds of a 50 ms sleep, about 2.5 s, each idling the main looper so results
        // posted from background threads run; returns null when nothing starts in time, and
        // callers then fail on that null.
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    private String awaitScript(String expected) throws Exception {
        // Stops as soon as the expected text is the last evaluated script or the last loaded url,
        // and otherwise waits the full 2.5 s, which is why "never" serves as a fixed wait. The
        // loaded url is returned when it matches, else the last script, so comparing the result
        // with expected fails when neither matched.
        for (int i = 0; i < 50 && !expected.equals(web.getLastEvaluatedJavascript()) && !expected.equals(web.getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return expected.equals(web.getLastLoadedUrl()) ? web.getLastLoadedUrl() : web.getLastEvaluatedJavascript();
    }

    /**
     * Menu item 0 opens a ShareDialog. Its grid is measured and laid out at 800 by 800 by hand,
     * since without a layout pass RecyclerView has no child views for getChildAt. Six platforms
     * are listed, and the sixth, index 5, copies the page's url and closes the sheet.
     */
    @Test
    public void menuShareOffersThePlatformsAndCopiesTheLink() {
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.mRlv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, 800);
        assertEquals(6, grid.getAdapter().getItemCount());
        View copy = grid.getChildAt(5);
        assertEquals("复制当前链接", ((TextView) copy.findViewById(R.id.tvShareName)).getText().toString());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!sheet.isShowing());

        // onWebShareInfo from the page shows a dialog again and keeps the page's title in the
        // ShareManage singleton, read here by reflection.
        AppTestSupport.page(main).onWebShareInfo("Spring sale", "Look", "https://www.example.com/a.png");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("the page's title is shared", "Spring sale",
                org.robolectric.util.ReflectionHelpers.getField(ShareManage.getInstance(main), "title"));
    }

    @Test
    public void qqShareIsReceivedAndThePageHearsIt() throws Exception {
        bridge.share("{\"title\":\"Hello\",\"content\":\"Look\",\"targetUrl\":\"https://www.example.com/\",\"imageurl\":\"\",\"platform\":\"qq\",\"callbackMethod\":\"onShared\"}");
        awaitScript("never");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastEvaluatedJavascript().contains("onShared('1')"));

        Intent answer = new Intent().putExtra("key_response", "{\"ret\":-1}");
        main.onActivityResult(10104, Activity.RESULT_CANCELED, answer);
        idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastEvaluatedJavascript().contains("onShared('0')"));
    }

    @Test
    public void weChatShareComesBackThroughItsEntryActivity() throws Exception {
        install("com.tencent.mm");
        bridge.share("{\"title\":\"Hello\",\"content\":\"Look\",\"targetUrl\":\"https://www.example.com/\",\"imageurl\":\"\",\"platform\":\"weixin\",\"callbackMethod\":\"onShared\"}");
        Intent answer = awaitStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        idle();
        assertTrue(entry.isFinishing());
        assertTrue(web.getLastEvaluatedJavascript().contains("onShared('1')"));
    }

    @Test
    public void weiboShareNeedsASignInWhichIsRefused() throws Exception {
        bridge.share("{\"title\":\"Hello\",\"content\":\"Look\",\"targetUrl\":\"https://www.example.com/\",\"imageurl\":\"\",\"platform\":\"sina\",\"callbackMethod\":\"onShared\"}");
        awaitScript("never");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastEvaluatedJavascript().contains("onShared('0')"));

        install("com.sina.weibo");
        bridge.share("{\"title\":\"Hello\",\"content\":\"Look\",\"targetUrl\":\"https://www.example.com/\",\"imageurl\":\"\",\"platform\":\"sina\",\"callbackMethod\":\"onShared\"}");
        Intent answer = awaitStarted();
        assertEquals(MainActivity.class.getName(), answer.getComponent().getClassName());
        screen.newIntent(answer);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAreFetchedThenShared() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File picture = new java.io.File(app.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = android.net.Uri.fromFile(picture).toString();
        bridge.shareImage("{\"title\":\"Photo\",\"content\":\"Look\",\"imageurl\":\"" + url + "\"}");
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof ShareDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        bridge.shareMultiImage(url + "," + url, "Two photos");
        Intent moments = awaitStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertEquals(2, moments.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("Two photos", moments.getStringExtra("Kdescription"));
    }

    @Test
    public void signInIsRefusedOnEachPlatform() throws Exception {
        bridge.login("{\"platform\":\"QQ\",\"callbackMethod\":\"onLogin\"}");
        awaitScript("never");
        assertEquals("登录错误", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        bridge.login("{\"platform\":\"WEIXIN\",\"forwardurl\":\"\",\"callbackMethod\":\"onLogin\"}");
        Intent answer = awaitStarted();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        bridge.login("{\"platform\":\"SINA\",\"forwardurl\":\"\",\"callbackMethod\":\"onLogin\"}");
        awaitScript("never");
        assertEquals("授权异常", ShadowToast.getTextOfLatestToast());

        screen.pause().stop().destroy();
        MainActivity again = AppTestSupport.startMain().get();
        Bridge second = (Bridge) shadowOf(AppTestSupport.page(again).getLocalBrowser()).getJavascriptInterface("local_telvolio_obj");
        second.login("{\"platform\":\"QQ\",\"callbackMethod\":\"onLogin\"}");
        idle();
        Object asking = null;
        // The toast's text is read from its shadow and its context from the Toast's mContext
        // field; the last matching toast wins.
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            if ("qq登录...".equals(ReflectionHelpers.getField(Shadow.extract(toast), "text"))) {
                asking = ReflectionHelpers.getField(toast, "mContext");
            }
        }
        assertEquals("the new screen signs in", again, asking);
    }

    @Test
    public void paymentsAreAnsweredUnpaidToThePage() throws Exception {
        install("com.tencent.mm");
        bridge.pay("{\"appid\":\"wx00000000000001\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}",
                "WEIXIN", "onPaid");
        idle();
        Intent answer = awaitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("javascript:onPaid(\"-2\")", awaitScript("javascript:onPaid(\"-2\")"));

        bridge.pay("app_id=2021000000000000&biz_content=%7B%7D&sign=abc", "ALIPAY", "onPaid");
        assertEquals("javascript:onPaid(\"6001\")", awaitScript("javascript:onPaid(\"6001\")"));
    }

    @Test
    public void pushTagsAndMessagesReachThePage() throws Exception {
        bridge.registerPushTag("news,sport", "onTags");
        assertEquals("javascript:onTags('0')", awaitScript("javascript:onTags('0')"));
        bridge.registerPushTag(null, "onTags");
        assertEquals("至少添加一个Tag", ShadowToast.getTextOfLatestToast());

        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "new offer")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"callback\":\"onPush\",\"code\":3}");
        assertNotNull(app.getPackageManager().queryBroadcastReceivers(message, 0));
        app.sendBroadcast(message);
        assertEquals("javascript:onPush('3')", awaitScript("javascript:onPush('3')"));
    }
}
