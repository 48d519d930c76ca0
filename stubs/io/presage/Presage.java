// Stand-in for the Presage (Ogury) ad SDK: keeps the context and a started flag; shows no ads.
package io.presage;

import android.content.Context;

public class Presage {

    private static final Presage instance = new Presage();

    private Context context;
    private boolean started;

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }
}
