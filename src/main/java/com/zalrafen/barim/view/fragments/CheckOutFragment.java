/*
 * Shows the same event's workers for check-out. bind fetches the list through the presenter, and
 * render turns each BarWorker into a CheckUserItem held both in the adapter and in mCheckOutList
 * by server id. Row ticks and select-all write to the map, and the save button sends the ids of
 * enabled, ticked rows with no time check. As a CheckInListener it refetches its list when a
 * check-in save succeeds, so workers who were just checked in become selectable. Note updates
 * refresh each row's comment mark.
 */
package com.zalrafen.barim.view.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.presenter.CheckOutPresenter;
import com.zalrafen.barim.state.CheckOutStatus;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.adapters.CheckOutAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.model.CheckUserItem;
import com.zalrafen.barim.view.model.Notes;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseFragmentV4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOutFragment extends BaseFragmentV4<CheckOutPresenter> implements CheckOutPresenter.CheckOutView,
    CheckOutAdapter.CheckInOutListener, View.OnClickListener, CheckInFragment.CheckInListener,
    NotesFragment.CommentUpdateListener {

  private static final String EVENT_ID = "eventId";

  private ImageView mSelectAll;

  private Button mButtonUpdate;

  private CheckOutAdapter mAdapter;

  private RecyclerView mRecycleViewCheckOut;

  /**
   * Rows by server id, read by buildRequest; entries are put or replaced, never removed.
   */
  private HashMap<String, CheckUserItem> mCheckOutList = new HashMap<>();

  private ProgressDialog mProgressDialog;

  private String mBarId;

  private String mEventId;

  @Override
  protected CheckOutPresenter getPresenter() {
    return new CheckOutPresenter(this);
  }

  @Override
  protected void bind() {
    // Needs mBarId and mEventId from onCreate; the reply arrives through render.
    mPresenter.getCheckOut(ManagerPreferences.getInstance().getIdServer(), mBarId, mEventId);
  }

  @Override
  protected void unbind() {
  }

  /**
   * Unlike the check-in tab, no listener is passed. The ids travel in the arguments Bundle, so
   * onCreate reads them back after a recreation too.
   */
  public static CheckOutFragment newInstance(String mBarId, String eventId) {
    Bundle args = new Bundle();
    args.putString("barId", mBarId);
    args.putString(EVENT_ID, eventId);
    CheckOutFragment fragment = new CheckOutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    mBarId = bundle.getString("barId");
    mEventId = bundle.getString(EVENT_ID);
  }

  @Override
  public void initView(ViewGroup view) {
    mButtonUpdate = view.findViewById(R.id.saveChangeButton);
    mButtonUpdate.setOnClickListener(this);
    mAdapter = new CheckOutAdapter();
    mRecycleViewCheckOut = view.findViewById(R.id.checkOutRecycleView);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false);
    mRecycleViewCheckOut.setLayoutManager(mLayoutManager);
    mRecycleViewCheckOut.setAdapter(mAdapter);
    mRecycleViewCheckOut.setNestedScrollingEnabled(false);
    mAdapter.setListener(this);
    mSelectAll = view.findViewById(R.id.selectAll);
    mSelectAll.setOnClickListener(this);
  }

  /**
   * Uses the same order of checks as the check-in tab, but a save reply refreshes the rows without
   * notifying anyone, and rows go to the adapter's update instead of clear and setData.
   */
  @Override
  public void render(CheckOutStatus checkOutStatus) {
    if (checkOutStatus.isLoading()) {
      toggleLoader(true);
    } else if (checkOutStatus.getError() != null) {
      toggleLoader(false);
      DialogError.newInstance(getResources().getString(R.string.error_netWork_message))
          .show(getActivity().getFragmentManager(), "error");
    } else if (checkOutStatus.getResult() != null && checkOutStatus.getResult()
        .size() > 0 && !checkOutStatus.isUpdate()) {
      toggleLoader(false);
      mButtonUpdate.setEnabled(true);
      updateAdapterData(convertToCheckUserItem((ArrayList<BarWorker>)checkOutStatus.getResult()));
    }

    if (checkOutStatus.isUpdate()) {
      toggleLoader(false);
      DialogStatus.newInstance(getResources().getString(R.string.register_employees_check_out), null)
          .show(getActivity().getFragmentManager(), "");
      updateAdapterData(convertToCheckUserItem((ArrayList<BarWorker>)checkOutStatus.getResult()));
    } else if (!checkOutStatus.isLoading()) {
      toggleLoader(false);
    }

  }

  /**
   * Puts each row into the map, replacing any with the same id, then passes the whole list to the
   * adapter's update.
   */
  private void updateAdapterData(ArrayList<CheckUserItem> result) {
    for (CheckUserItem checkUserItem : result) {
      mCheckOutList.put(checkUserItem.getIdServer(), checkUserItem);
    }
    mAdapter.update(result);
  }

  /**
   * Copies id, id number, phone and name, and a null isComment becomes false. Example: checked in
   * but not out gives an enabled, unticked row; in and out gives a disabled, ticked row; never
   * checked in gives a disabled, unticked row.
   */
  private ArrayList<CheckUserItem> convertToCheckUserItem(ArrayList<BarWorker> workers){
    ArrayList<CheckUserItem> checkers = new ArrayList<>();
    for (BarWorker w : workers){
      CheckUserItem checker = new CheckUserItem();
      checker.setIdServer(w.user.id);
      checker.setIdNumber(w.user.userDetails.idNumber);
      checker.setPhoneNumber(w.user.userDetails.phone);
      checker.setUserName(w.user.userDetails.fullName);
      if (w.isComment != null) {
        checker.setComment(w.isComment);
      } else {
        checker.setComment(false);
      }
      // The flag is the row's tick: set only for workers already checked out, so buildRequest
      // sends just the enabled rows the manager ticks.
      checker.setCheckin(w.isCheckOut);
      checker.setCheckOut(w.isCheckOut);
      // Only workers that are checked in and not yet checked out can be checked out
      if (!w.isCheckIn || (w.isCheckIn && w.isCheckOut)) {
        checker.setDisabled(true);
      } else if (w.isCheckIn) {
        checker.setDisabled(false);
      }
      checkers.add(checker);
    }
    return checkers;
  }

  /**
   * Skipped while the fragment is being removed. One non-cancellable dialog is reused for show and
   * dropped on hide.
   */
  public void toggleLoader(boolean show) {
    if (!isRemoving()) {
      if (!show) {
        if (mProgressDialog != null) {
          mProgressDialog.dismiss();
          mProgressDialog = null;
        }
      } else {
        if (mProgressDialog == null) {
          mProgressDialog = new ProgressDialog(getActivity());
          mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mProgressDialog.setMessage(getString(R.string.loading));
          mProgressDialog.setCancelable(false);
          mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
      }
    }
  }

  @Override
  public void onClickPresent(boolean checked, CheckUserItem item, int pos) {
    CheckUserItem checkUserItem = mCheckOutList.get(item.getIdServer());
    checkUserItem.setCheckin(checked);
    mCheckOutList.put(item.getIdServer(), checkUserItem);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.saveChangeButton:
        // Sends whatever buildRequest finds, even an empty list, with no event-time check.
        List<String> items = buildRequest();
        mPresenter.updateCheckOut(ManagerPreferences.getInstance().getIdServer(), mBarId, items, mEventId);
        break;
      case R.id.selectAll:
        setAllCheckin();
        break;
      default:
        break;
    }
  }

  /**
   * Casts the host to BarActivity; throws ClassCastException if the fragment is hosted elsewhere.
   */
  private Date getEventTime() {
    BarActivity activity = (BarActivity) getActivity();
    return activity.getEventStartDate();
  }

  /**
   * Ticks every row, disabled ones too, and reloads the adapter. buildRequest still omits disabled
   * rows, so workers already checked out or never checked in are not sent.
   */
  private void setAllCheckin() {
    List<CheckUserItem> mData = mAdapter.getData();
    List<CheckUserItem> mMaterial = new ArrayList<>();
    for (CheckUserItem checkUserItem : mData) {
      checkUserItem.setCheckin(true);
      mMaterial.add(checkUserItem);
      mCheckOutList.put(checkUserItem.getIdServer(), checkUserItem);
    }
    mAdapter.clear();
    mAdapter.setData(mMaterial);
  }

  /**
   * Returns the ids of enabled, ticked rows in HashMap order. Rows of checked-out workers are
   * ticked but disabled, so they never appear in a request again.
   */
  private List<String> buildRequest() {
    List<String> checkUserIds = new ArrayList<>();
    for (Map.Entry<String, CheckUserItem> entry : mCheckOutList.entrySet()) {
      if (!entry.getValue().isDisabled() && entry.getValue().isCheckin()) {
        checkUserIds.add(entry.getKey());
      }
    }
    return checkUserIds;
  }

  @Override public void onError(String message) {
  }

  @Override public int getLayout() {
    return R.layout.fragment_check_out;
  }

  @Override public void render(ViewStateBase viewStateWithType) {

  }

  /**
   * The check-in tab calls this after its save succeeds; refetching shows the newly checked-in
   * workers as enabled rows.
   */
  @Override
  public void handleCheckIn() {
    mPresenter.getCheckOut(ManagerPreferences.getInstance().getIdServer(), mBarId, mEventId);
  }

  @Override
  public void onCommentUpdate(List<Notes> result) {
    List<CheckUserItem> data = mAdapter.getData();
    for (int i = 0; i < data.size(); i++) {
      CheckUserItem user = data.get(i);
      for (int j = 0; j < result.size(); j ++) {
        Notes model = result.get(j);
        if (user.getIdServer().equals(model.getIdUser())) {
          if (model.getNote() != null) {
            if (!model.getNote().isEmpty()) {
              user.setComment(true);
            } else {
              user.setComment(false);
            }
            mAdapter.update(user);
          }
        }
      }
    }
  }
}
