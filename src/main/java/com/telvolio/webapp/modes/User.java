/*
 * Holds five profile fields with no constructor or setters, so no code in this file sets them;
 * toString lists all five.
 */
package com.telvolio.webapp.modes;

/**
 * A Weibo user's profile.
 */
public class User {
    private String idstr;
    private String screen_name;
    /** "m", "f" or "n". */
    private String gender;
    private String avatar_large;
    private String location;

    @Override
    public String toString() {
        // Unset fields print as null, e.g. idstr='null'.
        return "User{idstr='" + idstr + "', screen_name='" + screen_name + "', gender='" + gender
                + "', avatar_large='" + avatar_large + "', location='" + location + "'}";
    }
}
