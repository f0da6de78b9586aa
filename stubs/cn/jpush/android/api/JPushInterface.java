/*
 * Stand-in for JPush (no registry serves it): a push service, so this only lets the shell run.
 * See README.md. It keeps the alias and tags the app sets, checks them as the service does and
 * answers on the main thread: 0 when accepted, an error code otherwise.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    /** Sent to the app's receiver (in the app's package category) for each custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** The message's extra fields, as a JSON object. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final int ERROR_NOT_INITIALISED = 6001;
    public static final int ERROR_INVALID_ALIAS = 6003;
    public static final int ERROR_INVALID_TAGS = 6005;
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]{1,40}");
    private static boolean debug;
    private static boolean initialised;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        initialised = context != null;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        int code = !initialised ? ERROR_NOT_INITIALISED
                : newAlias == null || (!newAlias.isEmpty() && !NAME.matcher(newAlias).matches()) ? ERROR_INVALID_ALIAS : 0;
        if (code == 0) {
            alias = newAlias;
        }
        answer(callback, code, newAlias, tags);
    }

    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        int code = initialised ? 0 : ERROR_NOT_INITIALISED;
        if (newTags == null || newTags.size() > 1000) {
            code = code == 0 ? ERROR_INVALID_TAGS : code;
        } else {
            for (String tag : newTags) {
                if (tag == null || !NAME.matcher(tag).matches()) {
                    code = code == 0 ? ERROR_INVALID_TAGS : code;
                }
            }
        }
        if (code == 0) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        }
        answer(callback, code, alias, newTags);
    }

    private static void answer(final TagAliasCallback callback, final int code, final String a, final Set<String> t) {
        if (debug) {
            Log.d("JPush", "alias " + a + ", tags " + t + ": " + code);
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, a, t);
            }
        });
    }
}
