// Stand-in for com.appbox.retrofithttp.GsonUtils (the maker's HTTP client): the shared Gson.
package com.appbox.retrofithttp;

import com.google.gson.Gson;

public class GsonUtils {
  private static final Gson GSON = new Gson();

  public static Gson getGson() {
    return GSON;
  }
}
