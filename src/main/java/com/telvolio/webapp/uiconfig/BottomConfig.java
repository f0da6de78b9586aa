/*
 * Holds the bottom bar settings read by UiUtils.pullXML: colours, text size and height kept as the
 * raw strings from the XML, the default selected index, and the list of bottom items. The parser
 * reaches this object through LayoutConfig.getBottomConfig(), fills it with the setters, and
 * appends one LayoutItem to getItems() for each bottomItem it meets.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

public class BottomConfig {
    private String textNormalColor;
    private String textPressColor;
    private String itemNormalColor;
    private String itemPressColor;
    private String itemTextSize;
    private String viewHeight;
    /**
     * Stays 0 when the XML has no defIndex or its text is not an int, because setBottomValue logs
     * and drops the NumberFormatException.
     */
    private int defIndex;
    /**
     * Starts as an empty list so the parser can add to getItems() directly; getItems returns this
     * same list, not a copy.
     */
    private List<LayoutItem> items = new ArrayList<>();

    public int getDefIndex() {
        return defIndex;
    }

    public String getItemNormalColor() {

        return itemNormalColor;
    }

    public String getItemPressColor() {
        return itemPressColor;
    }

    public String getItemTextSize() {
        return itemTextSize;
    }

    public List<LayoutItem> getItems() {
        return items;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public String getViewHeight() {
        return viewHeight;
    }

    public void setDefIndex(int defIndex) {
        this.defIndex = defIndex;
    }

    public void setItemNormalColor(String itemNormalColor) {
        this.itemNormalColor = itemNormalColor;
    }

    public void setItemPressColor(String itemPressColor) {
        this.itemPressColor = itemPressColor;
    }

    public void setItemTextSize(String itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    /**
     * Replaces the list object itself, so items added through an earlier getItems() result stay in
     * the old list.
     */
    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public void setViewHeight(String viewHeight) {
        this.viewHeight = viewHeight;
    }

    @Override
    public String toString() {
        return "BottomConfig{" +
                "textNormalColor='" + textNormalColor + '\'' +
                ", textPressColor='" + textPressColor + '\'' +
                ", itemNormalColor='" + itemNormalColor + '\'' +
                ", itemPressColor='" + itemPressColor + '\'' +
                ", itemTextSize='" + itemTextSize + '\'' +
                ", viewHeight='" + viewHeight + '\'' +
                ", defIndex='" + defIndex + '\'' +
                ", bottomItems=" + items +
                '}';
    }
}
