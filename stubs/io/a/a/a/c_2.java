// Stand-in for Fabric's entry point (io.fabric.sdk.android.Fabric.with): keeps the kits it was
// started with; nothing is sent anywhere.
package io.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class c_2 {

    private static c_2 instance;

    private final List<Object> kits;

    private c_2(List<Object> kits) {
        this.kits = kits;
    }

    public static c_2 a(Context context, Object... kits) {
        instance = new c_2(Arrays.asList(kits));
        return instance;
    }
}
