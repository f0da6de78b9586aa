/*
 * Plays a video from a URL onto this TextureView's surface and reports progress to a listener.
 * Playback is set up only when the surface texture becomes available, so the URL must already be
 * set by then. A Timer ticks once a second and posts to a Handler, which reports the whole seconds
 * left. Completion, stop and surface destruction each release the player and set it to null, and
 * every public method checks for null first.
 */
package com.telvolio.webapp.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TexureviewVideo extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Wraps the view's SurfaceTexture. It is created when the texture becomes available and
     * released when the texture is destroyed.
     */
    private Surface surface;

    private MediaPlayerListener listener;

    /**
     * Read only inside onSurfaceTextureAvailable, so a URL set after that point is not played
     * until the surface is created again.
     */
    private String url;
    private boolean isAvailable;
    /**
     * Null before the surface exists and again after stop or completion.
     */
    private MediaPlayer mp;

    public TexureviewVideo(Context context) {
        super(context);
        init(context);
    }

    public TexureviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TexureviewVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public TexureviewVideo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        setSurfaceTextureListener(this);
        // The Timer and its task are made once per view. A cancelled Timer cannot schedule again,
        // and a TimerTask can be scheduled only once, so progress ticks run only for the first
        // start().
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Hands each tick to the handler, so the player is read and the listener is called
                // on the handler's thread, not on the Timer thread.
                handler.sendEmptyMessage(1);

            }
        };
    }

    private void initMediaPlayer(Context context, String path) {
        try {
            mp = new MediaPlayer();
            Uri uri = Uri.parse(path);
            mp.setDataSource(context, uri);
            mp.setSurface(surface);
            mp.setLooping(false);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            // Blocks until the media is ready. An IOException is reported through initError and
            // leaves the unprepared player in mp.
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initError();
            }
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mp != null) {
            isPlaying = mp.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        timer.cancel();
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
        // The player is released after the listener has seen it, and the field is cleared so later
        // calls skip it.
        mediaPlayer.release();
        mp = null;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (listener != null) {
            listener.onError(mediaPlayer, i, i1);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onPrepared(mediaPlayer);
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        this.surface = new Surface(surfaceTexture);
        isAvailable = true;
        initMediaPlayer(getContext(), url);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture itself; the Surface made
        // from it is released here.
        stop();
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void pause() {
        if (mp != null) {
            mp.pause();
        }
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        if (mp != null) {
            mp.start();
            try {
                // The first tick runs at once and then one every 1000 ms. A repeat call throws
                // IllegalStateException, which is caught here.
                timer.schedule(task, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (mp != null) {
            mp.release();
            mp = null;
            timer.cancel();
        }

    }

    private Timer timer;
    private TimerTask task;
    /**
     * Constructed without a Looper, so it is bound to the thread that creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick queued before stop or completion released the player is dropped.
            if (mp == null) {
                return;
            }
            int duration = mp.getDuration();//总时间
            int currentPosition = mp.getCurrentPosition();
            if (currentPosition > 0 && duration > 0 && listener != null) {
                // Whole seconds remaining, rounded down. For example, 65000 ms total at 20500 ms
                // gives 44500 / 1000 = 44.
                int time = (duration - currentPosition) / 1000;
                listener.onProgress(time);
            }
        }
    };
}
