/*
 * Holds the CALL_PRIVILEGED permission string as a constant.
 */
package com.ixsarex.doctor.doctor;

public final class Manifest {
  public static final class permission {
    public static final String CALL_PRIVILEGED="android.permission.CALL_PRIVILEGED";
  }
}
