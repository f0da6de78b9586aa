/*
 * Checks the page's JavaScript bridge in the local browser (webType "0"), which is a platform
 * WebView itself. setUp starts the main screen and takes the Bridge registered under
 * local_telvolio_obj from the ShadowWebView; each test calls its @JavascriptInterface methods
 * directly, as page script would, and reads the app's answer. Answers reach the page as scripts
 * evaluated or URLs loaded into the web view, mostly after a post to the main looper, so js()
 * idles before reading. Device services (telephony, connectivity, wifi, packages, audio,
 * clipboard, fingerprint) are arranged through Robolectric shadows before each call.
 */
package com.telvolio.webapp.browser;

import static com.telvolio.webapp.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.ViewPagerActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

/** The page's bridge (window.local_telvolio_obj) in the system WebView: J11 helper scripts,
 *  J13 BSL tab, J21 image viewer, J23 cache, J27 refresh, J45-J49 device, apps, maps, volume,
 *  clipboard. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * These fields are set afresh in setUp for every test; web is the shadow of browser, and
     * bridge is the object browser exposes to page script.
     */
    private Application app;
    private MainActivity main;
    private WebFragment page;
    private LocalBrowser browser;
    private ShadowWebView web;
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("0");
        app = RuntimeEnvironment.getApplication();
        main = AppTestSupport.startMain().get();
        page = AppTestSupport.page(main);
        browser = page.getLocalBrowser();
        // LocalBrowser is itself a WebView, so it is shadowed directly, with no getView() step as
        // with the X5 browser.
        web = shadowOf(browser);
        bridge = (Bridge) web.getJavascriptInterface("local_telvolio_obj");
    }

    /**
     * Runs the main looper before reading, because the bridge posts its answers; only the most
     * recent script is kept, so each read must follow its own call and come before the next one.
     */
    private String js() {
        idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsTheHelperScriptsAndIsToldItIsReady() throws Exception {
        try (InputStream in = app.getAssets().open("bridge.js")) {
            // The \A delimiter matches only at the start of input, so the single token read is the
            // whole asset.
            String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // injectScriptFile must return the asset as Base64, and decoding it must give back the
            // same text.
            assertEquals(script, new String(Base64.decode(Utils.injectScriptFile(app, "bridge.js"), Base64.DEFAULT), "UTF-8"));
            // Every bridge method exposed to JavaScript, apart from the four named, must be quoted
            // by name in bridge.js. A new method missing from the script fails here with its name
            // in the message.
            for (Method method : Bridge.class.getDeclaredMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)
                        && !method.getName().matches("injectOk|getDescription|getCharset|readImageUrl")) {
                    assertTrue("BSL." + method.getName(), script.contains("'" + method.getName() + "'"));
                }
            }
        }
        // The page is finished first, as in a real load, before the page reports it is ready.
        web.getWebViewClient().onPageFinished(browser, "https://www.example.com/");
        bridge.injectOk();
        assertEquals("javascript:appFinishiLoad()", js());
        bridge.getDescription("An example page");
        // The description the page sends is kept in the AppConfig singleton, where any later
        // getInstance call can read it.
        assertEquals("An example page", AppConfig.getInstance(app).getDescription());
    }

    @Test
    public void textTabRunsItsBslFunctionInThePage() {
        long now = SystemClock.uptimeMillis();
        // The tab at index 2 is touched with a full down and up, as a finger would do; it runs a
        // page command instead of switching tabs.
        android.view.View tab = main.mTabHost.getTabWidget().getChildTabViewAt(2);
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("javascript:BSL.cleanCache()", js());
        assertEquals("the command tab is not opened", 0, main.mTabHost.getCurrentTab());
    }

    @Test
    public void markedPicturesOpenInTheViewerAtTheTappedOne() {
        web.getWebViewClient().onPageFinished(browser, "https://www.example.com/");
        // Two pictures are registered in order, so b.png, the one tapped below, is expected at
        // index 1 of a two-item list.
        bridge.readImageUrl("https://www.example.com/a.png");
        bridge.readImageUrl("https://www.example.com/b.png");
        // HitTestResult has no public constructor or setters, so reflection builds one that
        // reports an image at b.png.
        WebView.HitTestResult hit = ReflectionHelpers.callConstructor(WebView.HitTestResult.class);
        ReflectionHelpers.callInstanceMethod(hit, "setType", ReflectionHelpers.ClassParameter.from(int.class, WebView.HitTestResult.IMAGE_TYPE));
        ReflectionHelpers.callInstanceMethod(hit, "setExtra", ReflectionHelpers.ClassParameter.from(String.class, "https://www.example.com/b.png"));
        web.setHitTestResult(hit);
        bridge.openImage("https://www.example.com/b.png");
        idle();
        // The viewer gets its data in a Bundle extra named "bundle", which holds the list of
        // pictures and the tapped one's index.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getBundleExtra("bundle").getStringArrayList("list_image").size());
        assertEquals(1, viewer.getBundleExtra("bundle").getInt("index"));
    }

    @Test
    public void pageReadsAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.cache");
        try (FileWriter out = new FileWriter(cached)) {
            // Ten bytes are written, so the size reported below is exactly "10 B".
            out.write("0123456789");
        }
        bridge.getCacheSize("onSize");
        // The callback name comes back wrapped around a single-quoted size string.
        assertEquals("javascript:onSize('10 B')", js());
        bridge.cleanCache();
        idle();
        // Clearing shows a notice dialog and deletes files in the cache directory, including the
        // one written above.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cached.exists());
        // The paused looper's clock is moved two seconds ahead, so the delayed close of the notice
        // gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse("the clearing notice closes after a second", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullToRefreshReloadsAndThePageCanTurnItOff() {
        android.view.View layout = page.getView().findViewById(R.id.refreshLayout);
        // A pull-to-refresh with no argument reloads the page once.
        page.onRefresh(null);
        assertEquals(1, web.getReloadInvocations());
        // The page can switch the pull gesture off with "0" and back on with "1".
        bridge.downRefresh("0");
        assertFalse(layout.isEnabled());
        bridge.downRefresh("1");
        assertTrue(layout.isEnabled());
    }

    @Test
    public void pageLearnsTheDeviceAndTheNetwork() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The device id is set only after READ_PHONE_STATE is granted, so reading it is permitted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        bridge.getDeviceIdentifier("onId");
        // Only the call is checked, not the whole script around it.
        assertTrue(js().contains("onId('860000000000001')"));
        // getBuild returns its value straight to the caller instead of through a callback.
        assertEquals("1.0.0", bridge.getBuild());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is reported as 1, and no active network at all as 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge.netWorkState("onNet");
        assertEquals("javascript:onNet(1)", js());
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge.netWorkState("onNet");
        assertEquals("javascript:onNet(0)", js());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Android reports the SSID in double quotes; the page must receive it without them.
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(wifi).setConnectionInfo(info);
        bridge.getWifiSSID("onWifi");
        assertEquals("javascript:onWifi('Office');", js());
    }

    @Test
    public void pageChecksAndOpensInstalledAppsAndMaps() {
        // No package is installed yet, so the check answers 0; after installPackage the same check
        // answers 1.
        bridge.checkWX("onWx");
        assertEquals("javascript:onWx(0);", js());
        bridge.openApp("com.tencent.mm", "onOpen");
        // The app's answer is a single-quoted, object-like string holding the code and the package
        // name.
        assertTrue("an app not installed answers 0", js().contains("onOpen('{code:0,app:com.tencent.mm}')"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        bridge.checkWX("onWx");
        assertEquals("javascript:onWx(1);", js());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        // Resolving the package's launcher intent gives openApp an activity to start, and it then
        // answers code 1.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo("com.tencent.mm", "LauncherUI"));
        bridge.openApp("com.tencent.mm", "onOpen");
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(js().contains("onOpen('{code:1,app:com.tencent.mm}')"));

        bridge.checkMap("onMap", "TXMap");
        // The map check answers 0 for this map type, since no map app was made known to the
        // package manager.
        assertTrue(js().contains("onMap('{code:0,mapType:TXMap}')"));
        bridge.openMap("onMap", "BDMap");
        // openMap starts an intent whose data is the fixed URI for the map type it is given.
        assertEquals("baidumap://map/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageSetsVolumeAndBrightnessAndUsesTheClipboard() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        bridge.setMusicVolume("0.5");
        // The share is applied with integer rounding down; if the stream's maximum were 15, half
        // would give 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bridge.getMusicVolume("onVolume");
        // The share is reported as Java prints a float; with a volume of 7 out of 15 the page
        // would get 0.46666667.
        float share = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertTrue(js().contains("onVolume('" + share + "')"));
        bridge.setBrightness("0.3");
        // Brightness is set on the window on the main thread, so the looper must idle before the
        // window attributes are read.
        idle();
        assertEquals(0.3f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        bridge.copyText("copied text");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.getClipboardText("onClip");
        assertEquals("javascript:onClip('copied text')", js());
        // A clip holding only a raw URI must still be read as the text of that URI.
        clipboard.setPrimaryClip(android.content.ClipData.newRawUri("link", android.net.Uri.parse("https://www.example.com/a")));
        bridge.getClipboardText("onClip");
        assertEquals("a link is read as its text", "javascript:onClip('https://www.example.com/a')", js());
    }

    @Test
    public void fingerprintCheckAnswersThePage() {
        android.hardware.fingerprint.FingerprintManager reader = (android.hardware.fingerprint.FingerprintManager)
                app.getSystemService(Context.FINGERPRINT_SERVICE);
        // With no fingerprint hardware reported, the page is told "0", and the answer is loaded as
        // a javascript: URL rather than evaluated.
        bridge.fingerprint("onFinger");
        idle();
        assertEquals("no reader, no finger: the page hears 0", "javascript:onFinger(\"0\")", web.getLastLoadedUrl());

        org.robolectric.shadows.ShadowFingerprintManager finger = org.robolectric.shadow.api.Shadow.extract(reader);
        // Hardware and one enrolled finger are set up before the call; the success arrives only
        // after the check has started.
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        bridge.fingerprint("onFinger");
        finger.authenticationSucceeds();
        idle();
        assertEquals("javascript:onFinger(\"1\")", web.getLastLoadedUrl());
    }

    /**
     * Fills in the package name both on the activity and on its application, so code reading
     * either one finds the same package.
     */
    private static android.content.pm.ResolveInfo resolveInfo(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }
}
