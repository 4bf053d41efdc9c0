/*
 * Stand-in for Crashlytics: a Fabric kit that reports no crashes.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
