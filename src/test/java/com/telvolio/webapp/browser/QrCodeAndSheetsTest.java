/*
 * Drives the QR scan paths, the long-press sheet on a picture, the other-browser chooser and the
 * more-tab popup in the local browser (webType "0"). Native graphics mode makes real Bitmap pixels
 * and PNG files, so qrPicture draws a real QR code with ZXing. scan() passes that picture to a
 * real CaptureActivity and returns the scanner's result to the main screen, as the reply to the
 * pending request. A scan is requested from the side list or by the page through the bridge; the
 * answer shows up as a loaded URL, a dialog or clipboard content.
 */
package com.telvolio.webapp.browser;

import static com.telvolio.webapp.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** J18 native scan, J19 the page's scan, J20 long-press sheet, J25 other browser, J30 tab popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeAndSheetsTest {
    private Application app;
    private MainActivity main;
    private LocalBrowser browser;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("0");
        app = RuntimeEnvironment.getApplication();
        // All three permissions are granted before startup, so the camera and picture-reading
        // steps below go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main = AppTestSupport.startMain().get();
        browser = AppTestSupport.page(main).getLocalBrowser();
    }

    /** A PNG of the QR code of text, as the camera or a page would show it. */
    private File qrPicture(String text) throws Exception {
        // The code is encoded at 200 by 200 so that each matrix cell maps to exactly one bitmap
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set cells become opaque black and clear cells opaque white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Every call writes the same file, so each picture replaces the previous one.
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The scanner that was started, shown the picture; its answer goes back to the main screen. */
    private void scan(String text) throws Exception {
        // Takes the next activity started for a result, so a scan must have been requested just
        // before; it must be the scanner, under request code 1000.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1000, request.requestCode);
        // The scanner gets a copy of the request plus the picture's file Uri as data, and runs
        // through setup before its result is read.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(request.intent).setData(Uri.fromFile(qrPicture(text)))).setup().get();
        // The scanner's own result code and intent go back to the main screen exactly as the
        // framework would deliver them.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    @Test
    public void nativeScanLoadsALinkAndShowsOtherText() throws Exception {
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // The item at position 1 of the side list has just requested a scan; a scanned link is
        // loaded into the page.
        scan("https://www.example.com/scanned");
        assertEquals("https://www.example.com/scanned", shadowOf(browser).getLastLoadedUrl());

        // Waits in real time, which the paused looper clock does not count, before the next scan
        // request.
        Thread.sleep(1100);
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        scan("just some text");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Scanned text that is not a link is shown as the message of a dialog.
        assertEquals("just some text", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void pageScanAnswersItsCallback() throws Exception {
        Bridge bridge = (Bridge) shadowOf(browser).getJavascriptInterface("local_telvolio_obj");
        // A scan started by the page answers by loading a javascript: URL that calls the named
        // callback with the text in double quotes.
        bridge.qrcoder("0", "onScan");
        idle();
        scan("TICKET-42");
        assertEquals("javascript:onScan(\"TICKET-42\")", shadowOf(browser).getLastLoadedUrl());

        Thread.sleep(1100);
        // No callback name is passed here, yet the answer still goes to onScan, the name given by
        // the earlier call.
        bridge.qrcoderWithCallback("0");
        idle();
        scan("TICKET-43");
        assertEquals("javascript:onScan(\"TICKET-43\")", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void longPressOnAPictureOffersItsActions() throws Exception {
        // The file Uri of a real QR picture is what the hit test reports as the long-pressed
        // image.
        String picture = Uri.fromFile(qrPicture("https://www.example.com/from-picture")).toString();
        WebView.HitTestResult hit = ReflectionHelpers.callConstructor(WebView.HitTestResult.class);
        ReflectionHelpers.callInstanceMethod(hit, "setType", ReflectionHelpers.ClassParameter.from(int.class, WebView.HitTestResult.IMAGE_TYPE));
        ReflectionHelpers.callInstanceMethod(hit, "setExtra", ReflectionHelpers.ClassParameter.from(String.class, picture));
        shadowOf(browser).setHitTestResult(hit);
        longPress();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The srcImageLayout row of the sheet is expected to be hidden for this picture.
        assertEquals(View.GONE, sheet.findViewById(R.id.srcImageLayout).getVisibility());

        sheet.findViewById(R.id.copyImageUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the picture's URL, exactly as the hit test reported it, on the clipboard.
        assertEquals(picture, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress();
        ShadowDialog.getLatestDialog().findViewById(R.id.qrCode).performClick();
        // The decoded link arrives later, off the immediate call, so the loop polls up to 30
        // times, sleeping 100 ms and idling the main looper each time, about three seconds in all.
        for (int i = 0; i < 30 && !"https://www.example.com/from-picture".equals(shadowOf(browser).getLastLoadedUrl()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://www.example.com/from-picture", shadowOf(browser).getLastLoadedUrl());
    }

    /** A long press on the page, as the web view hands it to its long-click listener. */
    private void longPress() {
        // Calls the page's long-click handler directly with the browser view, which is how the web
        // view would pass on a long press.
        AppTestSupport.page(main).onLongClick(browser);
    }

    @Test
    public void otherBrowserListOpensThePageInTheChosenOne() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("org.example.browser", "org.example.browser.Browse"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.browser");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo("org.example.browser", "org.example.browser.Main"));

        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        // The item at position 4 of the side list opens the chooser dialog.
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) chooser.findViewById(R.id.rvBrowerList);
        // RecyclerView creates no rows until it is measured and laid out, so the size is fixed by
        // hand here.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The chosen browser is opened through its launcher activity, with the current page's URL
        // as data.
        assertEquals("org.example.browser.Main", open.getComponent().getClassName());
        assertEquals("https://www.example.com/", open.getDataString());

        // a browser with no launcher activity, picked after the first one has scrolled away
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("org.example.lite", "org.example.lite.Browse"));
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        idle();
        chooser = ShadowDialog.getLatestDialog();
        list = (android.support.v7.widget.RecyclerView) chooser.findViewById(R.id.rvBrowerList);
        // With a list one row high, child 0 is the first browser. After scrolling to position 1
        // and laying out again, child 0 is the second. The last pick, "lite", has no launcher
        // activity, so its browse activity is started.
        oneRowHigh(list);
        list.getChildAt(0).performClick();
        list.scrollToPosition(1);
        oneRowHigh(list);
        list.getChildAt(0).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        assertEquals("org.example.lite.Browse", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays the list out one row high, so only one browser shows at a time. */
    private static void oneRowHigh(View list) {
        // An exact height of 1 pixel leaves room for only one row, so only one browser is shown at
        // a time.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1);
    }

    @Test
    public void moreTabShowsItsPopupMenu() {
        View more = main.mTabHost.getTabWidget().getChildTabViewAt(3);
        long now = android.os.SystemClock.uptimeMillis();
        // A down touch alone on the tab at index 3 is enough to show the popup.
        more.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView entries = (ListView) popup.getContentView().findViewById(R.id.lvActionMenus);
        // The popup lists two entries; the second reads "Scan" and is drawn in the fixed color
        // 0xFFE53935.
        assertEquals(2, entries.getAdapter().getCount());
        TextView scan = (TextView) entries.getAdapter().getView(1, null, entries);
        assertEquals("Scan", scan.getText().toString());
        assertEquals(0xFFE53935, scan.getCurrentTextColor());
    }

    /**
     * Same helper as in BridgeTest: the package name is set both on the activity and on its
     * application.
     */
    private static ResolveInfo resolveInfo(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }
}
