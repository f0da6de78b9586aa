/*
 * Holds one BottomConfig and one LeftConfig, both created eagerly so pullXML can fill them through
 * the getters without null checks; the setters replace them wholesale.
 */
package com.telvolio.webapp.uiconfig;

public class LayoutConfig {
    private BottomConfig bottomConfig = new BottomConfig();
    private LeftConfig leftConfig = new LeftConfig();

    public BottomConfig getBottomConfig() {
        return bottomConfig;
    }

    public LeftConfig getLeftConfig() {
        return leftConfig;
    }

    public void setBottomConfig(BottomConfig bottomConfig) {
        this.bottomConfig = bottomConfig;
    }

    public void setLeftConfig(LeftConfig leftConfig) {
        this.leftConfig = leftConfig;
    }
}
