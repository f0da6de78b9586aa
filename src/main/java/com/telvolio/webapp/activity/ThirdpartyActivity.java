/*
 * Shows a single web page in the X5 browser view, taking the URL and an optional title from the
 * launching intent's extras, with back, forward, refresh and close buttons and an optional
 * navigation bar. initView builds the screen and starts the load. The browser then calls back into
 * this activity, which shows the inherited loadingView while a page starts and swaps in the error
 * layout on failure or when there is no network. When a page finishes loading, it updates the
 * button states and the title.
 */
package com.telvolio.webapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

public class ThirdpartyActivity extends BaseActivity implements X5ChromeClientListener, X5BrowserClientListener {
    // UI
    private X5Browser mBrower;
    /**
     * Inflated only on the first error, into mErrorView; later errors reuse that view, since a
     * ViewStub cannot be inflated twice.
     */
    private ViewStub mErrorLayout;
    private ImageView img_pre;
    private ImageView img_next;
    private ImageView img_refresh;
    private ImageView img_close;

    private RelativeLayout mNavLayout;
    private ImageView mErrorImage;
    private View mErrorView;
    private ImageView mBackAction;
    private TextView mTitle;


    // Data

    private String mUrl; // web地址
    /**
     * Title passed by the caller; when it is empty, each finished page's own title is shown
     * instead.
     */
    private String mStrTitle; // title
    private Bundle mBundle;

    @Override
    public void initView() {
        super.initView();

        // The layout is set inside initView, so every findViewById below depends on this call
        // coming first.
        setContentView(R.layout.thirdparty_activity_web);
        img_pre = (ImageView) findViewById(R.id.img_pre);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_pre.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        img_close.setOnClickListener(this);

        mBrower = (X5Browser) findViewById(R.id.browser);
        mBrower.setVideoFullView((FrameLayout) findViewById(R.id.frameLayout));
        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);
        mErrorLayout = (ViewStub) findViewById(R.id.vsErrorLayout);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mUrl = extras.getString(Constants.URL_PARAM);
        }

        // The shared app config decides the navigation bar: it is either hidden, or coloured with
        // the configured nav colour and given a back button whose icon is looked up by resource
        // name.
        if (!mAppConfig.isNav) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            mTitle = (TextView) findViewById(R.id.navTitle);
            mNavLayout.setBackgroundColor(mAppConfig.mNavColor);

            if (extras != null) {
                mStrTitle = extras.getString(Constants.TITLE_PARAM);

                if (!TextUtils.isEmpty(mStrTitle)) {
                    mTitle.setText(mStrTitle);
                }
            }

            mBackAction = (ImageView) findViewById(R.id.ivBack);
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.nav_back_icon)));
            mBackAction.setVisibility(View.VISIBLE);
            mBackAction.setOnClickListener(this);
        }

        // 加载数据
        mBrower.loadBaseUrl(mUrl);
        mBrower.setBrowserLisetner(this);
        mBrower.setBrowserChromeClientListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.img_pre:
                // Back, forward and refresh make the browser visible again, because the error
                // layout hides it.
                if (mBrower.canGoBack()) {
                    mBrower.goBack();
                    mBrower.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_next:
                if (mBrower.canGoForward()) {
                    mBrower.setVisibility(View.VISIBLE);
                    mBrower.goForward();
                }
                break;
            case R.id.img_refresh:
                mBrower.setVisibility(View.VISIBLE);
                mBrower.reload();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // loadingView comes from the base class and may be null, hence the same check here and in
        // every callback.
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }
    @Override
    public void onPause() {
        // The browser is paused before the base class and resumed after it, and the loading view
        // is dismissed in both so no dialog outlives the visible page.
        if (mBrower != null) {
            mBrower.onPause();
        }

        super.onPause();

        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (mBrower != null) {
            mBrower.onResume();
        }
    }

    private void netrworkErrorLayout() {
        // ...没有网络时的提示图片
        mBrower.setVisibility(View.GONE);
        if (mErrorView == null) {
            mErrorView = mErrorLayout.inflate();
        }
        mErrorView.setVisibility(View.VISIBLE);

    }

    @Override
    public void pageReadyListener(X5Browser web, String url) {
        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (web.isShown() && mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        // Back and forward are enabled only when the browser's history allows that direction,
        // recomputed after every finished page.
        if (mBrower.canGoBack()) {
            img_pre.setEnabled(true);
        } else {
            img_pre.setEnabled(false);
        }

        if (mBrower.canGoForward()) {
            img_next.setEnabled(true);
        } else {
            img_next.setEnabled(false);
        }

        // mTitle exists only when the navigation bar is enabled, so without it the page title is
        // dropped.
        if (TextUtils.isEmpty(mStrTitle)) {
            String title = web.getTitle();

            if (mTitle != null) {
                mTitle.setText(title);
            }
        }
    }

    @Override
    public void pageBeforeStartListeners(X5Browser web, String url) {

    }

    @Override
    public void pageStartedListener(X5Browser web, String url, Bitmap favicon) {
        // A network state of 0 means no connection: a toast and the error layout appear, and the
        // loading view is not shown.
        if (Utils.isNetworkAvailable(ThirdpartyActivity.this) == 0) {
            Utils.showToast(ThirdpartyActivity.this, "暂无网络");
            netrworkErrorLayout();
        } else {
            if (loadingView != null) {
                loadingView.show();
            }
        }
    }

    @Override
    public void pageProgressListener(X5Browser web, int i) {

    }

    @Override
    public void pageErrorListener(X5Browser webView, String s, int i) {
        // A load error clears the loading view and shows the same error layout as the no-network
        // case.
        if (loadingView != null) {
            loadingView.dismiss();
        }

        netrworkErrorLayout();
    }

    @Override
    public void receivedTitleListener(X5Browser web, String title) {

    }
}
