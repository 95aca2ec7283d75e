/*
 * Static helpers that build explicit intents to open the app's screens from a given activity,
 * attaching the extras each target reads. Some calls leave the caller on the back stack and some
 * finish it. The stack-clearing calls replace the whole task, so the target becomes its only
 * activity.
 */
package com.zalrafen.barim.Utils;

import android.app.Activity;
import android.content.Intent;

import com.zalrafen.barim.network.userEvent.response.Manager;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.SplashActivity;
import com.zalrafen.barim.view.model.ConstantKeyWord;

import java.io.Serializable;

/**
 * Utils that helps us to navigate and moving around our app
 */
public class NavigationUtils {

    /**
     * Starts the target with no extras; when shouldFinishCurrentActivity is true, the caller is
     * finished after the start call, so Back cannot return to it.
     */
    public static <T extends Activity> void navigateBetweenActivity(Activity currentActivity, Class<T> targetActivity, boolean shouldFinishCurrentActivity) {
        Intent intent = new Intent(currentActivity, targetActivity);
        currentActivity.startActivity(intent);

        if (shouldFinishCurrentActivity) {
            currentActivity.finish();
        }
    }

    public static <T extends Activity> void navigateBetweenActivity(Activity currentActivity, Class<T> targetActivity, boolean shouldFinishCurrentActivity, Serializable userData) {
        Intent intent = new Intent(currentActivity, targetActivity);
        // The receiving activity must read this under the same ConstantKeyWord.USERDATA key.
        intent.putExtra(ConstantKeyWord.USERDATA, userData);

        currentActivity.startActivity(intent);

        if (shouldFinishCurrentActivity) {
            currentActivity.finish();
        }
    }

    /**
     * The id travels under the literal key "event_id", which EventDetailsActivity has to read with
     * the same string.
     */
    public static void openEventDetails(Activity currentActivity, String eventId) {
        Intent intent = new Intent(currentActivity, EventDetailsActivity.class);
        intent.putExtra("event_id", eventId);
        currentActivity.startActivity(intent);
    }

    /**
     * The manager goes under the key "manager", so its type must fit one of Intent.putExtra's
     * overloads, such as Serializable or Parcelable.
     */
    public static void openEventDetails(Activity currentActivity, String eventId, Manager manager) {
        Intent intent = new Intent(currentActivity, EventDetailsActivity.class);
        intent.putExtra("event_id", eventId);
        intent.putExtra("manager", manager);
        currentActivity.startActivity(intent);
    }

    public static void openBarList(Activity currentActivity, String barId, String eventId) {
        Intent intent = new Intent(currentActivity, BarActivity.class);
        intent.putExtra("bar_id", barId);
        intent.putExtra("event_id", eventId);
        currentActivity.startActivity(intent);
    }

    public static void goToHomeAndClearScreenStack(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, HomeActivity.class);
        // setFlags first replaces any existing flags. NEW_TASK is added because CLEAR_TASK only
        // takes effect together with it, and the pair removes every activity in the task, leaving
        // HomeActivity alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    public static void goToLoginAndClearScreenStack(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    /**
     * No finish call is made here because CLEAR_TASK already removes the caller along with the
     * rest of the task.
     */
    public static void restartAppViaSplash(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(intent);
    }
}
