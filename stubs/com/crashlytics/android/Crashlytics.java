// Stand-in for the Crashlytics kit handed to io.a.a.a.c_2 (Fabric); it reports nothing.
package com.crashlytics.android;

/**
 * No members at all, unlike the real Crashlytics kit.
 */
public class Crashlytics {
}
