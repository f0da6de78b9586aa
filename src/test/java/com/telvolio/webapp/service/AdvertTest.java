/*
 * Tests the splash advert against a local server that serves a PNG, a four-byte mp4 and the advert
 * description set by server.advert. SplashActivity starts DownloadAdveService, which saves the
 * file and the serialized advert through SPUtils; a later splash reads them back, shows the
 * picture or plays the video while the skip label counts down, and opens the advert's link. setUp
 * stores isfirst as 1 and mounts external storage so files can be saved; tearDown stops the
 * server.
 */
package com.telvolio.webapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.server.StandInServer;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.activity.ThirdpartyActivity;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.video.TexureviewVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** J6 the advert fetched and stored, J4 shown on the next start, J5 its link opened. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetSingletons();
        app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isfirst", 1);
        // the device's shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Both the overall state and the state for the app's external cache dir are set, so a
        // check against either reports mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), android.os.Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The mp4 body is only four bytes, so later playback relies on the media info given to
        // ShadowMediaPlayer rather than on the file.
        server = new StandInServer().file("spring.png", png.toByteArray()).file("spring.mp4", new byte[]{0, 0, 0, 24})
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash, and runs the advert service it asks for, as Android would. */
    private void startSplashAndItsAdvertService() throws Exception {
        // Robolectric records started services without running them, so the queue is drained, the
        // last DownloadAdveService intent kept, and the service created and started with it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent download = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DownloadAdveService.class.getName())) {
                download = started;
            }
        }
        assertNotNull(download);
        Robolectric.buildService(DownloadAdveService.class, download).create().startCommand(0, 1);
    }

    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round; the final
        // assert repeats the check so a timeout fails with the given message.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.call());
    }

    @Test
    public void pictureAdvertIsFetchedThenShownAndItsLinkOpens() throws Exception {
        server.advert("spring", "spring.png", "https://www.example.com/offer", 2000, false);
        startSplashAndItsAdvertService();
        await("picture saved", () -> !((String) SPUtils.get(app, "advName", "")).isEmpty());
        File saved = new File((String) SPUtils.get(app, "advName", ""));
        assertTrue(saved.exists());
        AdveMode stored = (AdveMode) ObjectSerializer.deserialize((String) SPUtils.get(app, "advObject", ""));
        assertEquals("spring", stored.getDatas().getAd_name());
        assertTrue("a release build logs no request or answer", ShadowLog.getLogsForTag("OkHttp").isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = (TextView) splash.findViewById(R.id.btnSkip);
        await("countdown of start page plus advert", () -> skip.getText().toString().equals("5s 跳过"));
        View picture = splash.findViewById(R.id.ivAdvertisement);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Intent link = null;
        // Drains the started activities and keeps the last one.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            link = started;
        }
        assertEquals(ThirdpartyActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.example.com/offer", link.getStringExtra("url"));

        server.advert("autumn", "spring.png", "https://www.example.com/offer", 2000, false);
        startSplashAndItsAdvertService();
        await("the new picture replaces the old one", () -> !saved.exists()
                && new File(saved.getParentFile(), "autumn.png").exists());
    }

    @Test
    public void videoAdvertIsFetchedThenPlaysWhileCountingDown() throws Exception {
        // For a video advert the download is handed to VideoDownloadService, whose start the loop
        // waits for; until it has saved the file a splash finishes on its own countdown.
        // onHandleIntent is then called on the test thread, so the stored path can be checked
        // right after it returns.
        server.advert("summer", "spring.mp4", "https://www.example.com/summer", 0, true);
        startSplashAndItsAdvertService();
        Intent video = null;
        for (int i = 0; i < 100 && video == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            video = shadowOf(app).getNextStartedService();
        }
        assertEquals(VideoDownloadService.class.getName(), video.getComponent().getClassName());
        SplashActivity waiting = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("until the video is saved the start page counts down alone", waiting::isFinishing);
        Robolectric.buildService(VideoDownloadService.class, video).create().get().onHandleIntent(video);
        String expected = new File(Constants.CACHE_PATH, "adv_video.mp4").getAbsolutePath();
        assertEquals("the video is saved when the service's work ends", expected, SPUtils.get(app, "advName", ""));

        // the device's player knows the video: five seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        TexureviewVideo player = (TexureviewVideo) splash.findViewById(R.id.video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The surface is given by hand in place of the view being attached, and the looper is
        // idled so the player's posted work runs before isPlaying is read; pausing and resuming
        // the screen must pause and restart it.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        screen.pause();
        assertFalse("leaving the splash pauses the video", player.isPlaying());
        screen.resume();
        assertTrue(player.isPlaying());
        // onProgress(4) sets the label to 4s, and onCompletion starts MainActivity.
        splash.onProgress(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4s 跳过", ((TextView) splash.findViewById(R.id.btnSkip)).getText().toString());
        splash.onCompletion(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TexureviewVideo second = (TexureviewVideo) skipped.findViewById(R.id.video);
        second.onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        MediaPlayer playing = ReflectionHelpers.getField(second, "mp");
        // The player's handler gets message 1 before skip is clicked; afterwards the MediaPlayer
        // read from mp must be in the END state, which ShadowMediaPlayer reaches on release.
        ReflectionHelpers.<Handler>getField(second, "handler").sendEmptyMessage(1);
        skipped.findViewById(R.id.btnSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skip stops the video", ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        // A player built on the app context has no listener; after a second of looper time and
        // message 1 on its handler it must still be playing.
        TexureviewVideo alone = new TexureviewVideo(app);
        alone.setUrl(expected);
        alone.onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        alone.start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ReflectionHelpers.<Handler>getField(alone, "handler").sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a video with no listener plays on", alone.isPlaying());
    }
}
