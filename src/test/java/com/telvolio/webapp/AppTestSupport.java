/*
 * Helpers the tests call in a fixed order. Singletons are cleared first, so that later getInstance
 * calls build fresh objects. The shared AppConfig is then fetched and given its browser type,
 * before the main activity is built through its full lifecycle. The main looper is then advanced
 * so work posted during start-up has run before the test reads the current page.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * Starts the app's screens for a test, and forgets the app's singletons between tests, which a
 * new process would do on a device (Robolectric keeps static fields across tests).
 */
public final class AppTestSupport {

    /**
     * Call this before config or startMain in each test. Otherwise the shared instances left by an
     * earlier test would be reused.
     */
    public static void forgetSingletons() throws Exception {
        setStatic(AppConfig.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ShareManage.class, "mInstance", null);
        setStatic(LoginManage.class, "mInstance", null);
        setStatic(ScreenManager.class, "instance", null);
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /** The config with the browser chosen: "0" the system WebView, "1" X5. */
    public static AppConfig config(String webType) {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // The value is written on the shared instance, so only screens started after this call see
        // it.
        config.webViewType = webType;
        return config;
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        idle();
        return main;
    }

    public static WebFragment page(MainActivity main) {
        return (WebFragment) main.getCurrentFragment();
    }

    public static void idle() {
        // Advances the main looper's clock by 300 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the named class itself. setAccessible
        // lets a private static be written, and passing null as the target is what sets a static
        // field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
