/*
 * Runs the app with webType "1" under Robolectric and checks the screens that host an X5Browser: a
 * main tab's page, the in-app browser ThirdpartyActivity, and AboutActivity. Robolectric loads no
 * real pages, so each test reaches the platform WebView through browser.getView() and calls its
 * WebViewClient and WebChromeClient callbacks by hand. Results are read back from the
 * ShadowWebView (last loaded URL, last evaluated script, reload count) and from the screen's
 * views. setUp resets the singletons and writes the config before any screen starts, so every test
 * begins from the same state.
 */
package com.telvolio.webapp.activity;

import static com.telvolio.webapp.AppTestSupport.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.browser.WebViewPromptsTest;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.fragment.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The X5 browser (webType "1"): J9 a tab's page, J10 its failure, J22 About, J59 the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class X5ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Singletons go first, so state cached by an earlier test in the same JVM does not carry
        // over; the config written next is then what startMain reads.
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("1");
    }

    @Test
    public void tabLoadsItsPageInX5WithProgressAndFailurePanel() {
        MainActivity main = AppTestSupport.startMain().get();
        WebFragment page = page(main);
        X5Browser browser = page.getX5Browser();
        // The cast expects X5Browser.getView() to hand back a platform WebView here; shadowOf then
        // exposes what that view was asked to load.
        ShadowWebView web = shadowOf((WebView) browser.getView());
        // The tab loads its page as soon as the main screen is set up, with no client callback
        // needed.
        assertEquals("https://www.example.com/", web.getLastLoadedUrl());
        WebSettings settings = ((WebView) browser.getView()).getSettings();
        assertFalse("file pages reach no other origin", settings.getAllowUniversalAccessFromFileURLs());
        assertEquals("secure pages load no plain http", WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        // The page is started first, as a real load would, and only then is progress reported; the
        // bar must then show the 60 that was reported.
        web.getWebViewClient().onPageStarted((WebView) browser.getView(), "https://www.example.com/", null);
        web.getWebChromeClient().onProgressChanged((WebView) browser.getView(), 60);
        ProgressBar progress = (ProgressBar) page.getView().findViewById(R.id.webProgress);
        assertEquals(60, progress.getProgress());

        // -8 is the platform's WebViewClient.ERROR_TIMEOUT; the failure panel is expected to show
        // the raw code after its fixed label.
        web.getWebViewClient().onReceivedError((WebView) browser.getView(), -8, "timeout", "https://www.example.com/");
        assertEquals("错误代码: -8", ((TextView) page.getView().findViewById(R.id.errorCode)).getText());
        page.getView().findViewById(R.id.reload).performClick();
        // A count of exactly 1 shows that one click on the panel's reload button causes one reload
        // and no more.
        assertEquals(1, web.getReloadInvocations());
        // the page finishes, so its load timer stops and offers no reload in a later test
        web.getWebChromeClient().onProgressChanged((WebView) browser.getView(), 100);
    }

    @Test
    public void x5PageUsesTheBridgeAndItsCommandsReachTheApp() {
        MainActivity main = AppTestSupport.startMain().get();
        X5Browser browser = page(main).getX5Browser();
        WebView inner = (WebView) browser.getView();
        ShadowWebView web = shadowOf(inner);
        // The bridge is looked up by the script name it is registered under, and its methods are
        // then called directly, as page script would call them.
        com.telvolio.webapp.browser.Bridge bridge = (com.telvolio.webapp.browser.Bridge) web.getJavascriptInterface("local_telvolio_obj");
        bridge.injectOk();
        // The reply to injectOk is posted to the main looper rather than run inline, so the looper
        // must idle before the evaluated script can be read.
        AppTestSupport.idle();
        assertEquals("javascript:appFinishiLoad()", web.getLastEvaluatedJavascript());

        // CALL_PHONE is granted before the tel: link is tapped; the test then expects a dial
        // screen, not a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Returning true tells the WebView not to load the tel: URL itself, because the app has
        // taken it over.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Request code 1000 is the one the scanner is started with, as QrCodeAndSheetsTest
        // asserts; a scanned link in the "data" extra is loaded into the tab.
        main.onActivityResult(1000, android.app.Activity.RESULT_OK, new Intent().putExtra("data", "https://www.example.com/scanned"));
        AppTestSupport.idle();
        assertEquals("https://www.example.com/scanned", web.getLastLoadedUrl());
    }

    @Test
    public void x5PromptsAnswerThePageOnceItsUserHas() throws Exception {
        // Camera and storage are granted before startup, so the photo steps of the file chooser
        // below need no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppTestSupport.startMain().get();
        WebView inner = (WebView) page(main).getX5Browser().getView();
        WebChromeClient chrome = shadowOf(inner).getWebChromeClient();
        // The JsResult's receiver does nothing; only its cancelled state is read back through its
        // shadow.
        JsResult leave = new JsResult(result -> { });
        chrome.onJsConfirm(inner, "https://www.example.com/", "Leave?", leave);
        // Cancelling the dialog stands for closing it with back, and the confirm must then be
        // reported to the page as cancelled, not accepted.
        ShadowDialog.getLatestDialog().cancel();
        AppTestSupport.idle();
        assertTrue("a confirm closed with back is cancelled", shadowOf(leave).wasCancelled());

        // A media content provider from WebViewPromptsTest is registered under the media store
        // authority, so the media store calls made while taking the photo have a provider to
        // reach.
        Robolectric.buildContentProvider(WebViewPromptsTest.MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
        // A one-slot array holds whatever the page's callback receives, because a lambda can only
        // capture effectively final locals.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> upload = value -> answer[0] = value;
        chrome.onShowFileChooser(inner, upload, WebViewPromptsTest.accepting("image/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // takePhoto plays the camera's part for the started chooser intent and returns the Uri of
        // the picture it produced.
        Uri photo = WebViewPromptsTest.takePhoto(chooser.intent);
        // The result carries no data intent, so the photo's Uri has to come from the camera output
        // the app set up, not from the result.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answer[0]);
        chrome.onShowFileChooser(inner, upload, WebViewPromptsTest.accepting("audio/*"));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // The second, cancelled chooser must answer the callback with null; a leftover value would
        // show the first photo being handed over again.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled upload is not handed the earlier photo", answer[0]);
    }

    @Test
    public void inAppBrowserShowsTheLinkWithItsTitleAndToolbar() {
        // The in-app browser takes the page to open from its "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdpartyActivity.class)
                .putExtra("url", "https://ads.example.com/offer");
        ThirdpartyActivity screen = Robolectric.buildActivity(ThirdpartyActivity.class, intent).setup().get();
        X5Browser browser = (X5Browser) screen.findViewById(R.id.browser);
        ShadowWebView web = shadowOf((WebView) browser.getView());
        assertEquals("https://ads.example.com/offer", web.getLastLoadedUrl());

        TextView title = (TextView) screen.findViewById(R.id.navTitle);
        // Before any page finishes, the title bar is empty.
        assertEquals("", title.getText().toString());
        web.getWebViewClient().onPageFinished((WebView) browser.getView(), "https://ads.example.com/offer");
        // Robolectric's web view reports the page's URL as its title
        assertEquals("https://ads.example.com/offer", title.getText().toString());

        // -2 is the platform's WebViewClient.ERROR_HOST_LOOKUP.
        web.getWebViewClient().onReceivedError((WebView) browser.getView(), -2, "net::ERR_NAME_NOT_RESOLVED", "https://ads.example.com/offer");
        View panel = screen.findViewById(R.id.reload);
        // The null check keeps a missing panel an assertion failure instead of a
        // NullPointerException.
        assertTrue("a failed page shows the error panel", panel != null && panel.isShown());
        screen.findViewById(R.id.img_refresh).performClick();
        assertEquals(1, web.getReloadInvocations());
        // A successful finish after the reload must hide the error panel again.
        web.getWebViewClient().onPageFinished((WebView) browser.getView(), "https://ads.example.com/offer");
        assertFalse(panel.isShown());
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() {
        // setup() takes the activity through create, start and resume, so its views are filled in
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.navTitle)).getText().toString());
        // The version shown is the app's version name, the same 1.0.0 that Bridge.getBuild returns
        // in BridgeTest.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_code)).getText().toString());
        View back = about.findViewById(R.id.ivBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(about.isFinishing());
    }
}
