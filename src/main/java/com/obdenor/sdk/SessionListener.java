/*
 * A single-method interface, so an implementer can be one anonymous class or lambda.
 */
package com.obdenor.sdk;

import android.content.Context;

/**
 * Told when ObdeNorManager starts a new session.
 */
public interface SessionListener
{
    void onSessionStarted(Context context);
}
