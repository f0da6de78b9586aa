/*
 * Holds app-wide intent and preference keys, mode codes and request codes. Most are final, but
 * CACHE_PATH, REQUECT_CODE_SDCARD, QRCODE_TYPE and controlQRCodeResult are mutable statics that
 * any code can change at runtime.
 */
package com.telvolio.webapp.commons;

public class Constants {
    public static final String URL_PARAM = "url";
    public static final String TITLE_PARAM = "titleText";
    public static final String TAB_INDEX = "tab_index";
    /**
     * The webview-type, exit-style and progress-style codes all reuse the strings "0" and "1", so
     * a value only has meaning together with the setting it was read for.
     */
    public static final String LOCAL_WEBVIEW = "0";
    public static final String X5_WEBVIEW = "1";
    public static final String X5_INIT = "x5";
    public static final String IS_FIRST_LOAD = "isFirstLoad";

    public static final String ADV_TIME_KEY = "advTime";
    public static final String ADV_NAME_KEY = "advName";
    public static final String ADV_OBJECT = "advObject";

    public static final String START_AD = "startad";
    public static final String AD = "ad";
    public static final String SIDE_AD = "sidead";

    public static final String EXIT_DIALOG = "0";
    public static final String EXIT_TOAST = "1";

    public static final String WEB_PROGRESS_ = "2";
    public static final String WEB_PROGRESS_TOP = "0";
    public static final String WEB_PROGRESS_DIALOG = "1";

    public static final int QRCODE_REQUEST_CODE = 1000;

    /**
     * Each permission uses a four-digit base (1100 camera, 1200 storage, 1300 location, 1400 phone
     * state) and three-digit request codes sharing its first two digits, such as 120 to 124 for
     * storage. Every fixed int code in this class is distinct, so a new one should avoid all of
     * these values.
     */
    public static final int permission_location = 1300;
    public static final int permission_location_request = 130;
    public static final int permission_location_html_request = 131;
    public static final String permission_location_key = "permission_location_ley";


    public static final int permission_camera = 1100;
    public static final String permission_camera_key = "permission_camera_key";
    public static final int permission_camera_request = 110;
    public static final int permission_camera_request_normal = 111;
    /**
     * The camera settings code 1101 does not follow the storage pattern of request code times ten,
     * where 111 would give 1110.
     */
    public static final int permission_camera_setting_normal = 1101;


    public static final int permission_storage = 1200;
    public static final String permission_storage_key = "permission_storage_key";
    public static final int permission_storage_request_web_long_click = 121;
    public static final int permission_storage_request_qrcode_long_click = 122;
    public static final int permission_storage_request_share = 123;
    public static final int permission_storage_request = 120;
    public static final int permission_storage_request_normal = 124;
    /**
     * Each storage settings code is its request code times ten: 122 for the QR-code long click
     * gives 1220, 121 for the web long click gives 1210.
     */
    public static final int permission_storage_qrcode_long_click_setting = 1220;
    public static final int permission_storage_setting_normal = 1240;
    public static final int permission_storage_share_setting = 1230;
    public static final int permission_storage_web_long_click_setting = 1210;


    public static final int permission_phone_state = 1400;
    public static final String permission_phone_state_key = "permisson_phone_state";
    public static final int permission_phone_state_request = 140;

    /**
     * Starts as null and must be assigned before anything reads it.
     */
    public static String CACHE_PATH;
    public static final int video_request_code = 2000;

    /**
     * Starts at -1 and, being non-final, can be reassigned by any code.
     */
    public static int REQUECT_CODE_SDCARD = -1;

    public static int QRCODE_TYPE = 1;

    public static String controlQRCodeResult = "1";

}
