/*
 * Reads the layout_config XML resource into a LayoutConfig in a single pull-parser pass. pullXML
 * tracks which section it is in through boolean flags that start tags set and end tags clear, and
 * it remembers the last start tag name. Each text event is then routed by those flags to
 * setBottomValue or setLeftValue, which write either to the section object or, inside an item,
 * through pullBottomItem or pullLeftItem to the last LayoutItem appended. Popup entries of a
 * bottom item are gathered into local name and colour variables and turned into a BottomMenu at
 * their end tag.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.modes.BottomMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/*
* LayoutConfig (layouConfig) xml解析工具类.
**/
public class UiUtils {

    /*
    * 设置底部项目栏信息*/
    private static void pullBottomItem(String name, String text, LayoutItem item) {
        // Each tag name matches at most one branch, so one text value sets at most one field of
        // the item, and unknown names are ignored. Style text that is not an int throws
        // NumberFormatException, which is not among the exceptions pullXML catches.
        if ("style".equals(name)) {
            item.setStyle(Integer.parseInt(text));
        }

        if ("name".equals(name)) {
            item.setName(text);
        }

        if ("iconNormal".equals(name)) {
            item.setIconNormal(text);
        }


        if ("iconPress".equals(name)) {
            item.setIconPress(text);
        }

        if ("url".equals(name)) {
            item.setUrl(text);
        }

        if ("title".equals(name)) {
            item.setTitle(text);
        }

        if ("btnFunction".equals(name)) {
            item.setBtnFunction(text);
        }

    }

    /*
    * 设置左侧项目栏信息*/
    private static void pullLeftItem(String name, String text, LayoutItem item) {
        // Uses the same mapping as pullBottomItem, but with functionFlag, divider, rightIcon and
        // textSize in place of btnFunction; the same style parsing rule applies.
        if ("style".equals(name)) {
            item.setStyle(Integer.parseInt(text));
        }

        if ("name".equals(name)) {
            item.setName(text);
        }

        if ("iconNormal".equals(name)) {
            item.setIconNormal(text);
        }


        if ("iconPress".equals(name)) {
            item.setIconPress(text);
        }

        if ("url".equals(name)) {
            item.setUrl(text);
        }

        if ("title".equals(name)) {
            item.setTitle(text);
        }

        if ("functionFlag".equals(name)) {
            item.setFunctionFlag(text);
        }


        if ("divider".equals(name)) {
            item.setDivider(text);
        }


        if ("rightIcon".equals(name)) {
            item.setRightIcon(text);
        }

        if ("textSize".equals(name)) {
            item.setTextSize(text);
        }

    }

    /*
    * 读取layout_config.xml文件内容并返回主页布局和左侧布局信息*/
    public static LayoutConfig pullXML(Context context) {
        LayoutConfig layoutConfig = new LayoutConfig();
        XmlResourceParser xmlPullParser = null;
        try {
            // The parser is assigned inside the try so the finally block can close it even when a
            // later step throws.
            xmlPullParser = context.getResources().getXml(R.xml.layout_config);
            int event = xmlPullParser.getEventType();
            // Name of the most recent start tag, used as the key for text events. For example,
            // <name>Home</name> inside a bottomItem ends with pullBottomItem calling
            // setName("Home") on the last bottom item.
            String name = null;
            boolean isSetBottomConfig = false;
            boolean isSetBottomItem = false;
            boolean isSetLeftConfig = false;
            boolean isSetLeftItem = false;
            // A bottomItem's popup entries (btnFunction 10): each <bottomMenu> holds a name and a
            // colour, kept apart from the item's own name.
            boolean isSetBottomMenu = false;
            String menuName = null;
            String menuColor = null;
            while (event != XmlResourceParser.END_DOCUMENT) {
                switch (event) {
                    case XmlResourceParser.START_TAG:
                        name = xmlPullParser.getName();
                        if ("bottomConfig".equals(name)) {
                            isSetBottomConfig = true;
                        }

                        // A bottomItem only counts inside bottomConfig; its new LayoutItem becomes
                        // the target of the item text that follows, because setBottomValue always
                        // picks the last list entry.
                        if ("bottomItem".equals(name) && isSetBottomConfig) {
                            layoutConfig.getBottomConfig().getItems().add(new LayoutItem());
                            isSetBottomItem = true;
                        }


                        // Starting a menu entry clears the previous name and colour, so a
                        // bottomMenu with no color tag gets a null colour rather than the one
                        // before.
                        if ("bottomMenu".equals(name) && isSetBottomItem) {
                            isSetBottomMenu = true;
                            menuName = null;
                            menuColor = null;
                        }

                        if ("leftConfig".equals(name)) {
                            isSetLeftConfig = true;
                        }

                        // Unlike bottomItem, a leftItem is appended whether or not leftConfig is
                        // open, but its text is applied only while isSetLeftConfig is true.
                        if ("leftItem".equals(name)) {
                            layoutConfig.getLeftConfig().getItems().add(new LayoutItem());
                            isSetLeftItem = true;
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        // the start tag name is kept for the text that follows
                        String endName = xmlPullParser.getName();
                        if ("bottomConfig".equals(endName)) {
                            isSetBottomConfig = false;
                        }

                        if ("bottomItem".equals(endName)) {
                            isSetBottomItem = false;
                        }

                        // The entry joins the last bottom item, whose bottomMenu list is created
                        // on first use, so items without popup entries keep a null list.
                        if ("bottomMenu".equals(endName) && isSetBottomMenu) {
                            isSetBottomMenu = false;
                            List<LayoutItem> items = layoutConfig.getBottomConfig().getItems();
                            LayoutItem item = items.get(items.size() - 1);
                            if (item.getBottomMenu() == null) {
                                item.setBottomMenu(new ArrayList<BottomMenu>());
                            }
                            item.getBottomMenu().add(new BottomMenu(menuName, menuColor));
                        }

                        if ("leftConfig".equals(endName)) {
                            isSetLeftConfig = false;
                        }

                        if ("leftItem".equals(endName)) {
                            isSetLeftItem = false;
                        }
                        break;
                    case XmlResourceParser.TEXT:
                        String vlaue = xmlPullParser.getText();
                        // Inside a bottomMenu only name and color text is kept, and the break
                        // skips the section handlers, so these values never reach the bottom item
                        // itself.
                        if (isSetBottomMenu) {
                            if ("name".equals(name)) {
                                menuName = vlaue;
                            } else if ("color".equals(name)) {
                                menuColor = vlaue;
                            }
                            break;
                        }
                        if (isSetBottomConfig) {
                            setBottomValue(layoutConfig, isSetBottomItem, isSetBottomConfig, name, vlaue);
                        }

                        if (isSetLeftConfig) {
                            setLeftValue(layoutConfig, isSetLeftItem, isSetLeftConfig, name, vlaue);
                        }
                        break;
                    default:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            layoutConfig = null;
        } catch (IOException e) {
            e.printStackTrace();
            layoutConfig = null;
        } finally {
            if (xmlPullParser != null) {
                xmlPullParser.close();
            }
        }

        return layoutConfig;
    }


    /**
     * 添加配置信息到响应的类中
     */
    private static void setBottomValue(LayoutConfig layoutConfig, boolean isSetBottomItem, boolean isSetBottomConfig, String name, String value) {
        // Section-level fields are set only from non-empty text outside any bottomItem; text
        // inside an item skips this block and goes to the item below.
        if (!TextUtils.isEmpty(value) && isSetBottomConfig && !isSetBottomItem) {
            if ("textNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextNormalColor(value);
            }
            if ("textPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextPressColor(value);
            }

            if ("itemNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemNormalColor(value);
            }

            if ("itemPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemPressColor(value);
            }

            if ("itemTextSize".equals(name)) {
                layoutConfig.getBottomConfig().setItemTextSize(value);
            }

            if ("viewHeight".equals(name)) {
                layoutConfig.getBottomConfig().setViewHeight(value);
            }

            if ("defIndex".equals(name)) {
                try {
                    // A non-numeric defIndex such as "abc" is logged and ignored, which leaves the
                    // previous value, 0 by default.
                    int integer = Integer.parseInt(value);
                    layoutConfig.getBottomConfig().setDefIndex(integer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

        }

        // Item text is passed on even when empty, and it always goes to the most recently appended
        // bottom item.
        if (isSetBottomItem) {
            final int index = layoutConfig.getBottomConfig().getItems().size() - 1;
            pullBottomItem(name, value, layoutConfig.getBottomConfig().getItems().get(index));
        }
    }

    /**
     * 添加配置信息到响应的类中
     */
    private static void setLeftValue(LayoutConfig layoutConfig, boolean isSetLeftItem, boolean isSetLeftConfig, String name, String value) {
        // Empty text is skipped here, unlike the item path below. Values nested in a leftItem also
        // reach this block, but set no menu-wide divider, rightIcon or textSize.
        if (!TextUtils.isEmpty(value) && isSetLeftConfig) {
            if ("textNormalColor".equals(name)) {

                if (TextUtils.isEmpty(value)) {
                    value = "#ffffff";
                }

                layoutConfig.getLeftConfig().setTextNormalColor(value);
            }

            if ("textPressColor".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "#ffffff";
                }

                layoutConfig.getLeftConfig().setTextPressColor(value);
            }

            if ("itemNormalColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemNormalColor(value);
            }


            if ("itemPressColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemPressColor(value);
            }

            if ("divider".equals(name) && !isSetLeftItem) {
                layoutConfig.getLeftConfig().setDivider(value);
            }

            if ("rightIcon".equals(name) && !isSetLeftItem) {
                layoutConfig.getLeftConfig().setRightIcon(value);
            }

            if ("textSize".equals(name) && !isSetLeftItem) {
                if (TextUtils.isEmpty(value)) {
                    value = "14";
                }

                layoutConfig.getLeftConfig().setTextSize(value);
            }

            if ("textLocation".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "left";
                }
                // textLocation has no isSetLeftItem check, so it is written to the last left item
                // appended so far, even when the text comes after that item has closed.
                layoutConfig.getLeftConfig().getItems().get(layoutConfig.getLeftConfig().getItems().size() - 1).setTextLocation(value);

            }

        }

        // Within a leftItem the same text is also handed to pullLeftItem for the last appended
        // left item; tags it does not know, such as the colour ones, change only the section
        // fields above.
        if (isSetLeftItem) {
            final int index = layoutConfig.getLeftConfig().getItems().size() - 1;
            pullLeftItem(name, value, layoutConfig.getLeftConfig().getItems().get(index));
        }
    }


}
