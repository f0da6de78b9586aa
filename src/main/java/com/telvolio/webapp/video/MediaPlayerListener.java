package com.telvolio.webapp.video;

import android.media.MediaPlayer;

/**
 * What TexureviewVideo reports about the advert video it plays.
 */
public interface MediaPlayerListener {
    void onPrepared(MediaPlayer mp);

    /** Called about once a second while playing, with the whole seconds left. */
    void onProgress(int secondsLeft);

    /**
     * Called once the advert video has played to its end.
     */
    void onCompletion(MediaPlayer mp);

    /**
     * percent is how much of the stream MediaPlayer has buffered, from 0 to 100.
     */
    void onBufferingUpdate(MediaPlayer mp, int percent);

    /**
     * what and extra are MediaPlayer's own error codes.
     */
    void onError(MediaPlayer mp, int what, int extra);

    /** The video could not be opened. */
    void initError();
}
