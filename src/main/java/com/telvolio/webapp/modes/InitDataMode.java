package com.telvolio.webapp.modes;

/**
 * The data the main screen is first filled with.
 */
public class InitDataMode {
}
