/*
 * Plays either the device's default ringtone or a raw resource picked by name, driven by start
 * intents and by AudioEventMode events on EventBus. onStartCommand reads the extras, builds a
 * player and then calls onEventMainThread directly with operator "1". Operator "1" plays or
 * resumes, "2" pauses and "3" stops and ends the service. Audio focus changes pause and resume
 * through the shared isPause flag. When a looping raw track completes, onCompletion picks the next
 * name from musicNames and posts another "1", which rebuilds the player for the new raw id.
 * onDestroy releases the player, abandons focus and unregisters from EventBus.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvolio.webapp.modes.AudioEventMode;
import com.telvolio.webapp.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AudioPlayService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener{

    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Resource id resolved from rawName by ResourcesUtil; onEventMainThread builds the raw player
     * from this id, not from rawName.
     */
    private int mRawId;
    //是否使用系统音和铃声
    private boolean isSystemRingtone;
    /**
     * Default ringtone Uri from RingtoneManager, used as the player's data source in ringtone
     * mode.
     */
    private Uri sysRingtone;
    //暂停状态标识
    private boolean isPause;
    //保存单个音乐信息
    private String rawName;
    //保存多个音乐文件信息
    private List<String> musicNames;
    //音乐文件名称列表
    private LinkedList<String> linkedList;
    //是否循环播放
    private boolean isLooping;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registration lets onEventMainThread receive posted AudioEventMode objects; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isSystemRingtone = intent.getBooleanExtra("isSystem",false);
        isLooping = intent.getBooleanExtra("isLooping",false);
        // A player from an earlier start command is released, so it cannot play on unreachable.
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPause = false;
        }
        if(isSystemRingtone){
            try {
                sysRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // The ringtone player only gets a data source and stream type here; it is prepared
                // later, in onEventMainThread, just before it starts.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(this,sysRingtone);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } catch (IOException e) {
                // Without its source the ringtone cannot be prepared, so nothing is played.
                e.printStackTrace();
                stopSelf();
                return START_STICKY_COMPATIBILITY;
            }
        }else{
            rawName = intent.getStringExtra("rawName");
            mRawId = ResourcesUtil.getRawId(this,rawName);
            musicNames = (List<String>) intent.getSerializableExtra("musicNames");
            // MediaPlayer.create returns a prepared player or null. When focus is granted,
            // onEventMainThread finds this player not playing and replaces it with a new one for
            // the same id.
            mMediaPlayer = MediaPlayer.create(this,mRawId);
        }
        // The handler is called directly rather than posted, so the play request runs within this
        // start command.
        AudioEventMode audioEventMode = new AudioEventMode("1");
        onEventMainThread(audioEventMode);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Resume on gain depends only on isPause, so a player paused by operator "2" is also restarted
     * when focus comes back.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient losses fall through unhandled.
        if(AudioManager.AUDIOFOCUS_LOSS == focusChange){
            if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                mMediaPlayer.pause();
                isPause = true;
            }
        }else if(AudioManager.AUDIOFOCUS_GAIN == focusChange){
            if(isPause){
                if(mMediaPlayer!=null){
                    mMediaPlayer.start();
                    isPause = false;
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A looping ringtone repeats through setLooping, so only the non-looping case needs action
        // here.
        if(isSystemRingtone){
            //不循环则停止服务
            if(!isLooping){
                stopSelf();
            }
        }else if(isLooping){
                //播放列表中的下一首，到末尾时回到第一首
                int pos = musicNames.indexOf(rawName);
                // Example with musicNames [a, b, c]: rawName c gives pos 2, 2 + 1 >= 3, so pos
                // becomes 0 and playback goes to a; rawName b gives pos 2 and goes to c. A name
                // missing from the list gives -1, which steps to 0, the first entry.
                if (pos + 1 >= musicNames.size()) {
                    pos = 0;
                    rawName = musicNames.get(0);
                } else {
                    pos++;
                }
                rawName = musicNames.get(pos);
                mRawId = ResourcesUtil.getRawId(this,rawName);
                // The finished player is not playing, so handling this "1" releases it and creates
                // a player for the new mRawId.
                EventBus.getDefault().post(new AudioEventMode("1"));
        } else{
            stopSelf();
        }
    }

    /**
     * EventBus calls methods with this name on the main thread. The operator string selects the
     * action: "1" plays or resumes, "2" pauses, "3" stops.
     */
    public void onEventMainThread(AudioEventMode event) {
        if (event != null) {
            String operator = event.getOperator();
            if ("1".equals(operator)) {
                // Nothing plays unless focus is granted. The request always names STREAM_MUSIC,
                // even for the ringtone.
                if (mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) ==
                        AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // A paused player resumes where it stopped, without being rebuilt.
                    if (isPause) {
                        mMediaPlayer.start();
                        isPause = false;
                    } else {
                        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                            if(!isSystemRingtone){
                                // A new raw player replaces the old one each time, and the old one
                                // is released first. A raw id that cannot be loaded plays nothing.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.release();
                                }
                                mMediaPlayer = MediaPlayer.create(this, mRawId);
                                if (mMediaPlayer == null) {
                                    stopSelf();
                                    return;
                                }
                                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            }else {
                                try {
                                    mMediaPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Looping is set only on the ringtone player; raw looping goes through
                            // onCompletion so it can move along the playlist.
                            if(isSystemRingtone){
                                mMediaPlayer.setLooping(isLooping);
                            }
                            // Without this listener onCompletion never runs, so raw playlists
                            // would not advance and the service would not stop at the end.
                            mMediaPlayer.setOnCompletionListener(this);
                            mMediaPlayer.start();
                        }
                    }
                }
            } else if ("2".equals(operator)) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    isPause = true;
                }
            } else if ("3".equals(operator)) {
                // With no player, "3" does nothing and the service keeps running.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    isPause = false;
                    stopSelf();
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // Focus is abandoned after the player is released, and mAudioManager is nulled only after
        // that.
        mAudioManager.abandonAudioFocus(this);
        mAudioManager = null;
        EventBus.getDefault().unregister(this);
    }
}
