// Stand-in for Flurry analytics' FlurryAgent: the Builder keeps its settings and build starts
// nothing that sends data.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    private static String apiKey;

    public static class Builder {
        /**
         * These settings are stored but never read; Flurry applies them when build starts its
         * session.
         */
        private boolean logEnabled;
        private boolean captureUncaughtExceptions;
        private long continueSessionMillis;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        public Builder withContinueSessionMillis(long continueSessionMillis) {
            this.continueSessionMillis = continueSessionMillis;
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
        }
    }
}
