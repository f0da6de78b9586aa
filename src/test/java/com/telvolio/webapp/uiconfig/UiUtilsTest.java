/*
 * Parses the app's layout configuration with UiUtils.pullXML under a plain Application and checks
 * the bottom bar and left menu value by value. Because the expected values are written out here,
 * any edit to the layout resource needs a matching edit in this test.
 */
package com.telvolio.webapp.uiconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiUtilsTest {

    @Test
    public void pullXmlReadsTheShippedBottomBarAndLeftMenu() {
        // With @Config(application = Application.class), Robolectric runs a plain Application
        // instead of the manifest's application class, so only resources are read.
        LayoutConfig config = UiUtils.pullXML(RuntimeEnvironment.getApplication());
        assertNotNull(config);

        BottomConfig bottom = config.getBottomConfig();
        assertEquals("#757575", bottom.getTextNormalColor());
        assertEquals("50", bottom.getViewHeight());
        List<LayoutItem> tabs = bottom.getItems();
        // The four tabs cover the three styles in order (icon with text, icon only, text only),
        // and the fourth tab carries a two-entry pop-up menu.
        assertEquals(4, tabs.size());
        assertEquals(LayoutItem.ICON_WITH_TEXT, tabs.get(0).getStyle());
        assertEquals("Home", tabs.get(0).getName());
        assertEquals("tab_home_p", tabs.get(0).getIconPress());
        assertEquals(LayoutItem.ONLY_ICON, tabs.get(1).getStyle());
        assertEquals(LayoutItem.ONLY_TEXT, tabs.get(2).getStyle());
        // A tab's url can be a script call rather than a web address.
        assertEquals("BSL.cleanCache()", tabs.get(2).getUrl());
        assertEquals(2, tabs.get(3).getBottomMenu().size());
        assertEquals("Scan", tabs.get(3).getBottomMenu().get(1).getName());
        assertEquals("#E53935", tabs.get(3).getBottomMenu().get(1).getColor());
        assertEquals("More", tabs.get(3).getName());
        assertEquals("10", tabs.get(3).getBtnFunction());

        LeftConfig left = config.getLeftConfig();
        assertEquals("#FFFFFF", left.getTextNormalColor());
        List<LayoutItem> items = left.getItems();
        // Only the first and the tenth entries are checked, for their flags, icons, text position
        // and url.
        assertEquals(10, items.size());
        assertEquals("Share", items.get(0).getName());
        assertEquals("0", items.get(0).getFunctionFlag());
        assertEquals("right_indicator", items.get(0).getRightIcon());
        assertEquals("left", items.get(0).getTextLocation());
        assertEquals("https://www.example.com/help", items.get(9).getUrl());
        assertEquals("center", items.get(9).getTextLocation());
    }
}
