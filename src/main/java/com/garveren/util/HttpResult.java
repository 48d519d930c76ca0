/*
 * Installs one HttpResponseCache of 1 MiB in a garveren-http folder under the app's cache
 * directory. A cache that is already installed is kept. The SdkCore context must be set first.
 */
package com.garveren.util;

import android.net.http.HttpResponseCache;

import com.garveren.SdkCore;

import java.io.File;
import java.io.IOException;

/**
 * HTTP response caching, available from Ice Cream Sandwich on.
 */
public final class HttpResult {
  private static final long CACHE_SIZE = 1024 * 1024;

  private HttpResult() {}

  /**
   * Installs a response cache in the app's cache folder unless one is already installed.
   */
  public static void prepare() throws IOException {
    if (HttpResponseCache.getInstalled() == null) {
      File dir = new File(SdkCore.getInstance().appContext.getCacheDir(), "garveren-http");
      HttpResponseCache.install(dir, CACHE_SIZE);
    }
  }
}
