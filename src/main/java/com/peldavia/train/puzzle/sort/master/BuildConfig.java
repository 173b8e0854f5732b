package com.peldavia.train.puzzle.sort.master;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldavia.train.puzzle.sort.master";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 22091516;
  public static final String VERSION_NAME = "1.0.0";
}
