/*
 * Holds one HTTP answer as a status code and body; callers treat status 400 and up as failure
 * themselves.
 */
package com.garveren.http;

/**
 * Status code and body of one answer, also for 4xx and 5xx.
 */
public class HttpResponse {
  public final int status;
  public final String body;

  public HttpResponse(int status, String body) {
    this.status = status;
    this.body = body;
  }
}
