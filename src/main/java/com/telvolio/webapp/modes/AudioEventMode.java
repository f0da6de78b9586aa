package com.telvolio.webapp.modes;

/**
 * Event for the background audio: "1" play, "2" pause, "3" stop.
 */
public class AudioEventMode {
    private final String operator;

    /**
     * The operator is kept as given; values other than "1", "2" and "3" are not checked.
     */
    public AudioEventMode(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
