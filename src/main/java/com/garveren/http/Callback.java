/*
 * Receives the outcome of an HttpTask, either its response or the error it caught.
 */
package com.garveren.http;

public interface Callback {
  void onSuccess(HttpResponse response);

  void onError(Throwable e);
}
