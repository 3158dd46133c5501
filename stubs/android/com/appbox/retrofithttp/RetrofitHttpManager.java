// Stand-in for com.appbox.retrofithttp.RetrofitHttpManager (the maker's HTTP client): starts form POST requests.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {
  public static PostRequest post(String url) {
    return new PostRequest(url);
  }
}
