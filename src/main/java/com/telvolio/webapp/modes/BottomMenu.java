/*
 * Carries a menu entry's name and colour between components as a Parcelable. writeToParcel writes
 * the two strings, and CREATOR reads them back in the same order to rebuild the entry.
 */
package com.telvolio.webapp.modes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a bottom tab's popup menu: its name and its text colour.
 */
public class BottomMenu implements Parcelable {
    public static final Parcelable.Creator<BottomMenu> CREATOR = new Parcelable.Creator<BottomMenu>() {
        @Override
        public BottomMenu createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes name and
            // the second color, matching writeToParcel. Swapping the writes there would swap the
            // fields here.
            return new BottomMenu(source.readString(), source.readString());
        }

        @Override
        public BottomMenu[] newArray(int size) {
            return new BottomMenu[size];
        }
    };
    private String name;
    private String color;

    public BottomMenu(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(color);
    }
}
