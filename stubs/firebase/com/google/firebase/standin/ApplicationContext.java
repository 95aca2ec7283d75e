// Part of the Firebase stand-ins (Realtime Database and Storage are not served; Instance ID tokens come from
// Google's servers). Not a Firebase class: it finds the running Application for the stand-ins that keep files
// or preferences, since their callers pass no Context. android.app.ActivityThread.currentApplication() is read
// by reflection; it answers both on a device and under Robolectric.
package com.google.firebase.standin;

import android.content.Context;

public final class ApplicationContext {

    private ApplicationContext() {
    }

    /** The running Application, or null when there is none (plain JVM). */
    public static Context get() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** The running Application; throws IllegalStateException when there is none. */
    public static Context require() {
        Context context = get();
        if (context == null) {
            throw new IllegalStateException("No running Android application to keep Firebase stand-in data in");
        }
        return context;
    }
}
