/*
 * Builds javascript: URL strings that a web view runs inside the page, calling back into native
 * code through window.local_telvolio_obj or window.webToNavite. postJsInWebView sends a script to
 * whichever browser implementation Utils.isLocalWebview selects.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.utils.Utils;

public class JavaScriptUtils {

    /**
     * Attaches a click handler only to img elements whose class contains bslImgClick, sending the
     * clicked image's src to openImage.
     */
    public static final String imageClick = "javascript:(function () {" +
            "var objs = document.getElementsByTagName('img');" +
            "for (var i = 0; i < objs.length; i++) {" +
            "var className = objs[i].getAttribute('class');" +
            "if (className !=null && className.indexOf('bslImgClick')>=0){" +
            "objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}" +
            "} }" +
            "})()";

    /**
     * Reports each such image's src to readImageUrl as soon as the script runs, with no click
     * involved.
     */
    public static final String showImage = " javascript:(function () {" +
            "            var objs = document.getElementsByTagName('img');" +
            "            for (var i = 0; i < objs.length; i++) {" +
            "                var className = objs[i].getAttribute('class');" +
            "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
            "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
            "                }" +
            "            }" +
            "        })()";


    /**
     * 回调: calls the page function with the given value, falling back to iframes
     */
    public static String callbackFunction(String fuctionName, String value) {
        // escape the value so it stays inside the single-quoted JS string literal
        String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // fuctionName is inserted unescaped, so it must be a plain JavaScript name; for example
        // ("onPay", "it's") gives onPay('it\'s').
        String cmd = fuctionName + "('" + escaped + "')";
        // The top-window call runs only if the name evaluates to a function. When eval throws, for
        // instance because the name is undefined, the catch repeats the call on every iframe's
        // window.
        return "javascript:(!function(){try{if(typeof (eval(" + fuctionName + ")) == 'function'){window." + cmd + "}}catch(e){var iframes = document.getElementsByTagName('iframe');" +
                "for (var i = 0; i < iframes.length; i++) {iframes[i].contentWindow." + cmd + "}}}())";
    }

    /**
     * Only logs the page's jQuery version to the console; nothing is returned to native code.
     */
    public static final String isJQuery = "javascript:(!function(){" + "       if (typeof jQuery != 'undefined') {" + "        console.log($.fn.jquery);" + "       }" + "   }())";

    /**
     * Each video present when the script runs is paused on play, and its currentSrc goes to
     * onJSVideoUrl, so native code handles playback.
     */
    public static String videoJS = "javascript:(!function()" + "" + "{var videoTags = document.getElementsByTagName('video');" + "" + "console.log('video lenght::::'+videoTags.length);" + " for( var i = 0; i < videoTags.length; i++ )" + "" + "{" + "" + "videoTags[i].onplay=function(){" + "" + "" + "this.autoplay=false;" + "this.pause();" + "window.local_telvolio_obj.onJSVideoUrl(this.currentSrc);" + "" + "" + "};" + "" + "" + "" + "" + "}" + "" + "}" + "())";

    public static String getDescription() {
        // getDescription gets the content of the first meta named description or Description,
        // or an empty string when the page has none.
        return "javascript:(!function(){var metas=document.getElementsByTagName('meta');" + "for(i=0;i<metas.length;i++){" + "if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){" + "window.local_telvolio_obj.getDescription(metas[i].getAttribute('content'));return;" + "}}" + "window.local_telvolio_obj.getDescription('');" + "}())";
    }

    /**
     * Uses the first element of each class. Title and content are sent as raw innerHTML; if any of
     * the three is missing, three empty strings are sent instead.
     */
    public static final String innerHtmlShare = "javascript:(!function(){var imageUrlClass = document.getElementsByClassName('BSLimg')[0];var titleClass = document.getElementsByClassName('BSLTitle')[0];var contentClass = document.getElementsByClassName('BSLContent')[0];if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){   javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);   }else{javascript:window.webToNavite.onWebShareInfo('','','')}}())";

    public static void postJsInWebView(Context context, ViewGroup webView, String js) {

        // The caller must pass the view type that matches this check, because each branch casts
        // and throws ClassCastException otherwise.
        if (Utils.isLocalWebview(context)) {
            LocalBrowser w = (LocalBrowser) webView;
            w.postJs(js);
        } else {
            X5Browser x5 = (X5Browser) webView;
            x5.postJs(js);
        }
    }

}
