/*
 * Implemented by callers of refresh and by requestInsights' adapter to InsightsCallback.
 */
package com.obdenor.sdk;

import org.json.JSONObject;

/**
 * Told on the main thread when InsightsClient.refresh has fetched the insights.
 */
public interface InsightsListener
{
    void onInsightsUpdated(JSONObject insights);
}
