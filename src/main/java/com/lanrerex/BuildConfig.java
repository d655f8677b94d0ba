package com.lanrerex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
