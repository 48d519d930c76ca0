/*
 * Parses the config answer into three public fields. getString throws JSONException when appId,
 * uploadUrl or analyticsUrl is missing, so a partial answer yields no config.
 */
package com.garveren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the config request: where this app's uploads and analytics go.
 */
public class AppConfig {
  public String appId;
  public String uploadUrl;
  public String analyticsUrl;

  public static AppConfig fromJson(JSONObject json) throws JSONException {
    AppConfig config = new AppConfig();
    config.appId = json.getString("appId");
    config.uploadUrl = json.getString("uploadUrl");
    config.analyticsUrl = json.getString("analyticsUrl");
    return config;
  }
}
