/*
 * Decides whether a URL matches a configured filter rule, using the list that AppConfig supplies.
 */
package com.telvolio.webapp.browser;

import android.content.Context;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.db.model.IpModel;

import java.util.List;

public class ADFilterTool {

    public static boolean hasAd(Context context, String url) {

        // A null list means no rules, so the method falls through to return false.
        List<IpModel> ips = AppConfig.getInstance(context).getFilterIps();
        if (ips != null) {
            for (IpModel model : ips) {
                //url contains key
                if (model.getMatch() == 0 && url.contains(model.getHots().toLowerCase())) {
                    return true;
                }
                //url equals key
                else if (model.getMatch() == 1 && model.getHots().equalsIgnoreCase(url)) {
                    return true;
                }
            }
        }
        return false;
    }
}
