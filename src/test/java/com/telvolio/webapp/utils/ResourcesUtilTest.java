/*
 * Checks that ResourcesUtil finds resource ids by name and strings by id under a plain
 * Application. A known name gives the same id as the generated R field. A missing or empty name
 * gives -1, and a string lookup with a missing or zero id gives null.
 */
package com.telvolio.webapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telvolio.kwvfknl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesUtilTest {

    @Test
    public void findsConfigValuesByName() {
        Context context = RuntimeEnvironment.getApplication();
        // getStringId must match R.string.webType exactly; getStringById then reads that value,
        // "0".
        int webType = ResourcesUtil.getStringId(context, "webType");
        assertEquals(R.string.webType, webType);
        assertEquals("0", ResourcesUtil.getStringById(context, webType));
        // The id found by name is passed straight to the framework, so a wrong id would throw
        // there instead of giving false.
        assertTrue(context.getResources().getBoolean(ResourcesUtil.getBooleanId(context, "IsAutoClearCache")));
        assertEquals(R.mipmap.tab_home_n, ResourcesUtil.getMipmapId(context, "tab_home_n"));
    }

    @Test
    public void missingNamesGiveMinusOneAndNoString() {
        Context context = RuntimeEnvironment.getApplication();
        // cache_clear_timing is not shipped: AppConfig then keeps timed clearing off
        assertEquals(-1, ResourcesUtil.getBooleanId(context, "cache_clear_timing"));
        // An empty name counts as missing and gives -1.
        assertEquals(-1, ResourcesUtil.getMipmapId(context, ""));
        assertEquals(-1, ResourcesUtil.getRawId(context, "no_such_sound"));
        // Whatever id getStringId gives for an unknown name, getStringById turns it into null.
        assertNull(ResourcesUtil.getStringById(context, ResourcesUtil.getStringId(context, "no_such_value")));
        // Zero is never a valid resource id, and the lookup gives null rather than throwing.
        assertNull(ResourcesUtil.getStringById(context, 0));
    }
}
