/*
 * Describes one menu entry, either a bottom bar item or a left menu item, as strings and flags
 * filled by UiUtils from the XML, plus an optional list of popup BottomMenu entries. It implements
 * Parcelable so an item can pass through an Android Parcel: writeToParcel writes every field in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.telvolio.webapp.uiconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvolio.webapp.modes.BottomMenu;

import java.util.ArrayList;
import java.util.List;

public class LayoutItem implements Parcelable {


    /**
     * Android calls this to rebuild items from a Parcel; createFromParcel delegates to the
     * protected constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<LayoutItem> CREATOR = new Parcelable.Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
    /**
     * Fixed int codes kept beside style, which UiUtils fills by parsing the text of a style tag.
     */
    public static final int ICON_WITH_TEXT = 1;
    public static final int ONLY_ICON = 2;
    // 仅存在文字
    public static final int ONLY_TEXT = 3;
    private int style;
    private String name;
    private String iconNormal;
    private String iconPress;
    private String url;
    private String mainUrl;
    /**
     * Stays false unless setForce is called; it travels through a Parcel as a single byte, 1 for
     * true and 0 for false.
     */
    private boolean isForce = false;
    private String title;
    private String btnFunction;

    private String divider;
    private String functionFlag;
    private String rightIcon;
    private String textSize;
    private String textLocation;
    /**
     * Null until a setter or the parser assigns it; UiUtils creates the list when an item gets its
     * first bottomMenu.
     */
    private List<BottomMenu> bottomMenu;

    public LayoutItem() {
    }

    /**
     * Reads must mirror writeToParcel one for one: the int, five strings, the flag byte, seven
     * strings and then the list. Adding a field means adding it at the same position in both
     * methods, or each later value is read from the wrong slot.
     */
    protected LayoutItem(Parcel in) {
        this.style = in.readInt();
        this.name = in.readString();
        this.iconNormal = in.readString();
        this.iconPress = in.readString();
        this.url = in.readString();
        this.mainUrl = in.readString();
        this.isForce = in.readByte() != 0;
        this.title = in.readString();
        this.btnFunction = in.readString();
        this.divider = in.readString();
        this.functionFlag = in.readString();
        this.rightIcon = in.readString();
        this.textSize = in.readString();
        this.textLocation = in.readString();
        // A fresh list is assigned before readList fills it, so an item rebuilt from a Parcel
        // holds a list object here; the BottomMenu class loader is what readList uses to recreate
        // its elements.
        this.bottomMenu = new ArrayList<BottomMenu>();
        in.readList(this.bottomMenu, BottomMenu.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.style);
        dest.writeString(this.name);
        dest.writeString(this.iconNormal);
        dest.writeString(this.iconPress);
        dest.writeString(this.url);
        dest.writeString(this.mainUrl);
        // The flag is packed into a byte and decoded by the != 0 test in the Parcel constructor.
        dest.writeByte(this.isForce ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.btnFunction);
        dest.writeString(this.divider);
        dest.writeString(this.functionFlag);
        dest.writeString(this.rightIcon);
        dest.writeString(this.textSize);
        dest.writeString(this.textLocation);
        // Written last to match the constructor, which reads the list after all scalar fields.
        dest.writeList(this.bottomMenu);
    }

    public List<BottomMenu> getBottomMenu() {
        return bottomMenu;
    }

    public String getBtnFunction() {
        return btnFunction;
    }

    public String getDivider() {
        return divider;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconPress() {
        return iconPress;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getName() {
        return name;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public int getStyle() {
        return style;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setBottomMenu(List<BottomMenu> bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    public void setBtnFunction(String btnFunction) {
        this.btnFunction = btnFunction;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setIconPress(String iconPress) {
        this.iconPress = iconPress;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextLocation(String textLocation) {
        this.textLocation = textLocation;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
