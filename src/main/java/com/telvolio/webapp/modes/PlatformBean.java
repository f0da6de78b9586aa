package com.telvolio.webapp.modes;

/**
 * One entry of the share sheet: the platform, its label and its icon.
 */
public class PlatformBean {
    private final SHARE_MEDIA media;
    private final String label;
    private final int icon;

    /**
     * All three fields are final and set only here, so an entry never changes after it is built.
     */
    public PlatformBean(SHARE_MEDIA media, String label, int icon) {
        this.media = media;
        this.label = label;
        this.icon = icon;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
