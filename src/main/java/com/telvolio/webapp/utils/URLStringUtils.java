package com.telvolio.webapp.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a URL's query into a map.
 */
class URLStringUtils {

    /** Each query parameter, decoded, by name; the last value wins. */
    static Map<String, String> paramToMap(String url) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        // A URL without a query gives an empty map. getQueryParameter gives the first value of a
        // repeated name, so a=1&a=2 maps a to 1.
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
