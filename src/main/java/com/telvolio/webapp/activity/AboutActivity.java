/*
 * Shows the about screen. It builds its layout in initView, which BaseActivity.onCreate calls, and
 * styles the status bar and an optional navigation bar from AppConfig. It also fills a version
 * label, and the nav bar's back icon finishes the activity through onClick.
 */
package com.telvolio.webapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

public class AboutActivity extends BaseActivity {
    private TextView mTitle;
    private RelativeLayout mNavLayout;
    private Bundle mBundle;
    /**
     * Title shown in the nav bar when the nav bar is visible.
     */
    private String mStrTitle = "关于";
    private ImageView mBackAction;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_about);

        mTitle = (TextView) findViewById(R.id.navTitle);
        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);
        // Status bar tinting needs KitKat; without the nav bar the bar gets the state colour,
        // otherwise the nav colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!mAppConfig.isNav) {
                SystemBarHelper.setStatusBarDarkMode(this); //设置状态栏变成暗色
                SystemBarHelper.tintStatusBar(this, mAppConfig.stateColor); //设置状态栏颜色
            } else {
                SystemBarHelper.tintStatusBar(this, mAppConfig.mNavColor); //状态栏使用导航栏颜色
            }
        }
        if (!mAppConfig.isNav) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            // title_text_size is stored as a string resource and parsed here, so a non-numeric
            // value throws NumberFormatException.
            String strSize = getResources().getString(R.string.title_text_size);
            float size = Float.parseFloat(strSize);
            mTitle.setTextSize(size);
            mNavLayout.setBackgroundColor(mAppConfig.mNavColor);
            mTitle.setText(mStrTitle);
            mBackAction = (ImageView) findViewById(R.id.ivBack);
            //设置导航图标
            String iconName = getString(R.string.nav_back_icon);
            // The back icon is resolved by the mipmap name held in nav_back_icon, so changing the
            // icon needs only a change to that resource string.
            int navIconId = ResourcesUtil.getMipmapId(this, iconName);
            mBackAction.setImageResource(navIconId);
            mBackAction.setVisibility(View.VISIBLE);
            // This activity is the listener; onClick matches ivBack and closes the screen.
            mBackAction.setOnClickListener(this);
        }
        TextView mTvCode = (TextView) findViewById(R.id.tv_code);
        // mcontext is already set, because BaseActivity assigns it before it calls initView.
        String longVName = Utils.longVersionName(mcontext);
        String codeName  = getResources().getString(R.string.inside_version_code);
        mTvCode.setText(" V"+longVName + codeName);
        // The label finally shows only the inside_version_code string.
        mTvCode.setText(codeName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }
}
