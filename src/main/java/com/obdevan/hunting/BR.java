/*
 * Integer ids for the binding variables activity, handlers and item, with _all as 0.
 */
package com.obdevan.hunting;

public class BR {
  public static final int activity = 1;

  public static final int handlers = 2;

  public static final int item = 3;

  public static final int _all = 0;
}
