/*
 * Holds the name of this app's C2D_MESSAGE permission as a constant.
 */
package com.bravetec.mobileapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bravetec.mobileapp.permission.C2D_MESSAGE";
  }
}
