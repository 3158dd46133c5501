// Stand-in for com.appbox.retrofithttp.request.PostRequest (the maker's HTTP client): a form POST sent off the
// main thread, its reply delivered on the main thread. The system property api.base (e.g. http://127.0.0.1:8089)
// replaces the scheme and host of the URL.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest {
  private final String url;
  private final Map<String, String> params = new LinkedHashMap<>();

  public PostRequest(String url) {
    this.url = url;
  }

  public PostRequest params(String key, String value) {
    params.put(key, value);
    return this;
  }

  public void execute(SimpleCallBack callback) {
    Handler main = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      try {
        String body = send();
        main.post(() -> callback.onSuccess(body));
      } catch (IOException e) {
        ApiException error = new ApiException(e.toString());
        main.post(() -> callback.onError(error));
      }
    }, "PostRequest").start();
  }

  private String send() throws IOException {
    URL target = new URL(url);
    String base = System.getProperty("api.base");
    if (base != null && !base.isEmpty()) {
      target = new URL(base + target.getFile());
    }
    StringBuilder form = new StringBuilder();
    for (Map.Entry<String, String> param : params.entrySet()) {
      if (form.length() > 0) {
        form.append('&');
      }
      form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(param.getValue(), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
    connection.setConnectTimeout(15000);
    connection.setReadTimeout(15000);
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
    int code = connection.getResponseCode();
    if (code / 100 != 2) {
      throw new IOException("HTTP " + code + " for " + target);
    }
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
