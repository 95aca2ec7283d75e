package com.zalrafen.barim.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.repository.AllEventsManagerRepository;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * IntentService runs onHandleIntent on its own worker thread.
 */
public class UploadService extends IntentService {

    public UploadService() {
        super("CachedOfflineDataUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AllEventsManagerRepository repository = new AllEventsManagerRepository();

        // Marks a sync in progress; onCompleted and onError clear it.
        ManagerPreferences.getInstance().setUploadNow(true);

        // subscribe returns immediately; results come 2.5 s later, handed to the main thread, where
        // the failure toast can be shown.
        repository
                .syncData()
                .delay(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        ManagerPreferences.getInstance().setUploadNow(false);
                        // The offline-data flag is cleared only once every bar's upload succeeded,
                        // so after a failed sync it stays set.
                        ManagerPreferences.getInstance().setOfflineData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ManagerPreferences.getInstance().setUploadNow(false);
                        Toast.makeText(getApplicationContext(), "סנכרון לא הצליח !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }
}
