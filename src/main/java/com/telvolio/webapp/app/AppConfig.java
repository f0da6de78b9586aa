/*
 * Reads the app's settings once from Android resources and a parsed layout XML, and keeps them in
 * one shared instance. getInstance builds that instance on first use. The constructor loads
 * layoutConfig first, then reads plain flags, then runs the init helpers. initBottomMenu and
 * initLeftMenu prune layoutConfig's item lists in place and may switch their menus off, so
 * layoutConfig must exist before they run. Most values are fixed after construction. The IP filter
 * list is loaded lazily from the database, and the callback, charset and description fields can be
 * changed later through setters.
 */
package com.telvolio.webapp.app;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.uiconfig.LayoutConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.UiUtils;
import com.telvolio.webapp.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {
    //推送服务类型取值
    public static final String HM_PUSH_TYPE = "3";
    /**
     * Push kinds are string codes, because pushType is read as a raw string resource and not
     * parsed into a number.
     */
    public static final String JPUSH_TYPE = "1";
    public static final String MI_PUSH_TYPE = "2";

    /**
     * volatile lets the double-checked locking in getInstance see only a fully built instance,
     * never a half-constructed one.
     */
    private volatile static AppConfig instance;

    //导航栏隐藏功能点
    public String controlHidenNavBar;
    //是否显示导航栏标题
    public boolean isShowNavTitle = true;
    //Tabbar隐藏功能点
    public String controlHidenTabBar;
    //是否可以分享到不同平台
    public boolean isShareByPlatform;
    //Webview游览方式
    public String webViewType;
    //网页加载类型
    public String progressType;
    //退出应用类型
    public String exitType;
    public static final String move = "1";
    public static final String over = "2";
    //tabbar分割线颜色
    public int bottomDrivideColor;
    //stateBar背景色
    public int stateColor;
    //stateBar状态栏文字颜色
    public int stateTextColor;

    //默认类型值
    public static final String DEFAULT_TYPE = "0";

    //描述信息
    public String description = "";
    //正文编码
    public String charset = "utf-8";
    //选中文件数组
    public ArrayList<String> listimg;
    //是否启用底部菜单
    public boolean isBottomMenu;
    //是否启用左侧菜单
    public boolean isLeftMenu;
    //是否启用导航栏
    public boolean isNav;
    //是否启用亮度设置
    public boolean isBrightness;
   //是否启用分享功能
    public boolean isShare;
   //是否启用二维码功能
    public boolean isQRCode;
    //二维码回调
    public String qrCallback;
    //是否启用推送功能
    public boolean isPush;
    //启用推送标签服务
    public boolean isPushTag;
    //推送服务类型
    public String pushType;
    //导航栏背景色
    public int mNavColor;
    //过滤的IP列表
    public List<IpModel> filterIps;
    /**
     * 导航栏左右按钮图标文件，按顺序
     */
    public Map<String, Integer> navLRIcons = new HashMap<>();
    //是否拦截视频
    public boolean interceptVideo;
    //是否开启定时清理缓存
    public boolean isCacheClear;
    //清理缓存的时间间隔
    public long cacheClearTiming;
    //是否使用自动清理缓存的方式
    public boolean isAutoClearCache;
    //缓存文件夹最大限制大小
    public int cacheLimitSize = 100;
    //定位回调
    public String callbackLocation;
    //电话状态回调
    public String callbackPhoneState;

    //当tabLayout与网页一起滑动时是否可以隐藏Navbar
    public boolean slideHideNavWithTabLayout = false;
    //长按保存图片、复制图片链接、复制链接
    public boolean longClickSaveImage, longClickCopyImageUrl, longClickCopyUrl;
    /**
     * Both hold an opacity from 0 to 255 as a decimal string, produced by initColorAlpha.
     */
    public String navBarAlpha, tabBarAlpha;

    public boolean isLoading;
    public boolean isRefresh;
    public String loadGifName;
    public boolean isPay;
    public String leftMenuType;

    /**
     * Holds the menu items parsed from XML. The bottom and left item lists are pruned in place
     * during construction.
     */
    public LayoutConfig layoutConfig;
    public String enterType;
    public int leftMenuBgImage;
    /**
     * Order matters here: layoutConfig is assigned first because initBottomMenu and initLeftMenu
     * read and prune it. An empty left_menu_type falls back to DEFAULT_TYPE "0".
     */
    private AppConfig(Context context) {
        layoutConfig = UiUtils.pullXML(context);
        enterType = getResources(context).getString(R.string.enterType);
        isLeftMenu = getResources(context).getBoolean(R.bool.is_left_menu);
        leftMenuType = getResources(context).getString(R.string.left_menu_type);
        if (TextUtils.isEmpty(leftMenuType)) leftMenuType = DEFAULT_TYPE;
        isLoading = getResources(context).getBoolean(R.bool.is_loading);
        // loadGifName is set only when loading is enabled; otherwise it stays null.
        if (isLoading)
            loadGifName = getResources(context).getString(R.string.load_animation);

        // The three long-click flags are read only when isLongClick is false; when it is true, all
        // three keep their default false.
        if (!(getResources(context).getBoolean(R.bool.isLongClick))) {
            longClickSaveImage = getResources(context).getBoolean(R.bool.longClickSaveImage);
            longClickCopyImageUrl = getResources(context).getBoolean(R.bool.longClickCopyImageUrl);
            longClickCopyUrl = getResources(context).getBoolean(R.bool.longClickCopyUrl);
        }

        //导航栏及底部栏透明度初始化
        navBarAlpha = initColorAlpha(context, R.string.NavBarAlpha);
        tabBarAlpha = initColorAlpha(context, R.string.TabbarAlpha);

        //初始化底部导航栏状态
        initBottomMenu(context);
        //初始化左侧导航栏
        initLeftMenu(context);
        initNavigation(context);
        initProgressType(context);
        initBrowserType(context);
        initAppExitType(context);
        //初始化导航栏左侧右侧按钮
        initNavLRIcons();
        initClearCache(context);
        initPush(context);

        // The boolean is looked up by name, and only a positive id is read, so a missing resource
        // leaves slideHideNavWithTabLayout false.
        int lockId = ResourcesUtil.getBooleanId(context, "SlideHideNavWithTabLayout");
        if (lockId > 0) {
            slideHideNavWithTabLayout = getResources(context).getBoolean(lockId);
        }
        // Brightness control follows the boolean named IsBrightness, and stays off without it.
        int brightnessId = ResourcesUtil.getBooleanId(context, "IsBrightness");
        if (brightnessId > 0)
            isBrightness = getResources(context).getBoolean(brightnessId);

        isRefresh = getResources(context).getBoolean(R.bool.is_Refresh);
        isPay = getResources(context).getBoolean(R.bool.is_pay);
    }

    /**
     * Runs only when isBottomMenu is set. It drops each item that has neither a url nor a
     * btnFunction, or that lacks either its normal or pressed icon. It returns early when
     * layoutConfig is null or the list is already empty.
     */
    private void checkBottomItem() {
        if (isBottomMenu) {
            if (layoutConfig == null || layoutConfig.getBottomConfig().getItems().isEmpty()) {
                return;
            }
            List<LayoutItem> items = layoutConfig.getBottomConfig().getItems();
            for (int i = 0; i < items.size(); i++) {
                LayoutItem item = items.get(i);
                if ((TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getBtnFunction()))
                        || TextUtils.isEmpty(item.getIconNormal())
                        || TextUtils.isEmpty(item.getIconPress())) { //底部必要URL不存在或是图标不存在
                    // Removing inside the forward loop shifts later items down one slot, so i--
                    // makes the next pass re-check the item that moved into index i; without it
                    // every item right after a removed one would be skipped. The list is pruned in
                    // place.
                    layoutConfig.getBottomConfig().getItems().remove(i);
                    i--;
                }
            }

        }

    }

    /**
     * Same pruning pattern as checkBottomItem for the left menu. An item is dropped when it has
     * neither a url nor a functionFlag, or when its name is empty, with i-- re-checking the item
     * that shifts into slot i.
     */
    private void checkLeftMenuItem() {
        if (isLeftMenu) {
            if (layoutConfig == null || layoutConfig.getLeftConfig().getItems().isEmpty()) {
                return;
            }
            List<LayoutItem> items = layoutConfig.getLeftConfig().getItems();
            for (int i = 0; i < items.size(); i++) {
                LayoutItem item = items.get(i);
                if (TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getFunctionFlag())) {
                    layoutConfig.getLeftConfig().getItems().remove(i);
                    i--;
                } else if(TextUtils.isEmpty(item.getName())){
                    layoutConfig.getLeftConfig().getItems().remove(i);
                    i--;
                }
            }
        }

    }

    /**
     * Double-checked locking: only the first caller's Context builds the instance, and later calls
     * ignore their Context argument.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);
                }
            }
        }
        return instance;
    }

    private Resources getResources(Context context) {
        return context.getResources();
    }

    //初始化应用退出方式
    private void initAppExitType(Context context) {
        // A negative id or an empty string both leave exitType at DEFAULT_TYPE "0".
        int exitTypeID = ResourcesUtil.getStringId(context, "exit_type");
        if (exitTypeID < 0) {
            exitType = DEFAULT_TYPE;
        } else {
            exitType = getResources(context).getString(exitTypeID);
            if (TextUtils.isEmpty(exitType))
                exitType = DEFAULT_TYPE;
        }

    }

    /**
     * Reads is_bottom_menu, prunes invalid bottom items, then either marks the default item with
     * the main URL or installs a single fallback item. It also reads the tab bar hide setting and
     * divider colour.
     */
    private void initBottomMenu(Context context) {
        isBottomMenu = getResources(context).getBoolean(R.bool.is_bottom_menu);

        checkBottomItem();
        //启用底部菜单时为默认项设置主页地址，否则填充一个默认项
        if (isBottomMenu && (layoutConfig == null || !layoutConfig.getBottomConfig().getItems().isEmpty())) {
            if (layoutConfig != null) {
                int defIndex = layoutConfig.getBottomConfig().getDefIndex();
                // An out-of-range default index falls back to item 0; e.g. defIndex 3 with two
                // items picks index 0. The chosen item receives mainUrl.
                LayoutItem defItem = defIndex <= layoutConfig.getBottomConfig().getItems().size() - 1
                        ? layoutConfig.getBottomConfig().getItems().get(defIndex)
                        : layoutConfig.getBottomConfig().getItems().get(0);
                defItem.setMainUrl(getResources(context).getString(R.string.mainUrl));
            }

        } else {
            // Fallback: a single forced item with an empty title that carries mainUrl replaces the
            // list. isBottomMenu is set false, so the bar is off but a main page still exists.
            List<LayoutItem> bottomItem = new ArrayList<>();
            LayoutItem item = new LayoutItem();
            item.setMainUrl(getResources(context).getString(R.string.mainUrl));
            item.setTitle("");
            bottomItem.add(item);
            item.setForce(true);
            layoutConfig.getBottomConfig().setItems(bottomItem);
            isBottomMenu = false;
        }
        controlHidenTabBar = getResources(context).getString(R.string.controlHidenTabBar);
        bottomDrivideColor = ContextCompat.getColor(context, R.color.TabBarLineColor);
    }

    /**
     * 初始化游览器类型
     */
    private void initBrowserType(Context context) {
        // An empty or unresolved webType leaves webViewType at DEFAULT_TYPE "0".
        int type = ResourcesUtil.getStringId(context, "webType");
        webViewType = ResourcesUtil.getStringById(context, type);
        if (TextUtils.isEmpty(webViewType))
            webViewType = DEFAULT_TYPE;
    }

    /**
     * Sets up two independent settings: timed clearing (cacheClearTiming, -1 when off) and
     * size-based auto clearing (cacheLimitSize).
     */
    private void initClearCache(Context context) {
        int clearCache = ResourcesUtil.getBooleanId(context, "is_clear_cache");
        if (clearCache > 0) {
            isCacheClear = getResources(context).getBoolean(clearCache);
        }
        if (isCacheClear) {
            int cacheTiming = ResourcesUtil.getStringId(context, "cache_clear_timing");
            // cache_clear_timing is read as a string and parsed as a long. A non-numeric value
            // throws NumberFormatException out of the constructor. The value -1 marks that timed
            // clearing is off or unset.
            if (cacheTiming > 0) {
                String time = getResources(context).getString(cacheTiming);
                if (TextUtils.isEmpty(time)) {
                    cacheClearTiming = -1;
                } else {
                    cacheClearTiming = Long.parseLong(time);
                }
            } else {
                cacheClearTiming = -1;
            }
        } else {
            cacheClearTiming = -1;
        }
        // isAutoClearCache keeps its default false unless IsAutoClearCache resolves to a positive
        // id.
        int cacheType = ResourcesUtil.getBooleanId(context, "IsAutoClearCache");
        if (cacheType > 0) {
            isAutoClearCache = getResources(context).getBoolean(cacheType);
        }
        if (isAutoClearCache) {
            int cacheLimitId = ResourcesUtil.getStringId(context, "CacheLimitSize");
            if (cacheLimitId > 0) {
                String limitSize = getResources(context).getString(cacheLimitId);
                if (!TextUtils.isEmpty(limitSize)) {
                    try {
                        // An unparsable CacheLimitSize is logged and leaves cacheLimitSize at its
                        // default of 100.
                        cacheLimitSize = Integer.parseInt(limitSize);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps a 0–1 fraction string to a 0–255 string, truncating toward zero: "0.3" gives 76. Empty
     * input, values outside 0–1 such as "1.2", and unparsable text all yield "255", which is fully
     * opaque.
     */
    private String initColorAlpha(Context context, int id) {
        String alpha = getResources(context).getString(id);
        if (TextUtils.isEmpty(alpha))
            return "255";
        try {
            float fin = Float.parseFloat(alpha);
            if (fin < 0 || fin > 1) {
                return "255";
            } else {
                return "" + (int) (255 * fin);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "255";
    }

    /**
     * Runs after checkLeftMenuItem, so if pruning empties the list the left menu is turned off
     * even when is_left_menu is true.
     */
    private void initLeftMenu(Context context) {
        checkLeftMenuItem();
        if (layoutConfig.getLeftConfig().getItems().isEmpty()) {
            isLeftMenu = false;
        }
    }

    /**
     * 导航栏左侧右侧按钮图标文件初始化，0为分享，1为二维码，2关于
     */
    private void initNavLRIcons() {
        navLRIcons.put("0", R.drawable.js_share);
        navLRIcons.put("1", R.drawable.js_qr);
        navLRIcons.put("2", R.drawable.js_about);
        navLRIcons.put("3", R.drawable.js_clear);
        navLRIcons.put("4", R.drawable.js_link);
        navLRIcons.put("5", R.drawable.js_go);
        navLRIcons.put("6", R.drawable.js_back);
        navLRIcons.put("7", R.drawable.js_refresh);
        navLRIcons.put("8", R.drawable.js_close);
        navLRIcons.put("9", R.drawable.js_slide);
    }

    /**
     * Reads navigation bar, status bar, share and QR settings. mNavColor is read only when isNav
     * is true and otherwise stays 0. leftMenuBgImage is resolved from the mipmap named by
     * LeftBGImage.
     */
    private void initNavigation(Context context) {
        isNav = getResources(context).getBoolean(R.bool.is_nav);
        isShowNavTitle = getResources(context).getBoolean(R.bool.isNavTitle);
        if (isNav) {
            mNavColor = ContextCompat.getColor(context, R.color.nav_color);
        }
        stateColor = ContextCompat.getColor(context, R.color.StatusBarColor);
        stateTextColor = getResources(context).getInteger(R.integer.stateBarTextColor);
        controlHidenNavBar = getResources(context).getString(R.string.controlHidenNavBar);
        isShare = getResources(context).getBoolean(R.bool.is_share);
        isShareByPlatform = getResources(context).getBoolean(R.bool.isShareByPlatform);
        isQRCode = getResources(context).getBoolean(R.bool.is_qrcode);
        String lm = getResources(context).getString(R.string.LeftBGImage);
        leftMenuBgImage = ResourcesUtil.getMipmapId(context,lm);
    }

    private void initProgressType(Context context) {
        // An id of 0 selects Constants.WEB_PROGRESS_DIALOG; any other id is read as the progress
        // type string.
        int type = ResourcesUtil.getStringId(context, "loadType");
        if (type == 0) {
            progressType = Constants.WEB_PROGRESS_DIALOG;
        } else {
            progressType = getResources(context).getString(type);
        }

    }

    /**
     * isPushTag and pushType are read only when push is enabled. Otherwise they stay false and
     * null.
     */
    private void initPush(Context context) {
        isPush = getResources(context).getBoolean(R.bool.is_push_message);
        if (isPush) {
            isPushTag = getResources(context).getBoolean(R.bool.is_tag_push);
            pushType = getResources(context).getString(R.string.push_type);
        }

    }
    /**
     * Callback fields are not read from resources. They stay null until the matching setter
     * assigns them.
     */
    public String getCallbackLocation() {
        return callbackLocation;
    }

    public String getCallbackPhoneState() {
        return callbackPhoneState;
    }

    public String getCharset() {
        return charset;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Loads the list from MainApplication.ipDao on first call and caches it. If loading throws, it
     * logs the error and returns null, leaving the field null so the next call tries again.
     */
    public List<IpModel> getFilterIps() {
        if (filterIps != null) {
            return filterIps;
        } else {
            try {
                filterIps = MainApplication.ipDao.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return filterIps;
        }
    }
    /**
     * listimg has no setter here and no value is assigned in this class, so it stays null unless
     * another class writes the public field.
     */
    public ArrayList<String> getListimg() {
        return listimg;
    }

    public void setCallbackLocation(String callbackLocation) {
        this.callbackLocation = callbackLocation;
    }

    public void setCallbackPhoneState(String callbackPhoneState) {
        this.callbackPhoneState = callbackPhoneState;
    }

    /**
     * Replaces the default "utf-8" for all later readers of this shared instance.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
