/*
 * Maps each bindable property to a distinct int, with 0 kept for _all; a new property needs a
 * number not yet used.
 */
package com.mypensionid.android;

/**
 * Ids of the bindable properties, as the data-binding compiler would have made them; the binding
 * classes in app/profile/binding use these numbers.
 */
public class BR {
  /**
   * Zero stands for all properties at once, so no named property may take it.
   */
  public static final int _all = 0;

  public static final int cohabiting = 1;

  public static final int maritalStatusPreferNotToSay = 2;

  public static final int married = 3;

  public static final int scheme = 4;

  public static final int single = 5;

  public static final int profile = 6;

  public static final int fragment = 7;

  public static final int widower = 8;
}
