/*
 * Drives the WebViewClient and WebChromeClient that the app set on the main screen's LocalBrowser
 * by calling their callbacks directly, as the web view would, and checks the app's answers:
 * permission requests and chooser intents for uploads, dialogs for geolocation, alerts, confirms
 * and certificate errors, intents for tel, sms and other apps' links, local share and sign-in
 * commands, and empty responses for hosts stored through MainApplication.ipDao. setUp resets the
 * singletons and config, starts MainActivity and reads both clients back from the browser's
 * shadow, so every test calls the real clients of a new screen.
 */
package com.telvolio.webapp.browser;

import static com.telvolio.webapp.AppTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The system WebView's prompts and links: J37 upload, J38 geolocation, J39 location, J40 alert,
 *  confirm and certificate, J41 other apps, J42 the page's commands, J43 blocked hosts. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPromptsTest {
    private Application app;
    private MainActivity main;
    private LocalBrowser browser;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("0");
        app = RuntimeEnvironment.getApplication();
        main = AppTestSupport.startMain().get();
        browser = AppTestSupport.page(main).getLocalBrowser();
        // Taken from the shadow rather than built here, so the tests exercise exactly the clients
        // the app installed on its browser.
        client = shadowOf(browser).getWebViewClient();
        chrome = shadowOf(browser).getWebChromeClient();
    }

    /** An upload's file input, accepting files of this type. */
    public static WebChromeClient.FileChooserParams accepting(final String type) {
        // Only getAcceptTypes carries the given type; the mode is a single-file open, capture is
        // off, and title, hint and createIntent are all null, so any chooser a test sees was built
        // by the app rather than taken from createIntent.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Writes a file where the chooser's camera was told to save its photo, as the camera does. */
    public static Uri takePhoto(Intent chooser) throws Exception {
        // Takes the first EXTRA_INITIAL_INTENTS entry as the camera intent and writes five bytes
        // to the path of its EXTRA_OUTPUT uri, as a camera would before answering RESULT_OK with
        // no data; it throws if the chooser has no initial intents or the uri has no path.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileWriter out = new FileWriter(photo.getPath())) {
            out.write("photo");
        }
        return photo;
    }

    /**
     * Walks an upload through the chooser four times with one ValueCallback. With storage granted
     * and its stored key at "1", the first call asks only for CAMERA; once CAMERA is granted an
     * ACTION_CHOOSER is started. The results then hand the page a picked file's uri, the camera's
     * output uri for an image type, and null for a cancelled video choice.
     */
    @Test
    public void fileChosenForAnUploadIsHandedToThePage() throws Exception {
        // Created before the first chooser so that work done about the camera's output file finds
        // a provider under MediaStore.AUTHORITY and gets a file uri back from call.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // One-slot holder the anonymous callback can write into; each result overwrites it, null
        // included, so every assert sees only the latest answer.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        };
        // storage was granted before, the camera not yet: the camera is asked for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.put(app, "permission_storage_key", "1");
        chrome.onShowFileChooser(browser, page, accepting("*/*"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(browser, page, accepting("*/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File picked = new File(app.getCacheDir(), "notes.txt");
        try (FileWriter out = new FileWriter(picked)) {
            out.write("notes");
        }
        // The picked file's uri is returned as the result intent's data, and the page must receive
        // an array holding just that uri.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, answer[0]);

        // For an image type the chooser's first initial intent is a camera intent; after takePhoto
        // fills its output, a RESULT_OK with null data is answered with that output uri.
        chrome.onShowFileChooser(browser, page, accepting("image/*"));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        Uri photo = takePhoto(chooser.intent);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answer[0]);
        // The video chooser is cancelled with no data; the answer must become null rather than
        // keep the photo uri from the round before.
        chrome.onShowFileChooser(browser, page, accepting("video/*"));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled upload is not handed the earlier photo", answer[0]);
    }

    /**
     * With fine location already granted, clicking the positive button of the latest AlertDialog
     * must call the page's callback with allow set to true; idle lets posted work finish before
     * the check.
     */
    @Test
    public void pageAsksForThePositionAndTheUserAllowsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final boolean[] allowed = new boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("https://www.example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(allowed[0]);
    }

    /**
     * Calls the bridge registered under local_telvolio_obj, as page script would: the callback
     * name must be stored in AppConfig and fine location requested first, under request code 130.
     * The grant is then handed back through onRequestPermissionsResult with the same code and
     * permissions.
     */
    @Test
    public void pageAsksForTheLocationWithThePermissionFirst() {
        Bridge bridge = (Bridge) shadowOf(browser).getJavascriptInterface("local_telvolio_obj");
        bridge.getLocation("onPlace");
        assertEquals("onPlace", AppConfig.getInstance(app).getCallbackLocation());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(130, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the grant hands the request to the location SDK (its native library does not load on the JVM)
        main.onRequestPermissionsResult(130, asked, new int[]{0});
    }

    /**
     * Each JsResult's receiver keeps only the first result it is given. The positive button of the
     * alert and of the first confirm must confirm with true, and a confirm whose dialog is
     * cancelled must cancel its JsResult; idle runs posted work before each check.
     */
    @Test
    public void alertAndConfirmAreAnsweredByTheUser() {
        // the page waits for the first answer only, as the web view does
        final Boolean[] answers = new Boolean[2];
        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                if (answers[0] == null) {
                    answers[0] = result.getResult();
                }
            }
        });
        // Returning true tells the web view the app shows its own dialog and will complete the
        // JsResult itself.
        assertTrue(chrome.onJsAlert(browser, "https://www.example.com/", "Saved", alert));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answers[0]);

        JsResult confirm = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                if (answers[1] == null) {
                    answers[1] = result.getResult();
                }
            }
        });
        chrome.onJsConfirm(browser, "https://www.example.com/", "Delete?", confirm);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answers[1]);

        JsResult leave = new JsResult(result -> { });
        chrome.onJsConfirm(browser, "https://www.example.com/", "Leave?", leave);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue("a confirm closed with back is cancelled", shadowOf(leave).wasCancelled());
    }

    /**
     * The handler records proceed only and the SslError is null, so the dialog must be built
     * without reading the error; its message view holds fixed text, and clicking its OK view must
     * call proceed.
     */
    @Test
    public void certificateErrorGoesOnOnlyWhenTheUserSaysSo() {
        final boolean[] proceeded = new boolean[1];
        client.onReceivedSslError(browser, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网站安全证书来自未知授权中心\n是否继续", ((android.widget.TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        dialog.findViewById(R.id.dialogOk).performClick();
        assertTrue(proceeded[0]);
    }

    /**
     * A ResolveInfo is registered for the weixin intent so the package manager resolves it;
     * shouldOverrideUrlLoading must then return true and start a view intent with the same data,
     * while an https link returns false, which lets the web view load it.
     */
    @Test
    public void linksForOtherAppsOpenThoseApps() {
        Intent wechat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.Open";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(wechat, info);
        assertTrue(client.shouldOverrideUrlLoading(browser, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(browser, "https://www.example.com/next"));
    }

    @Test
    public void pageCommandsCallTextShareAndSignIn() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertFalse(client.shouldOverrideUrlLoading(browser, "https://www.example.com/hotel:list"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(browser, "tel:10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(browser, "sms:10086"));
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:10086", text.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(browser,
                "http://local/share?title=Hello&content=Look&imageurl=&targetUrl=https%3A%2F%2Fwww.example.com%2F"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.telvolio.webapp.dialog.ShareDialog);

        assertTrue(client.shouldOverrideUrlLoading(browser, "http://local/login?platform=qq&callbackMethod=onLogin"));
        idle();
        assertEquals("登录错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedHostsAreBlocked() {
        MainApplication.ipDao.insert(new IpModel(null, "Ads.Example.com", 1, 0));
        MainApplication.ipDao.insert(new IpModel(null, "https://www.example.com/track.gif", 1, 1));
        WebResourceResponse blocked = client.shouldInterceptRequest(browser, "https://ads.example.com/banner.js");
        assertNotNull(blocked);
        assertNull(blocked.getData());
        assertNotNull(client.shouldInterceptRequest(browser, "https://www.example.com/TRACK.gif"));
        assertNull(client.shouldInterceptRequest(browser, "https://www.example.com/track.gif?x=1"));
        assertNull(client.shouldInterceptRequest(browser, "https://www.example.com/app.js"));
    }

    /** The device's media scanner, which Android asks about a camera intent's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Treats arg as a file path and returns its file uri under EXTRA_STREAM; method and
            // extras are not read.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
