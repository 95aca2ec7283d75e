/*
 * Shared base for the app's screens: it sets up a full-screen portrait window, a loading dialog
 * and offline or sync banners, and it reacts to realtime database events and restart broadcasts.
 * Registrations happen in onStart and are released in onStop, so each visible period holds one
 * restart receiver, one realtime DB listener and, on Lollipop and later, one connection monitor.
 * onResume chooses between syncing saved offline data, which only the splash screen does, and
 * showing an offline snackbar; onPause hides that snackbar. Subclasses supply getActivityName,
 * which the restart receiver compares with the application's current activity name so that only
 * the foreground screen shows the dialog.
 */
package com.zalrafen.barim.view.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidadvance.topsnackbar.TSnackbar;
import com.zalrafen.barim.BarimApplication;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.fcm.ConnectionStateMonitor;
import com.zalrafen.barim.fcm.RealTimeDBListener;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.repository.AllEventsManagerRepository;
import com.zalrafen.barim.view.dialog.DialogCancel;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import rx.Subscriber;

public abstract class BarimBaseActivity<P extends Presenter> extends BaseActivity<P>
        implements RealTimeDBListener.OnRealTimeDBChange, DialogCancel.CancelDialogListener {
    /**
     * Broadcast action asking the foreground screen to show the restart dialog; it is the only
     * action the receiver is registered for.
     */
    public static final String SHOW_RESTART_DIALOG = "show_restart_dialog";
    /**
     * Boolean extra on that broadcast that picks the back-online message or the gone-offline
     * message; a missing extra counts as false.
     */
    public static final String IS_TURNING_ONLINE = "is_turning_online";
    /**
     * Replaced by the receiver on every broadcast that carries extras, even when the dialog is not
     * shown.
     */
    DialogError changeSessionDialog;
    /**
     * Created lazily by toggleLoader(true) and set back to null on dismissal, so it is non-null
     * only while a loader is up.
     */
    private ProgressDialog mProgressDialog;
    private ConnectionStateMonitor monitor;
    private TSnackbar mSnackbar;

    /**
     * The filter holds only SHOW_RESTART_DIALOG, so needLogout is true for any broadcast that
     * reaches here; intents with no action or no extras are ignored. The dialog shows only when
     * this activity is the app's current one and is neither finishing nor destroyed, and
     * confirming it restarts the app through the splash screen.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            boolean needLogout;
            if (intent.getAction().equals(SHOW_RESTART_DIALOG))
                needLogout = true;
            else
                needLogout = false;

            if (intent.getExtras() == null)
                return;
            boolean isTurningOnline = intent.getExtras().getBoolean(IS_TURNING_ONLINE, false);
            String messageText = "היי Bff! " + (isTurningOnline ?
                    "שמנו לב שהתחברת חזרה לאינטרנט! בוא נתחיל מחדש כדי לטעון את המידע העדכני." :
                    "שמנו לב שהתנתקת מהאינטרנט, בוא נתחיל מחדש כדי לעבור למצב Offline");
            changeSessionDialog = DialogError.newInstance(messageText);

            if (needLogout &&
                    BarimApplication.currentActivityName.equals(getActivityName()) &&
                    !isDestroyed() && !isFinishing()) {
                changeSessionDialog.setListener(() -> NavigationUtils.restartAppViaSplash(BarimBaseActivity.this));
                changeSessionDialog.show(BarimBaseActivity.this.getFragmentManager(), "tag");
            }
        }
    };

    /**
     * Must run before any content view is set, because requestWindowFeature fails after that;
     * onCreate calls it right after super.onCreate, so subclasses that set their layout later are
     * covered. Portrait and left-to-right layout are forced whatever the locale.
     */
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHOW_RESTART_DIALOG);
        // Registered in onStart and unregistered in onStop.
        registerReceiver(syncReceiver, intentFilter);
        listenToDBChanges();

        // The monitor is only created on API 21 and above; on older versions it stays null, which
        // onStop checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            monitor = new ConnectionStateMonitor();
            monitor.enable(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only SplashActivity syncs, and only when data is saved and a connection exists.
        // Otherwise, saved data in an offline session gets the pending-sync banner, and an offline
        // session with nothing saved gets the plain offline banner. Online with nothing saved
        // shows nothing.
        if (ManagerPreferences.getInstance().getIsDataSaved() &&
                NetworkManager.getInstance().isConnected() && this instanceof SplashActivity) {
            Toast.makeText(getApplicationContext(), getString(R.string.syncing_text), Toast.LENGTH_SHORT).show();
            toggleLoader(true);
            syncData();
        } else if (ManagerPreferences.getInstance().getIsDataSaved() &&
                ManagerPreferences.getInstance().isOfflineSession())
            showSnackbar("בארים עובד offline, וישנו מידע הממתין לסנכרון!");
        else if (!ManagerPreferences.getInstance().getIsDataSaved() && ManagerPreferences.getInstance().isOfflineSession())
            showSnackbar("בארים עובד offline");
    }

    private void showSnackbar(String message) {
        // Anchored to the window's content root so it works with any subclass layout; the text
        // color is set on the library's snackbar_text view.
        mSnackbar = TSnackbar.make(findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        View snackbarView = mSnackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mSnackbar.show();
    }

    /**
     * A sync error hides the loader and closes every activity in the task with finishAffinity; an
     * emitted item hides both the loader and the offline banner.
     */
    private void syncData() {
        new AllEventsManagerRepository().syncData().subscribe(new Subscriber<Void>() {
            @Override
            public void onError(Throwable e) {
                toggleLoader(false);
                Toast.makeText(getApplicationContext(), "סנכרון לא הצליח !", Toast.LENGTH_SHORT).show();
                finishAffinity();
            }

            @Override
            public void onNext(Void aVoid) {
                toggleLoader(false);
                dismissSnackbar();
            }

            @Override
            public void onCompleted() {
                // Marks the offline data as no longer pending, once every bar's upload succeeded.
                ManagerPreferences.getInstance().setOfflineData(false);
            }
        });
    }

    @Override
    protected void onStop() {
        // Undoes the onStart registrations; the receiver is unregistered exactly once per onStart,
        // since unregistering a receiver that is not registered throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (monitor != null)
                monitor.disable(getApplicationContext());
        }
        removeListener();
        unregisterReceiver(syncReceiver);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissSnackbar();
    }

    private void dismissSnackbar() {
        if (mSnackbar != null && mSnackbar.isShownOrQueued())
            mSnackbar.dismiss();
    }

    private void removeListener() {
        RealTimeDBListener.getInstance().stopListening(this);
    }

    /**
     * Compared with BarimApplication.currentActivityName to decide whether this screen is in
     * front.
     */
    abstract String getActivityName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation; setContentView turns it off again.
        overridePendingTransition(0, 0);
        setFullScreen();
    }

    @Override
    protected void bind() {
    }

    @Override
    protected void unbind() {
    }

    private void listenToDBChanges() {
        RealTimeDBListener.getInstance().listen(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        overridePendingTransition(0, 0);
    }

    public void toggleLoader(boolean toggle) {
        // Does nothing while finishing. Repeated true calls reuse one dialog, and false dismisses
        // and drops it, so the next true builds a new one; the dialog cannot be cancelled, so only
        // toggleLoader(false) hides it.
        if (isFinishing()) return;
        if (toggle) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(this.getString(R.string.loading));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!isFinishing() && !isDestroyed())
                mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    protected P getPresenter() {
        // Subclasses that use a presenter override this, as ChangePasswordActivity does.
        return null;
    }

    @Override
    public void onNewEvent() {
        // On an exact HomeActivity class match the employee list reloads in place. Any other
        // screen adds a NEW_EVENT dialog with itself as listener, committed allowing state loss so
        // the commit does not throw if state was already saved.
        if (this.getClass().getName().equals(HomeActivity.class.getName()))
            ((HomeActivity) this).initListEmployee();
        else {
            DialogCancel dialogCancel = DialogCancel.newInstance(0, "", getString(R.string.new_event_text), DialogCancel.Type.NEW_EVENT);
            dialogCancel.setListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialogCancel, "new_event");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckOut() {
        NavigationUtils.navigateBetweenActivity(this, HomeActivity.class, false);
    }

    @Override
    public void onCheckIn() {
        // Only ProfileActivity reacts to check-in, by navigating to itself; other screens ignore
        // it.
        if (this instanceof ProfileActivity)
            NavigationUtils.navigateBetweenActivity(this, ProfileActivity.class, true);
    }

    @Override
    public void onListenerCancel(int typeCancel, String email) {
        // Cancelling the new-event dialog returns to HomeActivity; the type and email are not
        // used.
        NavigationUtils.navigateBetweenActivity(this, HomeActivity.class, false);
    }
}
