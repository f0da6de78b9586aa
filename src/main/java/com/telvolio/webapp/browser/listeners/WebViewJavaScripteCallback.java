/*
 * Callbacks through which native code answers page-script requests for history, bar colours,
 * navigation and menu layout, orientation, location, fingerprint, image clicks and refresh.
 * LocalBrowser.setBridge passes an implementation to the Bridge that page scripts see as
 * local_telvolio_obj.
 */
package com.telvolio.webapp.browser.listeners;

public interface WebViewJavaScripteCallback {
    void onHistoryBack();

    void onSetStateBarColor(String params);

    void onTabBarColor(String json);

    void onAwakeOtherBrowser(String params);

    void getLocationResult(String latitude);

    void onCreenOrientation(String orientationJsonString);

    void controlNavigatorLayout(String navigatorJsonString);

    void controlNavLeftMenu(String funcType, String navLeftMenuJsonString);

    void controlNavRightMenu(String funcType, String navRightMenuJsonString);

    void controlLeftMenuLayout(String leftMenuJsonString);

    /**
     * The only method here with a non-string argument: the flag comes before the tab data.
     */
    void controlBottomTabLayout(boolean isShow, String tabJsonString);

    void onJsRefreshEnable(String params);

    void onFingerprint(String json);

    void onImageClick(String url);

    void onHideState(String state);
}
