/*
 * Decides at launch between a guide pager and a countdown splash with an optional advert, then
 * opens MainActivity. onCreate compares the app's version code with the one saved under "isfirst":
 * on a mismatch it shows the guide images, or the splash when there are none, and on a match it
 * goes straight to the splash steps. The splash path calls calculateTime to fill the shared static
 * launcherTime, showAdve to pick an image or video advert, and startTime, whose timer posts the
 * seconds left to handler. The handler updates the skip label and leaves on a count of 1. A video
 * advert instead feeds counts through onProgress and leaves on onCompletion.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.service.CacheClearService;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.video.MediaPlayerListener;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.views.GuideViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 把广告页和引导页整合放到一起,采用的是遍历资源文件
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener,
        GuideViewPager.OnTouchLastPagerListener, MediaPlayerListener {
    /**
     * Static, so its value outlives this activity instance and is read and decremented by the
     * timer thread as well as used on the main thread; calculateTime only overwrites it when
     * start_page_time parses to a non-negative number.
     */
    public static long launcherTime = 0L; // 广告页显示时间
    private TexureviewVideo video; // 初始化视频控制器
    private GuideViewPager viewPager;
    private boolean mIsGuidImages;
    private TextView btnSkip;
    private Timer timer;
    /**
     * Version code saved by the last completed splash or guide, 0 when nothing is stored; onCreate
     * compares it with the current one.
     */
    private int mIsfirst;
    private boolean isAdve; // 是否开启广告
    /**
     * Taken from the stored advert's delay time; set to -1 for a video advert so the handler's
     * re-display check, which needs a positive value, never passes.
     */
    private long adveShowTime; // 持续显示的图片时间
    private String[] guidImages;
    /**
     * Only showAdve switches it to false, and onClick, onPause and onResume use it to choose
     * between the timer and the video.
     */
    private boolean imageAdv = true; // 广告类型(true是静态图片),false是video
    private AdveMode adveMode;
    private ImageView ivAdvertisement;
    private static final long period = 1000; // 定时器的周期时间
    private AppConfig appConfig;

    /**
     * 广告页图片或者视频时间计算,并赋值
     */
    private void calculateTime() {
        // The resource holds whole seconds, so "3" makes launcherTime 3000; a value that fails to
        // parse is logged and launcherTime keeps whatever it held before.
        String time = getResources().getString(R.string.start_page_time);
        if (!TextUtils.isEmpty(time)) {
            try {
                // 之前界面有停顿秒数
                int pageTime = Integer.parseInt(time) * 1000;
                if (pageTime >= 0) {
                    launcherTime = pageTime;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (isAdve) {
            // 广告时间
            try {
                // The advert is kept as a serialized string in shared preferences; when it is
                // empty the show time becomes 0 and adveMode is left as it was, and a failed
                // deserialization leaves adveMode unassigned, so no advert time is added below.
                String str = (String) SPUtils.get(this, Constants.ADV_OBJECT, "");
                if (!TextUtils.isEmpty(str)) {
                    adveMode = (AdveMode) ObjectSerializer.deserialize(str);
                    adveShowTime = adveMode.getDatas().getAd_delay_time();
                } else {
                    adveShowTime = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 确定广告页时间
            if (adveMode != null) {
                // For an image advert its time is added as is to the page time, e.g. 3000 plus a
                // delay of 2000 gives a 5000 countdown; for a video the length comes from
                // playback, so launcherTime is left unchanged.
                if (adveMode.getDatas().getIs_video() == 0) {
                    // 图片
                    launcherTime += adveShowTime;
                } else if (adveMode.getDatas().getIs_video() == 1) {
                    // 视频
                    adveShowTime = -1;
                }
            }
        }
    }

    private List<Integer> images = new ArrayList<>();

    /**
     * 显示广告(视频或图片)
     */
    private void showAdve() {
        // Does nothing unless adverts are enabled and calculateTime has loaded an advert; the
        // stored advert name is used as the video URL or as an image file path, and only when the
        // external cache directory's storage reports "mounted", otherwise nothing is shown.
        if (isAdve && adveMode != null) {
            String advName = (String) SPUtils.get(this, Constants.ADV_NAME_KEY, "");
            if (!TextUtils.isEmpty(advName)) {
                advName = (String) SPUtils.get(this, Constants.ADV_NAME_KEY, "");
                String state = EnvironmentCompat.getStorageState(getExternalCacheDir());
                if ("mounted".equals(state)) {
                    // 广告页SD卡挂载正常
                    if (adveMode.getDatas().getIs_video() == 1) {
                        // 视频
                        imageAdv = false;
                        // With imageAdv off, skip stops the video instead of the timer, and the
                        // video's callbacks on this activity then drive the countdown and the
                        // exit.
                        video = (TexureviewVideo) findViewById(R.id.video);
                        video.setVisibility(View.VISIBLE);
                        video.setUrl(advName);
                        video.setListener(this);
                    } else {
                        // 图片
                        ivAdvertisement.setVisibility(View.VISIBLE);
                        File file;

                        try {
                            file = new File(advName);
                            // A missing file leaves the advert view visible but empty; the view
                            // only becomes clickable once an image has been loaded.
                            if (file.exists()) {
                                Glide.with(this).load(file).fitCenter().dontAnimate().into(ivAdvertisement); // 展示加载的图片
                                ivAdvertisement.setOnClickListener(this);
                                btnSkip.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // 没有下载成功,显示占位图
                ivAdvertisement.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳到主界面
     */
    private void showMainActivity() {
        L.i("momo", "showMain");
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    /**
     * 显示启动页(含广告),开始计时并保存版本号
     */
    private void showSplashImage() {
        // Saving the version code here means the next launch of this version takes the
        // same-version branch of onCreate and skips the guide.
        calculateTime();
        btnSkip.setVisibility(View.VISIBLE);
        showAdve();
        startTime();
        SPUtils.put(SplashActivity.this, "isfirst", Utils.longVersionCode(this)); // 保存版本号
    }

    /**
     * 开启下载服务
     */
    private void startDownloadAdveService() {
        // A return of 0 from isNetworkAvailable means no connection, here and in onCreate, so the
        // service only starts when some network exists.
        if (Utils.isNetworkAvailable(this) != 0) {
            if (isAdve)
                DownloadAdveService.startDownloadAdve(SplashActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppConfig.getInstance(getApplicationContext());
        setContentView(R.layout.activity_splash);
        btnSkip = (TextView) findViewById(R.id.btnSkip);
        btnSkip.getBackground().setAlpha(100); // 背景ARGB的A值设置为100
        btnSkip.setOnClickListener(this);
        mIsfirst = (int) SPUtils.get(this, "isfirst", 0);
        isAdve = getResources().getBoolean(R.bool.is_adve); //  是否开启广告
        mIsGuidImages = getResources().getBoolean(R.bool.is_guid_images); // 是否开启引导页
        ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);

        // A mismatch covers both a first install, where the stored default is 0, and an update;
        // the guide is shown only when enabled and its image array is not empty.
        if (Utils.longVersionCode(this) != mIsfirst) {
            // 版本解析格式注意前面是Utils，后面的SPUtils
            // 判断用户是否是第一次下载,是第一次下载,跳出广告页,展示引导页面
            if (mIsGuidImages) {
                guidImages = getResources().getStringArray(R.array.guide_images);
                if (guidImages != null && guidImages.length == 0) {
                    // 引导页图片为空,显示启动页
                    showSplashImage();
                } else
                    showGuide();
            } else {
                showSplashImage();
            }
        } else if (Utils.longVersionCode(this) == mIsfirst) {
            // Same version: the timer is started unless a video advert with a saved name is set
            // up, because then the video's progress and completion callbacks take over the
            // countdown and the exit.
            calculateTime();
            showAdve();
            if (adveMode == null || (adveMode != null && adveMode.getDatas().getIs_video() == 0) || TextUtils.isEmpty((String) SPUtils.get(this, Constants.ADV_NAME_KEY, ""))) {
                startTime();
            }
        }

        // Runs after the advert has already been read, so this launch shows what was saved
        // earlier.
        if (isAdve && Utils.isNetworkAvailable(this) != 0) {
            startDownloadAdveService();
        }

        // The filter version saved under filter_vno, "0" if none, is passed as the vno extra, and
        // the service is only started when it is not already running.
        if (!Utils.isMyServiceRunning(this, UpdateFilterIpService.class)) {
            // 开启特征更新服务
            String filterVno = (String) SPUtils.get(this, "filter_vno", "0");
            Intent intent = new Intent(this, UpdateFilterIpService.class);
            intent.putExtra("vno", filterVno);

            startService(intent);
        }

        // Cache clearing starts only when the app config enables it and the service is not running
        // yet.
        if (!Utils.isMyServiceRunning(this, CacheClearService.class) && appConfig.isAutoClearCache) {
            // 启动服务
            startService(new Intent(this, CacheClearService.class));
        }
        L.e("momo", "SplashActivity : oncreate()执行完毕");
    }

    /**
     * Created with the activity on the main thread, so messages are handled there; msg.what
     * carries the seconds left, sent by the timer thread or by the video's onProgress, and only
     * this main-thread code touches the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int recLen = msg.what;
            L.i("time:   " + recLen);
            //判断是否是静态广告,是静态广告才加载文件,是视频广告,就是开启投放时间+显示广告图片时间
            if (getResources().getString(R.string.adveType).equals("0")) {
                if (recLen == launcherTime && adveShowTime > 0) {
                    showAdve();
                }
            }

            // A count of 0 hides the skip button and any positive count shows it, with a label
            // such as "3s 跳过" for 3.
            if (recLen == 0) {
                btnSkip.setVisibility(View.GONE);
            }
            if (recLen > 0) {
                btnSkip.setVisibility(View.VISIBLE);
            }
            btnSkip.setText(recLen + "s 跳过");
            //走到视频结束,继续走下面的倒计时
            if (recLen == 1 && (adveMode == null || adveMode.getDatas().getIs_video() == 0
                    || TextUtils.isEmpty((String) SPUtils.get(SplashActivity.this, Constants.ADV_NAME_KEY, "")))) {
                // Reached on a count of 1 when no playable video advert is set up; the timer is
                // cancelled because at launcherTime 0 it would keep posting 1 and open
                // MainActivity again.
                showMainActivity();
                if (timer != null) {
                    timer.cancel();
                }
                SplashActivity.this.finish();
            }
        }
    };

    // 引导界面
    public void showGuide() {
        // Hides the advert and skip button, turns each guide image name into a mipmap id for the
        // adapter, and keeps every page alive through an offscreen limit equal to the page count.
        viewPager = (GuideViewPager) findViewById(R.id.page);
        ivAdvertisement.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        // 遍历引导页图片名,取得资源id
        for (String name : guidImages) {
            int id = ResourcesUtil.getMipmapId(this, name);
            images.add(id);
        }

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setLastPagerListener(this);
        viewPager.setOffscreenPageLimit(images.size());
    }

    /**
     * 最后一页的回调
     */
    @Override
    public void onTouchLast() {
        // Acts only on the adapter's last page; the version code is saved only here, so leaving
        // the guide earlier shows it again on the next launch.
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            SPUtils.put(SplashActivity.this, "isfirst", Utils.longVersionCode(this)); // 保存版本号
            showMainActivity();
            SplashActivity.this.finish();
        }
    }

    /**
     * ViewPager初始化
     */
    class GuidePagerAdapter extends PagerAdapter {

        /**
         * 设置图片的数量
         *
         * @return
         */
        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * 判断view是否来自obj
         *
         * @param view
         * @param object
         * @return
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 实例化每一个view
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new full-size ImageView added to the container and returned as the
            // page key, which isViewFromObject compares by identity and destroyItem removes.
            ImageView p = new ImageView(SplashActivity.this);

            // 设置填充ViewPager页面的方式
            container.addView(p, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(SplashActivity.this).load(images.get(position)).dontAnimate().centerCrop().into(p); // 展示加载的图片
            return p;
        }

        /**
         * destroy view
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 执行计时操作
     */
    private void startTime() {
        // Ticks on the timer's own thread, at once and then every period: with at least 1000 left
        // it posts the whole seconds and takes 1000 off, and at exactly 0 it posts 1. For 3000 the
        // posts are 3, 2, 1, and the handler exits on that 1; for 2500 they are 2 and 1, leaving
        // 500. A start of 0 posts 1 on the first tick, while values from 1 to 999 or below 0 post
        // nothing.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (launcherTime >= 1000) {
                    int mResult = 1; // 图片的Time
                    if (launcherTime > 0) {
                        mResult = (int) (launcherTime / 1000);
                        launcherTime -= 1000;
                    }

                    handler.sendEmptyMessage(mResult);
                } else if (launcherTime == 0) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(task, 0, period);
    }

    @Override
    public void onClick(View v) {
        // Skip stops whatever drives the countdown, the timer for an image advert or the player
        // for a video, before opening MainActivity.
        switch (v.getId()) {
            case R.id.btnSkip:
                if (imageAdv) {
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    video.stop();
                }
                showMainActivity();
                SplashActivity.this.finish();
                break;
            // The advert click opens its URL in ThirdpartyActivity and cancels the timer so the
            // countdown cannot open MainActivity meanwhile; this activity itself is not finished.
            case R.id.ivAdvertisement:
                //点击广告图片跳转指定链接
                if (adveMode != null) {
                    String url = adveMode.getDatas().getAd_url();
                    if (!TextUtils.isEmpty(url)) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        Intent intent = new Intent(SplashActivity.this, ThirdpartyActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString(Constants.URL_PARAM, url);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The video only starts once the player reports it is prepared, and the skip button is
        // shown at that point.
        btnSkip.setVisibility(View.VISIBLE); // showVideo
        video.start();
    }

    @Override
    public void onProgress(int mResult) {
        // The player's count goes through the same handler as the timer ticks, so the skip label
        // also counts down during a video.
        handler.sendEmptyMessage(mResult);
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        //监听广告是静态还是视频,视频结束,开启主页
        if (adveMode.getDatas().getIs_video() == 1) {
            // Only a video advert ends the splash here; adveMode is set whenever a video exists,
            // because showAdve only sets up the video with an advert loaded.
            showMainActivity();
            if (timer != null) {
                timer.cancel();
            }
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {

    }

    @Override
    public void onError(android.media.MediaPlayer mp, int percent, int percent1) {
        L.e("video error");
    }

    @Override
    public void initError() {
        // 播放视频出现初始化错误，直接转到主界面
        showMainActivity();
        // showSplashImage starts the timer even for a video advert, so one may be running here.
        if (timer != null) {
            timer.cancel();
        }
        SplashActivity.this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // video is only assigned for a video advert, which is when imageAdv is false.
        if (!imageAdv && video.isPlaying()) {
            video.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A video advert paused by onPause plays on; before it is prepared there is no player yet.
        if (!imageAdv && !video.isPlaying()) {
            video.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running is stopped, so it cannot start the main screen after leaving.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        images.clear();
        images = null;
    }
}
