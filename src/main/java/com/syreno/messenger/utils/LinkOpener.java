/*
 * Routes a link by whether Uri.parse finds a scheme. A value with a scheme is viewed as it is; a
 * package name such as com.example.app has none and goes to the store.
 */
package com.syreno.messenger.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link from the config: a URL as a view, a package name as its store page (the store app,
 * else the web store).
 */
public class LinkOpener {

    public static void open(Context context, String link) {
        if (Uri.parse(link).getScheme() != null) {
            // A link with a scheme but no app to handle it throws ActivityNotFoundException to the
            // caller; only the store path has a fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
        }
    }
}
