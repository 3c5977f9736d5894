package com.zennevel.customer;

/**
 * Holds the app-scoped C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zennevel.customer.permission.C2D_MESSAGE";
  }
}
