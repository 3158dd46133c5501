// Stand-in for com.appbox.retrofithttp.exception.ApiException (the maker's HTTP client): a failed request.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
  public ApiException(String message) {
    super(message);
  }
}
