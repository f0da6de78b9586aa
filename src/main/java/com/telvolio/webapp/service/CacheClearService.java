/*
 * Periodically checks the size of the app's internal cache directory and, once it reaches
 * AppConfig's cacheLimitSize, clears application data through Utils. onCreate builds the Timer and
 * its task, onStartCommand schedules the task with a delay and period taken from the CacheTime
 * integer resource in seconds, and onDestroy cancels the timer. The task stops the service after
 * its first run, so each started instance checks only once.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CacheClearService extends Service {

    /**
     * Internal cache directory whose total size is measured on each run.
     */
    File cacheFile;
    private Timer timer;
    private TimerTask task;
    private long period;

    public CacheClearService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cacheFile = getCacheDir();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (Utils.getDirectoryLength(cacheFile) >= AppConfig.getInstance(CacheClearService.this)
                        .cacheLimitSize) {
                    Utils.clearApplicationData(CacheClearService.this);
                }
                // stopSelf runs whether or not data was cleared; onDestroy then cancels the timer,
                // so later repeats never happen.
                stopSelf();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CacheTime is in seconds: for example, 60 gives 60000 ms, used both as the first delay
        // and as the period.
        period = getApplication().getResources().getInteger(R.integer.CacheTime) * 1000;
        // A period of zero or less schedules nothing.
        if (timer != null && task != null && period > 0L) {
            // A TimerTask can be scheduled only once, so a second start command keeps the schedule
            // of the first.
            try {
                timer.schedule(task, period, period);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null && task != null) {
            // Cancelling discards any pending run and ends the timer's thread.
            timer.cancel();
        }
    }
}
