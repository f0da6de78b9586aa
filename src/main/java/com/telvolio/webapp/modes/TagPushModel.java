package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * The push tags a page asks for, and its callback.
 */
public class TagPushModel {
    private final ArrayList<String> tag;
    private final String callbackMethod;

    public TagPushModel(ArrayList<String> tag, String callbackMethod) {
        this.tag = tag;
        this.callbackMethod = callbackMethod;
    }

    /**
     * This hands out the stored list itself, so the caller's changes show up here too.
     */
    public List<String> getTag() {
        return tag;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
