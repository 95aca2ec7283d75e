/*
 * Shows the signed-in user's profile: a header with name and large picture above two tabs of
 * upcoming and past events. onCreate builds the pager and tabs first, then fills the header from
 * the user the presenter loads. Without a user it logs out and restarts the app through the splash
 * screen. Header taps lead home or to profile editing.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.presenter.ProfilePresenter;
import com.zalrafen.barim.view.adapters.ViewPagerAdapter;
import com.zalrafen.barim.view.fragments.HistoryEventsFragment;
import com.zalrafen.barim.view.fragments.UpcomingEventsFragment;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

public class ProfileActivity extends BarimBaseActivity<ProfilePresenter> implements HeaderBarim.HeaderView, ProfilePresenter.ProfileView {
    private HeaderBarim mHeaderProfile;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initView();
        initHeader();

    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    public void initView() {
        mHeaderProfile = findViewById(R.id.headerProfile);
        viewPager = findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager, so the tab layout can create one tab per
        // page, titled with the strings passed to addFragment.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page order follows insertion: upcoming events first, history second.
        adapter.addFragment(new UpcomingEventsFragment(), getResources().getString(R.string.upcoming_evants));
        adapter.addFragment(new HistoryEventsFragment(), getResources().getString(R.string.history_evants));
        viewPager.setAdapter(adapter);
    }

    public void initHeader() {
        mHeaderProfile.setVisibilitySmallImage(View.GONE);
        mHeaderProfile.setVisibilityBigImage(View.VISIBLE);
        mHeaderProfile.setmHeaderView(this);
        final User user = mPresenter.loadUserInfo();
        // With no user the session is cleared in preferences and in the presenter before
        // restarting, and the return keeps the header code below from reading a null user.
        if (user == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            ManagerPreferences.getInstance().logout();
            ManagerPreferences.getInstance().setIsLogOut(true);
            mPresenter.logout();
            NavigationUtils.restartAppViaSplash(this);
            return;
        }
        mHeaderProfile.setTitleText(user.getFullName());
        mHeaderProfile.setBigImageHeader(user.getProfilePictureUrl());
        mHeaderProfile.setVisabilityEditPicture(View.VISIBLE);
    }

    @Override
    public void onClickSetting() {

    }

    @Override
    protected ProfilePresenter getPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public void onClickBack() {
        // Back always leads to home, whichever screen opened this one.
        NavigationUtils.navigateBetweenActivity(this, HomeActivity.class, true);

    }

    @Override
    public void onClickBigImage() {
        NavigationUtils.navigateBetweenActivity(this, EditProfileActivity.class, true);
    }

    @Override
    public void render(ViewStateBase viewStateBase) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }
}
