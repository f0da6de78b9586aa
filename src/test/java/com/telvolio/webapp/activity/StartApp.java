package com.telvolio.webapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.server.StandInServer;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.views.GuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as Android does: the Application from the manifest, then the
 * launcher activity. On a first run the guide shows; a touch on its last page opens the main
 * screen. Each screen is drawn to target/screens/ and what it holds is printed.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the app's own server, here its stand-in: no advert yet, and this version is the newest
        StandInServer server = new StandInServer().start();
        // The server stops in finally, so a step that throws does not leave it running.
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        // The launcher activity is found through the manifest rather than named. Its layout must
        // hold a GuideViewPager with id page, or the cast below fails.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                getLaunchIntent()).setup().get();
        GuideViewPager guide = (GuideViewPager) splash.findViewById(R.id.page);
        shot(splash, "1-splash");
        System.out.println("Splash: guide of " + guide.getAdapter().getCount() + " pages shown: "
                + (guide.getVisibility() == View.VISIBLE));

        // Passing false turns off the smooth scroll, so the page changes at once.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        idle();
        shot(splash, "2-guide-last-page");
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at (100, 100) make a tap, which on the last page is
        // expected to start the next screen.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Robolectric records started activities instead of running them, so the main screen is
        // built here from the recorded intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Guide left for: " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        shot(main, "3-main");
        TabWidget tabs = main.mTabHost.getTabWidget();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
        }
        WebFragment page = (WebFragment) main.getCurrentFragment();
        System.out.println("Main screen: title \"" + main.title.getText() + "\", tabs [" + names + "], page loaded "
                + shadowOf(page.getLocalBrowser()).getLastLoadedUrl());
    }

    private static Intent getLaunchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The pixel size follows the qualifiers: 360 by 640 dp at xxhdpi (3×) gives 1080 by 1920.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // as a frame would: pictures loading in the background (Glide) learn their size and arrive
        root.getViewTreeObserver().dispatchOnPreDraw();
        // Ten rounds of a real 100 ms sleep and a looper idle give background loads about a second
        // to post their results.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At 1080 by 1920 with 4 bytes a pixel, each bitmap holds about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; its result is not needed here.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn: target/screens/" + name + ".png");
    }
}
