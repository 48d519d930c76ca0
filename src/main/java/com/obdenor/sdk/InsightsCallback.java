/*
 * A one-method callback; requestInsights adapts it from InsightsListener and hands it the same
 * JSON object.
 */
package com.obdenor.sdk;

import org.json.JSONObject;

/**
 * Receives, on the main thread, the realtime insights that requestRealtimeInsights asked for.
 */
public interface InsightsCallback
{
    void onInsightsReceived(JSONObject insights);
}
