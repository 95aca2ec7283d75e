/*
 * Shows one bar for one event: a header with the bar name, manager and event image, and a
 * ViewPager with check-in, check-out and notes tabs. onCreate sets the layout and calls initView,
 * which reads the event and bar ids from the intent extras and fetches the bar and event manager
 * through BarPresenter. It then builds the pager. The check-in fragment takes the check-out
 * fragment, and the notes fragment registers both as listeners, so setupViewPager creates all
 * three together. render and onError do nothing here.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.model.BarRealm;
import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.presenter.BarPresenter;
import com.zalrafen.barim.view.adapters.ViewPagerAdapter;
import com.zalrafen.barim.view.fragments.CheckInFragment;
import com.zalrafen.barim.view.fragments.CheckOutFragment;
import com.zalrafen.barim.view.fragments.NotesFragment;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.Date;

public class BarActivity extends BarimBaseActivity<BarPresenter> implements HeaderBarim.HeaderView,
        BarPresenter.BarView {


    /**
     * Keys for the intent extras; a caller must put the ids under these exact names.
     */
    private static final String EVENT_ID = "event_id";
    private static final String BAR_ID = "bar_id";
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private HeaderBarim mHeaderBar;
    private String mEventId;
    private String mBarId;


    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    @Override
    public void render(ViewStateBase viewState) {

    }

    @Override
    public void onError(String massage) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar);
        initView();

    }

    public void initView() {
        mHeaderBar = findViewById(R.id.headerBar);
        mHeaderBar.setVisibilitySmallImage(View.GONE);
        mHeaderBar.setVisibilityBigImage(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        String eventId = null;
        String barId = null;
        // Without extras both ids stay null and are passed to the presenter and fragments as null.
        if (bundle != null) {
            eventId = bundle.getString(EVENT_ID);
            barId = bundle.getString(BAR_ID);

        }

        mEventId = eventId;
        mBarId = barId;
        // The bar and event manager looked up here supply the header title, subtitle and big
        // image.
        BarRealm bar = mPresenter.getBar(mBarId);
        String titleBar = getResources().getString(R.string.bar);
        // String.valueOf turns a null name into "null", so the title then reads the bar string
        // followed by " null".
        String barName = String.valueOf(bar.getName());

        mHeaderBar.setTitleText(titleBar +" "+ barName);
        mHeaderBar.setSubTitleText(bar.getManagerName());
        EventManager eventManager = mPresenter.getEventManager(mEventId);


        mHeaderBar.setBigImageHeader(eventManager.getImageUrl());


        viewPager = findViewById(R.id.viewpager);
        // Uses the local barId, which equals mBarId at this point.
        setupViewPager(viewPager, barId);

        tabLayout = findViewById(R.id.tabs);
        // Runs after setupViewPager has set the adapter, so the tabs are built from the pager's
        // three pages.
        tabLayout.setupWithViewPager(viewPager);

        mHeaderBar.setmHeaderView(this);


    }


    private void setupViewPager(ViewPager viewPager, String barId) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Created first because CheckInFragment.newInstance takes the check-out fragment as an
        // argument.
        CheckOutFragment checkOutFragment = CheckOutFragment.newInstance(barId,mEventId);
        CheckInFragment checkInFragment = CheckInFragment.newInstance(barId,checkOutFragment,mEventId);
        NotesFragment notesFragment = NotesFragment.newInstance(barId,mEventId);
        // Notes registers the check-in and check-out fragments as listeners, so both must exist
        // before this call.
        notesFragment.addToListenerList(checkInFragment);
        notesFragment.addToListenerList(checkOutFragment);

        // The order of addFragment calls sets the tab order: check-in, then check-out, then notes,
        // each titled from a string resource.
        adapter.addFragment(checkInFragment, getResources().getString(R.string.check_in));
        adapter.addFragment(checkOutFragment, getResources().getString(R.string.check_out));
        adapter.addFragment(notesFragment, getResources().getString(R.string.notes));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected BarPresenter getPresenter() {
        // A new BarPresenter with this activity as its view.
        return new BarPresenter(this);
    }


    @Override
    public void onClickBigImage() {

    }

    @Override
    public void onClickSetting() {

    }

    @Override
    public void onClickBack() {
        // Back in the header simply closes the activity.
        finish();
    }
    /**
     * Asks the presenter for the start date of the event whose id came from the intent.
     */
    public Date getEventStartDate(){
        return mPresenter.getEventStartDate(mEventId);
    }

    @Override
    String getActivityName() {
        // Returns the fully qualified class name.
        return getClass().getName();
    }
}
