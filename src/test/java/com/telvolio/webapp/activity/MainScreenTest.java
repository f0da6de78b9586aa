/*
 * Robolectric tests of the main screen with the system WebView. Each test clears singletons and
 * picks browser type "0", then starts MainActivity and keeps its current page and that page's
 * browser. It then drives the browser by calling its shadow's WebViewClient and WebChromeClient
 * callbacks directly, or works the screen's controls, and checks titles, bars, dialogs, history
 * calls and loaded URLs. Some tests start a second MainActivity, to check a destroyed screen or a
 * screen with a different configuration.
 */
package com.telvolio.webapp.activity;

import static com.telvolio.webapp.AppTestSupport.idle;
import static com.telvolio.webapp.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.fragment.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** J8 main screen, J9 page load, J10 load failure, J12 tabs, J26 history, J28 back and quit,
 *  J29 left drawer, J31 nav buttons, J32 copyright, J33 scroll, J34/J35 page-driven bars and
 *  orientation, J36 video full screen; system WebView (webType "0"). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set fresh in setUp for every test: page is the fragment of the tab shown at start, and
     * browser is that page's LocalBrowser.
     */
    private MainActivity main;
    private WebFragment page;
    private LocalBrowser browser;

    @Before
    public void setUp() throws Exception {
        // The order matters: singletons go first, so config("0") builds a new AppConfig, which
        // startMain then reads.
        AppTestSupport.forgetSingletons();
        AppTestSupport.config("0");
        main = AppTestSupport.startMain().get();
        page = page(main);
        browser = page.getLocalBrowser();
    }

    @Test
    public void buildsTheConfiguredScreen() {
        assertEquals("Home", main.title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivOpenLeft).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.share).getVisibility());
        // The status-bar strip is expected to carry the configured opaque blue, 0xFF1565C0.
        assertEquals(0xFF1565C0, ((ColorDrawable) main.barHeight.getBackground()).getColor());
        TabWidget tabs = main.mTabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals("Home", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tab_title)).getText());
        // The second tab is expected to show no title text at all.
        assertEquals(View.GONE, tabs.getChildTabViewAt(1).findViewById(R.id.tab_title).getVisibility());
        ListView menu = (ListView) main.findViewById(R.id.listView);
        // There are ten menu rows, and the positions clickMenuItem gets below index into them.
        assertEquals(10, menu.getAdapter().getCount());
        assertEquals("https://www.example.com/", shadowOf(browser).getLastLoadedUrl());
        assertEquals("secure pages load no plain http", WebSettings.MIXED_CONTENT_NEVER_ALLOW, browser.getSettings().getMixedContentMode());
    }

    @Test
    public void pageShowsProgressAndTakesItsTitleWhenTheTabHasNone() {
        ProgressBar progress = (ProgressBar) page.getView().findViewById(R.id.webProgress);
        // The shadow loads no real page, so the load is simulated by calling the client callbacks
        // by hand.
        shadowOf(browser).getWebViewClient().onPageStarted(browser, "https://www.example.com/", null);
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(browser).getWebChromeClient().onReceivedTitle(browser, "Example Domain");
        assertEquals("the tab's own title stays", "Home", main.title.getText().toString());
        // the page finishes, so its load timer stops and offers no reload in a later test
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);

        // Tab index 2 is expected to have no title of its own, so the title its page receives
        // becomes the screen title.
        main.mTabHost.setCurrentTab(2);
        idle();
        LocalBrowser untitled = page(main).getLocalBrowser();
        shadowOf(untitled).getWebChromeClient().onReceivedTitle(untitled, "Example Domain");
        assertEquals("Example Domain", main.title.getText().toString());
    }

    @Test
    public void loadFailureShowsTheErrorPanelAndReloads() {
        // Here -2 is WebViewClient.ERROR_HOST_LOOKUP, given through the four-argument
        // onReceivedError. The panel must show that code as it is.
        shadowOf(browser).getWebViewClient().onReceivedError(browser, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.example.com/");
        View panel = page.getView().findViewById(R.id.reload);
        assertNotNull(panel);
        assertEquals(View.GONE, browser.getVisibility());
        assertEquals("连接错误", ((TextView) page.getView().findViewById(R.id.error)).getText());
        assertEquals("错误代码: -2", ((TextView) page.getView().findViewById(R.id.errorCode)).getText());
        // One click on the panel must cause exactly one reload on the same browser.
        panel.performClick();
        assertEquals(1, shadowOf(browser).getReloadInvocations());
    }

    /** Starts a page on a screen whose load times out after a second. */
    private static void startSlowPage(MainActivity screen) {
        ReflectionHelpers.setField(page(screen), "loadingTime_70", 1);
        LocalBrowser slow = page(screen).getLocalBrowser();
        // The load is started on the current page's own browser after its timeout has been
        // shortened.
        shadowOf(slow).getWebViewClient().onPageStarted(slow, "https://www.example.com/slow", null);
    }

    @Test
    public void stalledPageOffersAReloadUnlessItsScreenIsGone() throws Exception {
        startSlowPage(main);
        // Waits in real time, longer than the one-second timeout, then idles so the work the timer
        // posted to the main thread runs.
        Thread.sleep(2500);
        idle();
        android.app.Dialog stalled = ShadowDialog.getLatestDialog();
        assertEquals("数据加载失败", ((TextView) stalled.findViewById(R.id.dialogMessage)).getText().toString());
        // The dialog's OK button is expected to reload the stalled browser once.
        stalled.findViewById(R.id.dialogOk).performClick();
        assertEquals(1, shadowOf(browser).getReloadInvocations());

        // A second screen is destroyed before its timer runs out, to check that its stalled-load
        // dialog never appears.
        ActivityController<MainActivity> gone = AppTestSupport.startMain();
        startSlowPage(gone.get());
        gone.pause().stop().destroy();
        Thread.sleep(2500);
        idle();
        // The same dialog object still being the latest means no new dialog was shown after the
        // first.
        assertEquals("a closed screen offers nothing", stalled, ShadowDialog.getLatestDialog());
    }

    @Test
    public void retappingATabTakesItBackToItsStartPage() {
        // touch sends only ACTION_DOWN, so retapping the current tab must react to the down touch
        // alone and load its start URL again.
        browser.loadBaseUrl("https://www.example.com/elsewhere");
        touch(main.mTabHost.getTabWidget().getChildTabViewAt(0));
        assertEquals("https://www.example.com/", shadowOf(browser).getLastLoadedUrl());

        // Switching to tab 1 shows its own title and loads its own start URL in a new page.
        main.mTabHost.setCurrentTab(1);
        idle();
        assertEquals("News", main.title.getText().toString());
        assertEquals("https://www.example.com/news", shadowOf(page(main).getLocalBrowser()).getLastLoadedUrl());
    }

    @Test
    public void leftMenuAndNavButtonsStepThroughHistoryAndReload() {
        ShadowWebView web = shadowOf(browser);
        // Two pushed entries give the shadow a back history for the menu's back row to use.
        web.pushEntryToHistory("https://www.example.com/a");
        web.pushEntryToHistory("https://www.example.com/b");
        // Row 6 is expected to go back and row 7 to reload. Row 5, clicked between them, must not
        // reload, since the count stays at 1.
        clickMenuItem(6);
        assertEquals(1, web.getGoBackInvocations());
        clickMenuItem(5);
        clickMenuItem(7);
        assertEquals(1, web.getReloadInvocations());

        // With dynamicLeftNavigation set to "7", the nav button is expected to act like menu row
        // 7, so the reload count rises to 2.
        main.dynamicLeftNavigation = "7";
        main.findViewById(R.id.ivOpenLeft).performClick();
        assertEquals(2, web.getReloadInvocations());
    }

    @Test
    public void backStepsThroughHistoryThenAsksBeforeQuitting() {
        shadowOf(browser).pushEntryToHistory("https://www.example.com/a");
        shadowOf(browser).pushEntryToHistory("https://www.example.com/b");
        // Expected sequence: the first press goes back in history, the second shows no dialog, and
        // the third shows the quit dialog.
        main.onBackPressed();
        assertEquals(1, shadowOf(browser).getGoBackInvocations());
        main.onBackPressed();
        assertEquals(null, ShadowDialog.getLatestDialog());
        main.onBackPressed();
        android.app.Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals("确定退出吗？", ((TextView) quit.findViewById(R.id.dialogMessage)).getText());
        // Cancel must close the dialog and leave the activity running.
        quit.findViewById(R.id.dialogCancel).performClick();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void navButtonOpensTheDrawerWhoseItemsActAndLoadLinks() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
        // The load is completed first, so no stalled-load dialog can appear during the drawer's
        // slide. settle alone runs 12 s of looper time.
        shadowOf(browser).getWebViewClient().onPageStarted(browser, "https://www.example.com/", null);
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);
        main.findViewById(R.id.ivOpenLeft).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Row 2 is expected to start AboutActivity. Row 9 is expected to load the help link into
        // the current browser and close the drawer.
        clickMenuItem(2);
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        clickMenuItem(9);
        settle(drawer);
        assertEquals("https://www.example.com/help", shadowOf(browser).getLastLoadedUrl());
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void copyrightOpensItsLink() {
        TextView copyright = (TextView) main.findViewById(R.id.copyright);
        assertEquals("© Telvolio", copyright.getText().toString());
        copyright.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/about", link.getDataString());
    }

    @Test
    public void scrollingHidesTheBarsUntilThePageIsPulledBack() {
        // A negative distance hides the bars. touchHide flips at once, but the nav bar is only
        // GONE after the looper runs, hence the idle. A positive distance shows it again without
        // one.
        page.onTouchMoveWithCancel(-200, false);
        assertTrue(main.touchHide);
        idle();
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        page.onTouchMoveWithCancel(200, false);
        assertFalse(main.touchHide);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());

        // Once the page itself has hidden the bar, a scroll must leave touchHide alone.
        main.jsNavCallGone = true;
        page.onTouchMoveWithCancel(-200, false);
        assertFalse("a bar the page hid is left to the page", main.touchHide);
    }

    @Test
    public void pageHidesAndColoursTheBarsAndTurnsTheScreen() {
        // Both the page's controlNavigatorLayout and the activity's controlBottomTabLayout take
        // "0" to hide and "1" to show.
        page.controlNavigatorLayout("0");
        main.controlBottomTabLayout(true, "0");
        idle();
        assertTrue(main.jsNavCallGone);
        assertEquals(View.GONE, main.tabhostParent.getVisibility());
        page.controlNavigatorLayout("1");
        main.controlBottomTabLayout(true, "1");
        idle();
        assertFalse(main.jsNavCallGone);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, main.tabhostParent.getVisibility());
        // "#FF0000" parses to 0xFFFF0000, the opaque red the strip is expected to take.
        page.onSetStateBarColor("#FF0000");
        idle();
        assertEquals(0xFFFF0000, ((ColorDrawable) main.barHeight.getBackground()).getColor());
        // Orientation code "2" is expected to request landscape.
        page.onCreenOrientation("2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void fullScreenVideoHidesTheNavBar() {
        View video = new View(main);
        // Showing the custom view fills the full-screen frame and hides the nav bar, and hiding it
        // brings the bar back.
        shadowOf(browser).getWebChromeClient().onShowCustomView(video, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        shadowOf(browser).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());

        // config returns the same AppConfig the running screen uses, and nothing clears it in
        // between, so isNav false is read by the screen started next.
        AppTestSupport.config("0").isNav = false;
        MainActivity plain = AppTestSupport.startMain().get();
        LocalBrowser without = page(plain).getLocalBrowser();
        shadowOf(without).getWebChromeClient().onShowCustomView(new View(plain), null);
        shadowOf(without).getWebChromeClient().onHideCustomView();
        assertEquals("a screen without the bar keeps it hidden", View.GONE, plain.findViewById(R.id.navLayout).getVisibility());
    }

    /** Runs the drawer's slide to its end: it moves on each drawn frame, which Robolectric skips. */
    private static void settle(DrawerLayout drawer) {
        // Forty rounds of a 300 ms idle advance 12 s of looper time, with computeScroll stepping
        // the drawer's scroller after each one.
        for (int i = 0; i < 40; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    /** A tap on a row of the left menu, as the list reports it. */
    private void clickMenuItem(int position) {
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only the down event is sent, so no click completes, and whatever reacts must do so on
        // the touch itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

}
