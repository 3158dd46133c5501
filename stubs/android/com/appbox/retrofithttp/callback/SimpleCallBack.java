// Stand-in for com.appbox.retrofithttp.callback.SimpleCallBack (the maker's HTTP client): the reply callback,
// called on the main thread with the body String or the failure.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack {
  public abstract void onSuccess(Object t);

  public abstract void onError(ApiException e);
}
