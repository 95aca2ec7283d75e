/*
 * Shows one event's details and shapes the screen by the stored privilege: a manager sees the
 * event's bars and can open one, while an employee sees the event's date, times, location and pay
 * and can register for it. The event id and an optional serializable manager arrive in the intent
 * extras. initView reads them, sets which views are visible and asks the presenter for data. The
 * presenter answers through render, which picks a handler by the type of the first list element,
 * or through onError, which turns single-character server codes into messages. mEventId is shared
 * by the bar request, the bar click and the registration click.
 */
package com.zalrafen.barim.view.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.network.userEvent.response.Manager;
import com.zalrafen.barim.presenter.EventPagePresenter;
import com.zalrafen.barim.state.EventPageState;
import com.zalrafen.barim.view.adapters.BarAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.model.BarItem;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.permissions.PermissionsManager;
import com.zalrafen.barim.view.model.ConstantKeyWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The click listener half is attached only to the save button, so onClick(View) always means a
 * registration request, while onClick(View, int) comes from the bar list.
 */
public class EventDetailsActivity extends BarimBaseActivity<EventPagePresenter> implements HeaderBarim.HeaderView, BarAdapter.OnClickBar, EventPagePresenter.EventPageView, View.OnClickListener {

    private HeaderBarim mHeaderBarim;
    private BarAdapter mAdapter;
    private RecyclerView mRecycleViewBar;
    private TextView mTextLocation;
    private TextView mDateOfTheShow;
    private TextView mNameArtist;
    private TextView mDescription;
    private TextView mTextPay;
    private TextView mTextTimeStart;
    private TextView mTextTimeEnd;
    private Button mSaveChangeButton;
    private RelativeLayout mManagerLayout;
    private LinearLayout mLinearLayoutEvent;
    /**
     * Event id from the extras; it stays null when the extras or the key are missing and is then
     * passed on as is to the presenter and to navigation.
     */
    private String mEventId;
    private TextView mMangaerNameTV;
    private TextView mMangaerPhoneTV;
    private LinearLayout mangerDetailsLayout;
    private TextView textWhatsappLinkTV;
    private LinearLayout managerWhatsappWlayout;
    private TextView mBarNameTV;
    private LinearLayout barDetailsLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        init();
    }

    /**
     * Must run after setContentView, since every lookup resolves against the inflated layout;
     * initView then relies on these fields being set.
     */
    public void init() {
        mHeaderBarim = findViewById(R.id.headerHome);
        mManagerLayout = findViewById(R.id.managerLayout);
        mLinearLayoutEvent = findViewById(R.id.linearLayoutEvent);
        mDescription = findViewById(R.id.textViewDescription);
        mNameArtist = findViewById(R.id.nameArtist);
        mDateOfTheShow = findViewById(R.id.dateOfTheShow);
        mTextTimeStart = findViewById(R.id.textTimeStart);
        mTextTimeEnd = findViewById(R.id.textEndTime);
        mTextLocation = findViewById(R.id.textLocation);
        mTextPay = findViewById(R.id.textPay);
        mSaveChangeButton = findViewById(R.id.saveChangeButton);
        mMangaerNameTV = findViewById(R.id.managerNameTV);
        mMangaerPhoneTV = findViewById(R.id.mangaerPhoneTV);
        textWhatsappLinkTV = findViewById(R.id.textWhatsappLink);
        mBarNameTV = findViewById(R.id.barNameTV);
        barDetailsLayout = findViewById(R.id.bar_info_layout);
        mangerDetailsLayout = findViewById(R.id.manager_details_layout);
        managerWhatsappWlayout = findViewById(R.id.manager_whatsapp_layout);

        initView();
    }

    /**
     * The two privilege checks are separate ifs, so a privilege matching neither leaves the layout
     * as inflated and requests no data.
     */
    public void initView() {
        // These stay null unless the extras hold a non-null manager; managerName being null later
        // selects the unregistered path for employees.
        String telephone = null, whatsapp_group = null, event_id = null, managerName = null, bar = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            event_id = bundle.getString("event_id");
            Manager manager = (Manager) bundle.getSerializable("manager");
            if (manager != null) {
                managerName = manager.name;
                telephone = manager.phone;
                bar = manager.bar;
                whatsapp_group = manager.whatsapp_group;
            }
        }
        mEventId = event_id;

        if (ManagerPreferences.getInstance().getPrivileges().equals(ConstantKeyWord.MANAGER)) {
            mManagerLayout.setVisibility(View.VISIBLE);
            mLinearLayoutEvent.setVisibility(View.GONE);
            mDescription.setVisibility(View.GONE);
            mSaveChangeButton.setVisibility(View.GONE);
            mHeaderBarim.setTitleText(getResources().getString(R.string.select_bar));
            mHeaderBarim.setVisibilitySmallImage(View.GONE);
            mHeaderBarim.setVisibilityBigImage(View.GONE);
            mHeaderBarim.setmHeaderView(this);
            mHeaderBarim.setBigImageHeader(R.drawable.avatar);
            mAdapter = new BarAdapter();
            // The recycler and adapter are set up only on the manager path, which is also the only
            // path that requests bars, so bar results reaching handleBar find an adapter ready.
            mRecycleViewBar = findViewById(R.id.barRecycleView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mRecycleViewBar.setLayoutManager(linearLayoutManager);
            mRecycleViewBar.setAdapter(mAdapter);
            mRecycleViewBar.setNestedScrollingEnabled(false);
            mAdapter.setListener(this);
            // Requested after the adapter and listener are in place, so the answer arriving
            // through render can be shown and clicked at once.
            mPresenter.getEventBars(mEventId);
            mMangaerNameTV.setVisibility(View.GONE);
        }

        if (ManagerPreferences.getInstance().getPrivileges().equals(ConstantKeyWord.EMPLOYEE)) {
            mManagerLayout.setVisibility(View.GONE);
            mLinearLayoutEvent.setVisibility(View.VISIBLE);
            mDescription.setVisibility(View.VISIBLE);
            mSaveChangeButton.setVisibility(View.VISIBLE);
            mSaveChangeButton.setOnClickListener(this);
            mHeaderBarim.setTitleText(getResources().getString(R.string.title_event_details));
            mHeaderBarim.setVisibilitySmallImage(View.GONE);
            mHeaderBarim.setVisibilityBigImage(View.VISIBLE);
            mHeaderBarim.setmHeaderView(this);

            // A manager in the extras means the user is already registered to this event
            if (managerName != null) {
                barDetailsLayout.setVisibility(View.VISIBLE);
                mangerDetailsLayout.setVisibility(View.VISIBLE);
                managerWhatsappWlayout.setVisibility(View.VISIBLE);
                // Adds a trailing separator so the name reads next to the phone view; for example
                // "Name" becomes "Name - ".
                String name = String.format(Locale.getDefault(), "%s - ", managerName);
                mMangaerPhoneTV.setVisibility(View.VISIBLE);
                mMangaerPhoneTV.setText(telephone);
                mMangaerNameTV.setText(name);
                mMangaerNameTV.setVisibility(View.VISIBLE);
                textWhatsappLinkTV.setVisibility(View.VISIBLE);
                // OR-ing keeps the view's existing paint flags and only adds the underline.
                textWhatsappLinkTV.setPaintFlags(textWhatsappLinkTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textWhatsappLinkTV.setText(whatsapp_group);
                mBarNameTV.setText(bar);
                mBarNameTV.setVisibility(View.VISIBLE);
                // A registered user cannot register again, so the save button shown above is
                // hidden again here.
                mSaveChangeButton.setVisibility(View.GONE);
                mPresenter.getUserEventDetails(event_id);
            } else {
                mPresenter.getAvailableEventDetails(event_id);
            }

            // Copied into a local that is effectively final so the anonymous listener can capture
            // it; telephone itself is reassigned above and cannot be captured.
            String finalManagerPhone = telephone;
            mMangaerPhoneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_CALL places the call directly rather than opening the dialer, so it
                    // needs the CALL_PHONE permission, asked for first when missing.
                    PermissionsManager.verifyPermissions(EventDetailsActivity.this, () -> {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + finalManagerPhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }, Manifest.permission.CALL_PHONE);

                }
            });

            // Same capture rule as the phone: whatsapp_group is reassigned above, so the listener
            // uses this final copy.
            String finalWhatsapp_group = whatsapp_group;
            textWhatsappLinkTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(finalWhatsapp_group));
                    // Restricted to the WhatsApp package; without WhatsApp the link opens in any app
                    // that shows it, such as the browser.
                    intent.setPackage("com.whatsapp");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(intent.setPackage(null));
                    }
                }
            });
        }
    }

    /**
     * clear runs before setData, so the adapter is emptied before the new list is handed over.
     */
    private void initArrayListOfRecycleView(ArrayList<BarItem> pArrayList) {
        mAdapter.clear();
        mAdapter.setData(pArrayList);
    }

    @Override
    protected EventPagePresenter getPresenter() {
        // Gives a new presenter with this activity as its view, so its answers come back through
        // render and onError.
        return new EventPagePresenter(this);
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickBigImage() {

    }

    @Override
    public void onClickSetting() {

    }

    @Override
    public void onClick(View v, int position) {
        // The clicked view's tag, as a string, names the bar to open together with mEventId; the
        // position argument is not used.
        NavigationUtils.openBarList(EventDetailsActivity.this, v.getTag().toString() , mEventId);
    }

    @Override
    public void render(ViewStateBase state) {}

    @Override
    public void render(EventPageState state) {
        // The branches are exclusive and ordered: loading wins over an error and an error over a
        // result, so a state holding both an error and a result only hides the loader.
        if (state.isLoading()) {
            toggleLoader(true);
        } else if (state.getError() != null) {
            toggleLoader(false);
        } else if (state.getResult() != null) {
            toggleLoader(false);
            List result = state.getResult();
            // An empty list only hides the loader. Otherwise the first element's class chooses the
            // handler, and the cast assumes the whole list shares that type; an element of any
            // other class is ignored.
            if (!result.isEmpty()) {
                Object object = result.get(0);
                if (object instanceof EventRealm) {
                    handleEventDetails((ArrayList<EventRealm>) result);
                }
                else if (object instanceof BarItem) {
                    handleBar((ArrayList<BarItem>) result);
                }
                else if (object instanceof EventUser) {
                    handleEventUserDetails((ArrayList<EventUser>) result);
                }
            }
        }
        // Checked apart from the chain above, so the registration flag is acted on whatever the
        // loading, error or result fields hold.
        if (state.isRegistartion) {
            toggleLoader(false);
            // Disabling the button blocks a second registration while the dialog is up; dismissing
            // the dialog moves on to the profile screen.
            mSaveChangeButton.setEnabled(false);
            DialogStatus dialogStatus = DialogStatus.newInstance(getResources().getString(R.string.registration_success), null);
            dialogStatus.setmListener(this::handleDialogDismiss);
            dialogStatus.show(getFragmentManager(), "");
        }
    }

    private void handleDialogDismiss() {
        NavigationUtils.navigateBetweenActivity(this, ProfileActivity.class, true);
    }

    /**
     * Fills the same fields as handleEventDetails but from an EventUser; only the first element of
     * the list is read.
     */
    private void handleEventUserDetails(ArrayList<EventUser> eventUser) {
        mLinearLayoutEvent.setVisibility(View.VISIBLE);
        mHeaderBarim.setBigImageHeader(eventUser.get(0).getImageUrl());
        mDescription.setText(eventUser.get(0).getDescription());
        mNameArtist.setText(eventUser.get(0).getEventName());
        // convertTodate returns a list whose index 0 is shown as a time and index 1 as a date;
        // from the end date only the time is used.
        ArrayList<String> startDateTime = LayoutUtils.convertTodate(eventUser.get(0).getStartDate());
        mDateOfTheShow.setText(startDateTime.get(1));
        mTextTimeStart.setText(startDateTime.get(0));
        ArrayList<String> endDateTime = LayoutUtils.convertTodate(eventUser.get(0).getEndDate());
        mTextTimeEnd.setText(endDateTime.get(0));
        mTextLocation.setText(eventUser.get(0).getLocation());
        mTextPay.setText(String.valueOf(eventUser.get(0).getHourlyPay()));
    }

    private void handleBar(ArrayList<BarItem> bars) {
        initArrayListOfRecycleView(bars);
    }

    /**
     * Shows an event the user has not yet registered for; only the first element is read, and the
     * header image comes from its profile picture URL.
     */
    private void handleEventDetails(ArrayList<EventRealm> eventRealms) {
        mLinearLayoutEvent.setVisibility(View.VISIBLE);
        mHeaderBarim.setBigImageHeader(eventRealms.get(0).getProfilePictureUrl());
        mDescription.setText(eventRealms.get(0).getDescription());
        mNameArtist.setText(eventRealms.get(0).getName());
        ArrayList<String> startDateTime = LayoutUtils.convertTodate(eventRealms.get(0).getStartDate());
        mDateOfTheShow.setText(startDateTime.get(1));
        mTextTimeStart.setText(startDateTime.get(0));
        ArrayList<String> endDateTime = LayoutUtils.convertTodate(eventRealms.get(0).getEndDate());
        mTextTimeEnd.setText(endDateTime.get(0));
        mTextLocation.setText(eventRealms.get(0).getLocation());
        mTextPay.setText(String.valueOf(eventRealms.get(0).getHourlyPay()));
    }

    @Override
    public void onError(String error) {
        toggleLoader(false);

        // The general network message stays for any error longer than one character and for codes
        // other than 1, 3 and 4; for example "2" keeps it.
        String errorMsg = getResources().getString(R.string.error_netWork_message);
        // Single-character errors are numeric codes from the server
        if (error.length() == 1) {
            switch (Integer.parseInt(error)) {
                case 1:
                    errorMsg = getResources().getString(R.string.event_full_error_msg);
                    break;

                case 4:
                    errorMsg =  getResources().getString(R.string.event_happend_error_msg);
                    break;

                case 3:
                    errorMsg = getResources().getString(R.string.user_has_register_to_this_event);
                    break;
            }
        }
        DialogError.newInstance(errorMsg)
                .show(getFragmentManager(), "error");
    }

    @Override
    public void onClick(View v) {
        // Sends the event id with the user's server id from preferences; the outcome returns as a
        // state with the registration flag set, or through onError.
        mPresenter.registerToEvent(mEventId, ManagerPreferences.getInstance().getIdServer());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call waiting for the permission is placed once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionsManager.runCallback(requestCode);
        }
    }

    @Override
    String getActivityName() {
        // Returns the runtime class's fully qualified name.
        return this.getClass().getName();
    }
}
