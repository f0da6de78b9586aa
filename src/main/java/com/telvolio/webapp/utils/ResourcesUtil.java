package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Looks the app's resources up by name, for config values that may or may not be shipped. A name
 * that is empty or not found gives -1.
 */
public class ResourcesUtil {
    public static final int NOT_FOUND = -1;

    private static int getId(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return NOT_FOUND;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier gives 0 for an unknown name. That 0 becomes NOT_FOUND, so callers test one
        // value.
        return id == 0 ? NOT_FOUND : id;
    }

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getBooleanId(Context context, String name) {
        return getId(context, name, "bool");
    }

    public static int getRawId(Context context, String name) {
        return getId(context, name, "raw");
    }

    /**
     * The string with this id, or null when the id is 0, negative or not a string.
     */
    public static String getStringById(Context context, int id) {
        // This covers NOT_FOUND, so a getStringId result can be passed straight in.
        if (id <= 0) {
            return null;
        }
        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
