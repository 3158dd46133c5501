package app.core;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

// The app's HTTP callback: the reply body arrives as a String in onSuccess(String).
public class HttpCallback extends SimpleCallBack {

  @Override
  public void onSuccess(Object t) {
    onSuccess((String) t);
  }

  public void onSuccess(String response) {
    Logger.debug("HttpCallback", "response=" + response);
  }

  @Override
  public void onError(ApiException e) {
    Logger.error("HttpCallback", "error=" + e.getMessage());
  }
}
