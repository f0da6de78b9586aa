/*
 * Holds the left menu settings parsed by UiUtils.setLeftValue: text and item colours, the
 * menu-wide divider, right icon and text size as raw XML strings, and the list of left items. The
 * parser reaches this object through LayoutConfig.getLeftConfig(), appends one LayoutItem to
 * getItems() for every leftItem start tag, and fills the last one as text arrives.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

public class LeftConfig {
    private String textNormalColor;
    private String textPressColor;
    private String itemNormalColor;
    private String itemPressColor;
    private String itemTextSize;
    /**
     * divider, rightIcon and textSize here are menu-wide and are set only from text outside any
     * leftItem; the same tags inside an item go to that LayoutItem instead.
     */
    private String divider;
    private String rightIcon;
    private String textSize;
    /**
     * Starts empty so the parser can append through getItems(), which returns this same list.
     */
    private List<LayoutItem> items = new ArrayList<>();

    public String getDivider() {
        return divider;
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

    public String getRightIcon() {
        return rightIcon;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setDivider(String divider) {
        this.divider = divider;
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
     * Swaps in the given list, and later parser appends go to it.
     */
    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    @Override
    public String toString() {
        return "LeftConfig{" +
                "textNormalColor='" + textNormalColor + '\'' +
                ", textPressColor='" + textPressColor + '\'' +
                ", itemNormalColor='" + itemNormalColor + '\'' +
                ", itemPressColor='" + itemPressColor + '\'' +
                ", itemTextSize='" + itemTextSize + '\'' +
                ", divider='" + divider + '\'' +
                ", rightIcon='" + rightIcon + '\'' +
                ", textSize='" + textSize + '\'' +
                ", items=" + items +
                '}';
    }
}
