// Injected into each page after it loads: gives the page the BSL object, whose functions call the
// app's bridge (window.local_telvolio_obj) by the same names, e.g. BSL.share(json) or BSL.cleanCache().
(function () {
    if (window.BSL || !window.local_telvolio_obj) {
        return;
    }
    var app = window.local_telvolio_obj;
    var names = [
        'awakeOtherWebview', 'checkAppInstalled', 'checkBDMap', 'checkGDMap', 'checkGGMap',
        'checkMap', 'checkTXMap', 'checkWX', 'checkZFB', 'cleanCache', 'controlBottomTabLayout',
        'controlLeftMenuLayout', 'controllNavigateLayout', 'copyText', 'copyUrlToClipboard',
        'ctrlNavLeftBtnFun', 'ctrlNavRightBtnFun', 'downRefresh', 'fingerprint', 'getBuild',
        'getCacheSize', 'getClipboardText', 'getDeviceIdentifier', 'getLocation', 'getMusicVolume',
        'getVolume', 'getWifiSSID', 'hideStateBar', 'login', 'msgRing', 'navBDMap', 'navGDMap',
        'navGGMap', 'navMap', 'navTXMap', 'navbarColor', 'netWorkState', 'openApp', 'openBDMap',
        'openBrowser', 'openGDMap', 'openGGMap', 'openImage', 'openMap', 'openTXMap', 'pay',
        'qrcoder', 'qrcoderWithCallback', 'registerPush', 'registerPushTag', 'setBrightness',
        'setMusicVolume', 'setScreenOrientation', 'setVolume', 'share', 'shareCutImage',
        'shareImage', 'shareImageByPlatform', 'shareMultiImage', 'tabbarColor'
    ];
    var bsl = {};
    names.forEach(function (name) {
        bsl[name] = function () {
            return app[name].apply(app, arguments);
        };
    });
    window.BSL = bsl;
})();
