/*
 * The main activity's left slide-out menu, built from the left-menu section of the layout config.
 * onCreateView inflates it and may set a background image. onActivityCreated then runs initView
 * before the base setup: the top icon area is placed and styled, and a QuickAdapter list is filled
 * with the configured items. convert styles each row from its item, and a click parses the item's
 * function flag to post an EventBus command string, start an activity or call MainActivity
 * directly. The JavaScript callback methods are left empty.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.adapterhelper.BaseAdapterHelper;
import com.telvolio.webapp.adapterhelper.QuickAdapter;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.LeftConfig;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class MenuLeftFragment extends BaseFragment {

    private static final String TAG = "menuleftfragment";
    /**
     * Set in onAttach; the click handler calls its browser, menu-closing and quit methods.
     */
    private MainActivity mMainActivity;
    /**
     * Kept across view recreation; loadProperties builds it only when it is still null.
     */
    protected QuickAdapter<LayoutItem> adapter;
    private ListView listView;
    private TextView leftAppName;
    /**
     * Root inflated in onCreateView; initTopImage finds the icon area in it.
     */
    private View view;
    private LoginManage loginManage;

    /**
     * Pushes the icon area below the status bar, then hides it or chooses round drawing from
     * boolean resources.
     */
    private void initTopImage() {
        final boolean isShowIcon = getResources().getBoolean(R.bool.is_left_menu_top_image);
        LinearLayout layout_icon = (LinearLayout) view.findViewById(R.id.layout_icon);
        int height = SystemBarHelper.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_icon.getLayoutParams();
        lp.topMargin = height;
        // Needed because lp is changed in place instead of being passed to setLayoutParams.
        layout_icon.requestLayout();
        CircleImageView image = (CircleImageView) view.findViewById(R.id.imageView2);
        if (!isShowIcon) {
            layout_icon.setVisibility(View.GONE);
        }else {
            boolean isCircle = getResources().getBoolean(R.bool.is_left_menu_top_image_circle);
            image.setCircleImageView(isCircle);
        }
    }

    private void loadLeftAdInfo() {
    }

    /**
     * Looks views up through getView(), so it must run after onCreateView has returned the root.
     */
    private void loadProperties() {
        LeftConfig leftConfig = mAppConfig.layoutConfig.getLeftConfig();
        String textNormalColor;
        // An empty configured color falls back to white; a non-empty one is handed to
        // Color.parseColor as written.
        if(TextUtils.isEmpty(leftConfig.getTextNormalColor())){
            textNormalColor ="#ffffff";
        }else{
            textNormalColor = leftConfig.getTextNormalColor();
        }
        Drawable right_indicator = getResources().getDrawable(R.mipmap.right_indicator);
        right_indicator.mutate();
        listView = (ListView) getView().findViewById(R.id.listView);
        leftAppName = (TextView) getView().findViewById(R.id.leftAppName);
        leftAppName.setTextColor(Color.parseColor(textNormalColor));
        if (adapter == null) {
            // convert runs for every row shown and rows are recycled, so each attribute is set for
            // both outcomes or it would keep a previous item's value.
            adapter = new QuickAdapter<LayoutItem>(getActivity(), R.layout.left_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, LayoutItem item) {
                    helper.setText(com.momo.fw.R.id.text, item.getName());
                    TextView name = helper.getView(com.momo.fw.R.id.text);
                    View ivDivider = helper.getView(R.id.ivDivider);
                    ImageView ivMoreIndicator = helper.getView(R.id.ivMoreIndicator);
                    String rightIcon = item.getRightIcon();
                    // No right icon makes the indicator invisible but keeps its space; a name that
                    // resolves to -1 or less leaves the image the row already had.
                    if(TextUtils.isEmpty(rightIcon)){
                        ivMoreIndicator.setVisibility(View.INVISIBLE);
                    }else{
                        ivMoreIndicator.setVisibility(View.VISIBLE);
                        if(ResourcesUtil.getMipmapId(MenuLeftFragment.this.getContext(),rightIcon)>-1) ivMoreIndicator.setImageResource(ResourcesUtil.getMipmapId(MenuLeftFragment.this.getContext(), rightIcon));
                    }
                    String divider = item.getDivider();
                    if(TextUtils.isEmpty(divider)){
                        ivDivider.setVisibility(View.GONE);
                    }else {
                        ivDivider.setVisibility(View.VISIBLE);
                        // A divider color that fails to parse stays 0, which is a fully
                        // transparent background.
                        int color = 0;
                        try {
                            color = Color.parseColor(divider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ivDivider.setBackgroundColor(color);
                    }
                    String fontSize = item.getTextSize();
                    if(!TextUtils.isEmpty(fontSize)){
                        // The size is in sp, so "16" gives 16sp; without a size the row keeps its
                        // current size.
                        name.setTextSize(Float.parseFloat(fontSize));
                    }
                    String textLocation = item.getTextLocation();
                    if(!TextUtils.isEmpty(textLocation)){
                        switch (textLocation){
                            case "right":
                                name.setGravity(Gravity.RIGHT);
                                break;
                            case "center":
                                name.setGravity(Gravity.CENTER);
                                break;
                            // "left" and unknown values reset the gravity of a recycled row.
                            default:
                                name.setGravity(Gravity.LEFT);
                                break;
                        }
                    }else{
                        name.setGravity(Gravity.LEFT);
                    }
                    if(TextUtils.isEmpty(textNormalColor)) {
                        name.setTextColor(Color.WHITE);
                    }else{
                        name.setTextColor(Color.parseColor(textNormalColor));
                    }
                    // Style 1 shows the configured icon, and only if it resolves. Style 3 hides
                    // it. Because rows are recycled, style 1 makes the icon visible again.
                    if (item.getStyle() == 1 && ResourcesUtil.getMipmapId(context, item.getIconNormal()) > -1) {
                        // 正常状态的图片
                        Drawable normal = ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, item.getIconNormal()));
                        ImageView imageView = helper.getView(R.id.ivLeftMenuIcon);
                        imageView.setImageDrawable(normal);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    if (item.getStyle() == 3) { //纯文字，隐藏图标
                        helper.getView(R.id.ivLeftMenuIcon).setVisibility(View.GONE);
                    }
                }
            };
            // The adapter survives view recreation, so the items are added only once.
            adapter.addAll(leftConfig.getItems());
        }
        // Reattached to each new ListView after the view is rebuilt; notifyDataSetChanged redraws
        // the rows.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //设置listView的条目点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LayoutItem item = adapter.getItem(i);
                // 功能标识无法解析时按自定义链接处理
                int flag = 10;
                try {
                    // For example, a flag of "abc" or null leaves 10, which reaches the default
                    // branch and posts the item's URL.
                    flag = Integer.parseInt(item.getFunctionFlag());
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
                switch (flag) {
                    case 0:
                        EventBus.getDefault().post("share");
                        break;
                    case 1:
                        EventBus.getDefault().post("qrzxing");
                        break;
                    case 2:
                        Intent intent = new Intent(context, AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        EventBus.getDefault().post("clearCache");
                        break;
                    case 4:
                        mMainActivity.openBrowser();
                        break;
                    case 5:
                        // The three navigation commands also close the menu; share, qrzxing and
                        // clearCache leave it open.
                        EventBus.getDefault().post("goForward");
                        mMainActivity.closeLeftMenu();
                        break;
                    case 6:
                        EventBus.getDefault().post("goBack");
                        mMainActivity.closeLeftMenu();
                        break;
                    case 7:
                        EventBus.getDefault().post("reload");
                        mMainActivity.closeLeftMenu();
                        break;
                    case 8:
                        mMainActivity.quit();
                        break;
                    default: // 自定义URL链接
                        // The URL itself is posted as the event string; an empty URL posts
                        // nothing.
                        if(!TextUtils.isEmpty(item.getUrl())) EventBus.getDefault().post(item.getUrl());
                        break;
                }
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_left_menu, container, false);
        // The background applies only for menu type "2" with a positive resource id; leftMenuType
        // must be non-null here, and mAppConfig was set during attach.
        if (mAppConfig.leftMenuType.equals("2") && mAppConfig.leftMenuBgImage>0) {
            view.setBackgroundResource(mAppConfig.leftMenuBgImage);
        }
        return view;
    }

    @Override
    protected void initView() {
        initTopImage();
        loadProperties();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super, so the top image and list are set up before the base class runs its
        // hooks and builds the loading dialog.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Reached through the support Fragment's onAttach(Context), which BaseFragment's override
        // calls first, so mMainActivity is set just before mAppConfig. The cast throws if the host
        // is not MainActivity.
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    // 布局内切换上部导航条
    @Override
    public void controlNavigatorLayout(String layoutName) {

    }

    // 控制底部菜单切换
    @Override
    public void controlBottomTabLayout(boolean isBottomFixedTabLayout, String content) {

    }

    // 控制左右两侧菜单切换
    @Override
    public void controlLeftMenuLayout(String layoutName) {

    }

    // 设置网页状态栏颜色
    @Override
    public void onSetStateBarColor(String color) {

    }

    // 隐藏网页状态栏颜色
    @Override
    public void onHideState(String flag) {

    }

    // js控制右侧导航按钮
    @Override
    public void controlNavRightMenu(String refreshNaviItems, String javascriptMethod) {

    }

    // js控制左侧导航按钮
    @Override
    public void controlNavLeftMenu(String refreshNaviItems, String javascriptMethod) {

    }

    /**
     * This and the callbacks after it do nothing here, so location, orientation, fingerprint,
     * image, refresh and tab-bar requests have no effect on the menu.
     */
    @Override
    public void getLocationResult(String jsonString) {

    }

    @Override
    public void onAwakeOtherBrowser(String val) {

    }

    @Override
    public void onHistoryBack() {

    }

    @Override
    public void onCreenOrientation(String flag) {

    }

    @Override
    public void onFingerprint(String callback) {

    }

    @Override
    public void onImageClick(String url) {

    }

    @Override
    public void onJsRefreshEnable(String value) {

    }

    @Override
    public void onTabBarColor(String value) {

    }
}
