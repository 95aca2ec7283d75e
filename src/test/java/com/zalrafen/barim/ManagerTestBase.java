package com.zalrafen.barim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import backend.Store;

/** What the manager-job tests share: logging in as the seed manager and finding things on screen. */
abstract class ManagerTestBase extends AppTestBase {

    /** Splash → Login (avi@barim.test / avi12345) → Home. */
    HomeActivity loginAsAvi() {
        return logIn("avi@barim.test", "avi12345");
    }

    /** Starts the app again from its launcher; a logged-in user lands on Home. */
    HomeActivity restart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3500);
        return next(HomeActivity.class);
    }

    /** Taps the event's row on Home and opens its bar list. */
    EventDetailsActivity openEvent(HomeActivity home, String eventName) {
        RecyclerView list = home.findViewById(R.id.eventRecycleView);
        waitFor(eventName + " on Home", () -> rowWith(list, R.id.nameArtist, eventName) != null);
        rowWith(list, R.id.nameArtist, eventName).performClick();
        return next(EventDetailsActivity.class);
    }

    /** Taps the bar's row ("bar - manager") and opens the bar. */
    BarActivity openBar(EventDetailsActivity event, String rowText) {
        return barScreen(event, rowText).get();
    }

    ActivityController<BarActivity> barScreen(EventDetailsActivity event, String rowText) {
        RecyclerView list = event.findViewById(R.id.barRecycleView);
        waitFor(rowText + " in the bar list", () -> rowWith(list, R.id.nameBar, rowText) != null);
        rowWith(list, R.id.nameBar, rowText).performClick();
        return Robolectric.buildActivity(BarActivity.class, started(BarActivity.class)).setup();
    }

    /** Selects the bar's tab and returns its fragment's view once the list has rows. */
    static View tab(BarActivity bar, int index, int listId) {
        ((TabLayout) bar.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        View[] page = new View[1];
        waitFor("tab " + index, () -> {
            for (Fragment f : bar.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (v != null && v.findViewById(listId) != null
                        && ((RecyclerView) v.findViewById(listId)).getAdapter().getItemCount() > 0) {
                    page[0] = v;
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    /** The laid-out row of the list whose text view shows this text, or null. */
    static View rowWith(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            TextView view = holder.itemView.findViewById(textId);
            if (view != null && view.getText().toString().contains(text)) return holder.itemView;
        }
        return null;
    }

    Store.Worker worker(String barId, String userId) {
        synchronized (server.store()) {
            return server.store().bars.get(barId).worker(userId);
        }
    }
}
