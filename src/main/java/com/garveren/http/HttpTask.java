/*
 * Runs one HTTPS request on an AsyncTask background thread and hands the outcome to a Callback on
 * the main thread. doInBackground calls request, which sends the first execute argument as a UTF-8
 * JSON body for POST and reads the whole reply. It then stores either an HttpResponse or the
 * caught error in fields. onPostExecute then calls deliver, which passes one of the two to the
 * callback.
 */
package com.garveren.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpTask extends AsyncTask<String, Void, Void> {
  private String httpMethod;
  private Callback callback;
  private String url;
  private HttpResponse response;
  private Throwable error;

  public HttpTask(String url, String httpMethod, Callback callback) {
    this.callback = callback;
    this.url = url;
    this.httpMethod = httpMethod;
  }

  private boolean isPost() {
    return "POST".equals(httpMethod);
  }

  protected Void request(String... body) {
    try {
      String postData = "";
      if (isPost()) {
        // POST needs at least one execute argument; with none, body[0] throws, and the catch
        // stores that as the error.
        postData = body[0];
      }

      URL url = new URL(this.url);
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      connection.setSSLSocketFactory(TlsFactory.socketFactory());
      connection.setRequestMethod(httpMethod);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf8");

      if (isPost()) {
        connection.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        byte[] bytes = postData.getBytes("UTF-8");
        wr.write(bytes, 0, bytes.length);
        wr.flush();
        wr.close();
      }

      int responseCode = connection.getResponseCode();

      InputStream inputStream = null;
      // Codes below 400 are read from the input stream and the rest from the error stream. A 404
      // reply body therefore becomes an HttpResponse with code 404 and goes to onSuccess, not
      // onError.
      if (responseCode < 400) {
        inputStream = connection.getInputStream();
      } else {
        inputStream = connection.getErrorStream();
      }

      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      String inputLine;
      StringBuilder buffer = new StringBuilder();
      // readLine strips line breaks, so a multi-line body is joined into one line without
      // separators.
      while ((inputLine = in.readLine()) != null) {
        buffer.append(inputLine);
      }
      in.close();

      response = new HttpResponse(responseCode, buffer.toString());
    } catch (Throwable e) {
      error = e;
    }
    return null;
  }

  /**
   * A stored error wins over any response; with a null callback the outcome is dropped silently.
   */
  protected void deliver(Void result) {
    super.onPostExecute(result);
    if (callback == null) {
      return;
    }

    if (error != null) {
      callback.onError(error);
      return;
    }

    callback.onSuccess(response);
  }

  @Override
  protected Void doInBackground(String... body) {
    return request(body);
  }

  protected void handleCancelled(Void result) {
    super.onCancelled(result);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
  }

  @Override
  protected void onCancelled(Void result) {
    handleCancelled(result);
  }

  @Override
  protected void onPostExecute(Void result) {
    deliver(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
