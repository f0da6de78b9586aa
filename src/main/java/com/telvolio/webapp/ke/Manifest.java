/*
 * Declares the permission name string used for the push message permission, inside a nested
 * permission holder class.
 */
package com.telvolio.webapp.ke;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.telvolio.kwvfknl.permission.JPUSH_MESSAGE";
  }
}
