/*
 * Runs once per process in Application.onCreate, before any activity's onCreate, so every screen
 * can count on preferences, Realm, network state, image loading and the font interceptor being
 * ready. After the setup it registers lifecycle callbacks; only onActivityResumed does any work,
 * and it writes to the shared static currentActivityName.
 */
package com.zalrafen.barim;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up what the screens take for granted (preferences, Realm, network state, image loading
 * and the default font) and records which activity is in front.
 */
public class BarimApplication extends Application {

    /**
     * Class name of the resumed activity, the same value each screen's getActivityName() gives.
     */
    public static String currentActivityName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider hands preferences this Application's context, so they work apart from any
        // one activity.
        ManagerPreferences.setContextProvider(() -> this);
        // Realm.init has to run before the default configuration is set and before any Realm
        // instance is opened.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        NetworkManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Views get the default font from R.string.font_regular only when they are inflated
        // through a context wrapped by ViewPump.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.font_regular))
                        .build()))
                .build());
        // The other callbacks are empty because the interface requires them.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume overwrites the value, and nothing resets it on pause or destroy.
                // After the app goes to the background it still names the last activity resumed.
                currentActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
