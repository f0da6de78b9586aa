/*
 * Runs the app's background services under Robolectric against a StandInServer that each test
 * builds and tearDown stops, then checks what they leave behind in the database, shared
 * preferences, files, notifications, dialogs and the media player. Services are built with
 * ServiceController and driven by explicit startCommand calls. Work that finishes later is waited
 * for with await, which keeps idling the main looper so that posted callbacks run. Several tests
 * read or write private fields by reflection (task, cacheLimitSize, mMediaPlayer, rawName), so
 * renaming those fields breaks these tests without any compile error.
 */
package com.telvolio.webapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.momo.fw.FloatActionController;
import com.momo.fw.service.FloatMonkService;
import com.telvolio.kwvfknl.R;
import com.telvolio.server.StandInServer;
import com.telvolio.webapp.AppTestSupport;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.modes.AudioEventMode;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** J44 blocked-host list, J24 automatic cache clearing, J55 update check and download,
 *  J56 floating window, J57 background audio. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Called at the start of every test, and again halfway through the forced-update test, so
        // that MainActivity can run its startup checks afresh each time.
        AppTestSupport.forgetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The update test later looks for update.apk under the external storage directory, which
        // needs the mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The field is replaced during the forced-update test, so tearDown stops whichever server
        // was started last.
        server = new StandInServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks the condition up to 100 times with a 50 ms sleep between checks, about five seconds
     * in all, and idles the main looper after each sleep. If the condition is first true on the
     * third check, it returns after about 100 ms; if it is still false after the last try, the
     * final assertTrue fails with the given message.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.call());
    }

    private void updateHosts() throws Exception {
        // Sends the last stored filter_vno ("0" before any fetch) as vno, so a second call asks
        // the server only for hosts newer than that version.
        Intent intent = new Intent(app, UpdateFilterIpService.class).putExtra("vno", (String) SPUtils.get(app, "filter_vno", "0"));
        ServiceController<UpdateFilterIpService> service = Robolectric.buildService(UpdateFilterIpService.class, intent).create();
        service.startCommand(0, 1);
        // The service stops itself once it has handled the answer, and that marks the end of the
        // update.
        await("the list answered", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void blockedHostListIsFetchedOnceAndThenOnlyItsChanges() throws Exception {
        // The hosts carry versions 3 and 5, so after the first fetch the stored filter_vno is the
        // higher of the two, 5.
        server.blockedHost(3, "ads.example.com", 1, 0).blockedHost(5, "tracker.example.com", 1, 0).start();
        updateHosts();
        assertEquals(2, MainApplication.ipDao.loadAll().size());
        assertEquals("5", SPUtils.get(app, "filter_vno", "0"));
        assertTrue(ADFilterTool.hasAd(app, "https://tracker.example.com/pixel.gif"));

        // Only version 8 is newer than the stored 5, so the second fetch adds one row (2 + 1 = 3)
        // and stores 8.
        server.blockedHost(8, "popups.example.com", 1, 0);
        updateHosts();
        assertEquals("only the new host is added", 3, MainApplication.ipDao.loadAll().size());
        assertEquals("8", SPUtils.get(app, "filter_vno", "0"));
    }

    @Test
    public void cacheIsClearedWhenItOutgrowsItsLimit() throws Exception {
        // A five-character page, written so the check below has one file to delete or keep.
        File page = new File(app.getCacheDir(), "page.cache");
        try (FileWriter out = new FileWriter(page)) {
            out.write("small");
        }
        ServiceController<CacheClearService> service = Robolectric.buildService(CacheClearService.class).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        // The service's private task is run by hand rather than waiting for a schedule, so the
        // test controls exactly when each check happens.
        Runnable check = ReflectionHelpers.getField(service.get(), "task");
        check.run();
        assertTrue("under the limit the cache stays", page.exists());

        // Sets the app config's limit low enough that the five-byte page is over it, so the next
        // run must clear the cache and the service stops itself.
        ReflectionHelpers.setField(com.telvolio.webapp.app.AppConfig.getInstance(app), "cacheLimitSize", 4);
        check.run();
        assertFalse(page.exists());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private ActivityController<MainActivity> startMainAgainst(StandInServer server) throws Exception {
        server.start();
        ActivityController<MainActivity> main = AppTestSupport.startMain();
        // The main activity's update check answers with a dialog, so the first dialog to appear
        // marks the end of the check.
        await("the update check answered", () -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    @Test
    public void newerVersionIsOfferedThenDownloadedWithProgress() throws Exception {
        // The download writes to external storage and needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 64 KiB archive of zero bytes, served by the server as update.apk.
        byte[] apk = new byte[64 * 1024];
        startMainAgainst(server.latestVersion(2, "0", 0, "2.0").file("update.apk", apk));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现最新版本", ((TextView) offer.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("新版本 2，您的版本 1", ((TextView) offer.findViewById(R.id.dialogMessage)).getText().toString());
        offer.findViewById(R.id.dialogOk).performClick();
        android.app.NotificationManager notes = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clicking OK starts the download, which posts one notification. The notification is gone
        // once updateVersionCode holds "2" and the looper has been idled.
        assertEquals("the download shows its progress", 1, shadowOf(notes).size());
        await("downloaded", () -> "2".equals(SPUtils.get(app, "updateVersionCode", "")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notes).size());
        assertFalse("an archive not signed as this app is not installed",
                new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoticesAreShown() throws Exception {
        startMainAgainst(server.latestVersion(3, "1", 1, "3.0"));
        Dialog forced = ShadowDialog.getLatestDialog();
        // With this answer the offer has no cancel button and cannot be dismissed.
        assertEquals(View.GONE, forced.findViewById(R.id.dialogCancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        server.stop();

        // The old server is stopped and the singletons are cleared, so the second MainActivity
        // runs the check again against a new server that also carries a notice.
        AppTestSupport.forgetSingletons();
        server = new StandInServer().notice("服务维护中");
        startMainAgainst(server.latestVersion(3, "0", 0, "维护"));
        // When the server has a notice, the last dialog shown is a single-button dialog whose
        // message is the notice text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
        assertEquals("服务维护中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void floatingWindowShowsWhileItsServiceRunsAndStopsWithTheApp() throws Exception {
        ServiceController<FloatMonkService> floating = Robolectric.buildService(FloatMonkService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FloatMonkService.class);
        // The shadow ActivityManager lists FloatMonkService as running, so the app finds the
        // floating service among the running ones.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        // Hidden first, so isShowing below can only be true if starting MainActivity showed the
        // window.
        FloatActionController.getInstance().hide();

        ActivityController<MainActivity> main = AppTestSupport.startMain();
        assertTrue(FloatActionController.getInstance().isShowing());
        main.pause().stop().destroy();
        // Destroying MainActivity stops the floating service; the shadow records that as the next
        // stopped-service intent.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatMonkService.class.getName(), stopped.getComponent().getClassName());
        floating.destroy();
    }

    @Test
    public void backgroundAudioPlaysAPlaylistAndObeysItsEvents() throws Exception {
        // the device's player knows each of the app's sounds: a quarter-second clip; an id that
        // names no sound is not played
        final org.robolectric.shadows.util.DataSource none =
                org.robolectric.shadows.util.DataSource.toDataSource("android.resource://" + app.getPackageName() + "/-1");
        // The source that yields null is the resource id -1, which ResourcesUtilTest shows is what
        // ResourcesUtil.getRawId gives for a name with no raw resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> none.equals(source) ? null : new ShadowMediaPlayer.MediaInfo(250, 0));
        ArrayList<String> playlist = new ArrayList<>(Arrays.asList("ding", "dong"));
        Intent intent = new Intent(app, AudioPlayService.class).putExtra("rawName", "ding").putExtra("musicNames", playlist)
                .putExtra("isLooping", true);
        ServiceController<AudioPlayService> audio = Robolectric.buildService(AudioPlayService.class, intent).create();
        audio.startCommand(0, 1);
        android.media.MediaPlayer player = ReflectionHelpers.getField(audio.get(), "mMediaPlayer");
        assertTrue(player.isPlaying());
        // As the assertions show, event "2" pauses the current player, "1" resumes it, and "3"
        // makes the service stop itself.
        EventBus.getDefault().post(new AudioEventMode("2"));
        assertFalse(player.isPlaying());
        EventBus.getDefault().post(new AudioEventMode("1"));
        assertTrue(player.isPlaying());

        // Each clip lasts 250 ms, so 300 ms is enough for "ding" to finish. The service then
        // releases that player and starts "dong" on a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("the list moves on", "dong", ReflectionHelpers.getField(audio.get(), "rawName"));
        assertEquals("the finished player is released", ShadowMediaPlayer.State.END, shadowOf(player).getState());
        android.media.MediaPlayer dong = ReflectionHelpers.getField(audio.get(), "mMediaPlayer");
        assertTrue(dong.isPlaying());
        // A second start must release the player that is playing before it goes on.
        audio.startCommand(0, 2);
        assertEquals("a new start releases the playing one", ShadowMediaPlayer.State.END, shadowOf(dong).getState());
        EventBus.getDefault().post(new AudioEventMode("3"));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());

        // "missing" names no raw sound, so the player gets no media, nothing plays and the service
        // stops itself.
        ServiceController<AudioPlayService> silent = Robolectric.buildService(AudioPlayService.class,
                new Intent(app, AudioPlayService.class).putExtra("rawName", "missing")).create();
        silent.startCommand(0, 1);
        assertTrue("an unknown sound plays nothing", shadowOf(silent.get()).isStoppedBySelf());
    }
}
