/*
 * Robolectric tests of start-up: the Application built from the manifest, the guide on a first
 * run, the splash countdown and skip on later runs, and the link-opening activity. Each test
 * clears singletons first. The first-run flag lives in SPUtils under "isfirst": it reads 0 until
 * the guide is finished and 1 after, and later-run tests set it to 1 themselves. Screens opened
 * are read through nextScreen from the application shadow's queue of started activities.
 */
package com.telvolio.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.views.GuideViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/** J1 process start-up, J2 guide, J3 splash countdown and skip, J7 deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationSetsUpDatabaseServerPushAndCachePath() {
        assertTrue(app instanceof MainApplication);
        // The inserted row is read back through loadAll, which shows the database was open and
        // usable after start-up.
        MainApplication.ipDao.insert(new IpModel(null, "ads.example.com", 1, 0));
        assertEquals("ads.example.com", MainApplication.ipDao.loadAll().get(0).getHots());
        assertNotNull(MainApplication.getServerAPI());
        // The cache path constant must equal the external cache dir, which shows it was filled in
        // at start-up.
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), Constants.CACHE_PATH);

        // -1 marks "no answer yet". The test takes 0 as success, and the looper idle lets a
        // callback posted to the main thread arrive.
        final AtomicInteger answer = new AtomicInteger(-1);
        Set<String> tags = new HashSet<>();
        tags.add("news");
        JPushInterface.setTags(app, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> t) {
                answer.set(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push was initialised at start-up", 0, answer.get());
    }

    @Test
    public void firstRunShowsTheGuideAndItsLastPageOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideViewPager guide = (GuideViewPager) splash.findViewById(R.id.page);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Three guide pages, indices 0 to 2, so index 2 is the last.
        assertEquals(3, guide.getAdapter().getCount());

        // This first touch lands on page 0 and must open nothing.
        touch(guide);
        assertNull("a touch before the last page stays in the guide", nextScreen());

        guide.setCurrentItem(2, false);
        touch(guide);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Finishing the guide stores isfirst = 1, so the next launch skips it.
        assertEquals(1, SPUtils.get(app, "isfirst", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunsCountDownIntoTheMainScreen() throws Exception {
        SPUtils.put(app, "isfirst", 1);
        // A splash destroyed mid-countdown must open nothing. 2.5 s of real time passes before its
        // looper work runs.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a splash left during its countdown opens nothing", nextScreen());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = (TextView) splash.findViewById(R.id.btnSkip);
        assertEquals(View.GONE, splash.findViewById(R.id.page).getVisibility());
        Intent next = null;
        // Polls for up to 60 × 100 ms = 6 s of real time and stops at the first started screen.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // While the label still starts with "2s", the countdown is running, so the splash must
            // not be finishing yet.
            if (skip.getText().toString().startsWith("2s")) {
                assertFalse(splash.isFinishing());
            }
            next = nextScreen();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The skip label must keep its seconds-then-text pattern through to the end.
        assertTrue(skip.getText().toString().endsWith("s 跳过"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() {
        SPUtils.put(app, "isfirst", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnSkip).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkOpensTheSplashAndOtherLinksDoNot() {
        // The scheme must match the manifest's filter for resolveActivity to pick HtmlOpenApp.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bslcom.telvolio.kwvfknl://open"));
        assertEquals(HtmlOpenApp.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        HtmlOpenApp opener = Robolectric.buildActivity(HtmlOpenApp.class, link).setup().get();
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(opener.isFinishing());

        // A link with another scheme, sent straight to HtmlOpenApp, must start nothing, but the
        // activity must still finish.
        HtmlOpenApp other = Robolectric.buildActivity(HtmlOpenApp.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bslother://open"))).setup().get();
        assertNull(nextScreen());
        assertTrue(other.isFinishing());
    }

    private Intent nextScreen() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one, or
        // null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at (100, 100) form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
