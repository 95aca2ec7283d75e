/*
 * Shows the workers of one bar event as a list the manager ticks to register check-ins. bind asks
 * the presenter for the list using the stored user id and the bar and event ids read in onCreate.
 * The presenter answers through render, which toggles a spinner, shows dialogs and turns each
 * BarWorker into a CheckUserItem. Each row is kept both in the adapter and in mCheckInList by
 * server id, and ticks from rows, select-all and server replies all write to that map. Pressing
 * the button sends the ids of enabled, ticked rows; after a successful save the CheckInListener is
 * told, so the check-out list can refresh.
 */
package com.zalrafen.barim.view.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.presenter.CheckInPresenter;
import com.zalrafen.barim.state.CheckInStatus;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.adapters.CheckInAdapter;
import com.zalrafen.barim.view.dialog.DialogCancel;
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

public class CheckInFragment extends BaseFragmentV4<CheckInPresenter> implements CheckInPresenter.CheckInView,
    View.OnClickListener, CheckInAdapter.CheckInOutListener, NotesFragment.CommentUpdateListener
{
  private static final String EVENT_ID = "eventId";

  private ImageView mSelectAll;

  private Button mCheckInButton;

  private CheckInAdapter mAdapter;

  private CheckInListener listener;

  private RecyclerView mRecycleViewCheckIn;

  /**
   * Rows by server id; buildRequest reads this map, not the adapter. Entries are only put, never
   * removed, so an id from an earlier load stays here until a later row with the same id replaces
   * it.
   */
  private HashMap<String, CheckUserItem> mCheckInList = new HashMap<>();

  private ProgressDialog mProgressDialog;
  private String mBarId;
  private String mEventId;

  @Override
  protected CheckInPresenter getPresenter() {
    return new CheckInPresenter(this);
  }

  /**
   * The listener is set on this instance, not stored in the arguments Bundle, so only this
   * instance holds it (onCreate finds it again after a recreation); render() calls it after every
   * update.
   */
  public static CheckInFragment newInstance(String mBarId, CheckInListener listener, String eventId) {
    Bundle args = new Bundle();
    args.putString("barId", mBarId);
    args.putString(EVENT_ID, eventId);
    CheckInFragment fragment = new CheckInFragment();
    fragment.setArguments(args);
    fragment.setCheckInListener(listener);
    return fragment;
  }

  @Override
  protected void bind() {
    // Runs the first fetch; mBarId and mEventId must already be set by onCreate, and the reply
    // arrives through render.
    mPresenter.getCheckIn(ManagerPreferences.getInstance().getIdServer(), mBarId, mEventId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    mBarId = bundle.getString("barId");
    mEventId = bundle.getString(EVENT_ID);
    // A fragment restored after recreation has no listener yet: the restored check-out tab is it.
    if (listener == null) {
      // If several fragments implement CheckInListener, the last one in the manager's list is
      // kept.
      for (Fragment fragment : getFragmentManager().getFragments()) {
        if (fragment instanceof CheckInListener) listener = (CheckInListener) fragment;
      }
    }
  }

  @Override
  protected void unbind() {
  }

  @Override
  public void initView(ViewGroup view) {
    mCheckInButton = view.findViewById(R.id.checkInButton);
    mCheckInButton.setOnClickListener(this);
    // The adapter calls back onClickPresent for every row tick.
    mAdapter = new CheckInAdapter();
    mRecycleViewCheckIn = view.findViewById(R.id.checkInRecycleView);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false);
    mRecycleViewCheckIn.setLayoutManager(mLayoutManager);
    mRecycleViewCheckIn.setAdapter(mAdapter);
    mRecycleViewCheckIn.setNestedScrollingEnabled(false);
    mAdapter.setListener(this);
    mSelectAll = view.findViewById(R.id.selectAll);
    mSelectAll.setOnClickListener(this);
  }

  private void initArrayListOfRecycleView() {
    mAdapter.clear();
    ArrayList<CheckUserItem> mData = new ArrayList<>();
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));
    mData.add(new CheckUserItem("משתמש לדוגמה", "000000000", "0500000000", false, false));

    for (CheckUserItem checkUserItem : mData) {
      mCheckInList.put(checkUserItem.getIdServer(), checkUserItem);
    }
    mAdapter.setData(mData);
  }

  /**
   * The first chain is checked in order: loading, then error, then a non-empty result that is not
   * a save reply. An empty result with no error changes no rows. The second block runs separately:
   * a save reply refreshes the rows from the returned list and notifies the listener, and any
   * other non-loading state hides the spinner.
   */
  @Override
  public void render(CheckInStatus checkInStatus) {
    if (checkInStatus.isLoading()) {
      toggleLoader(true);
    } else if (checkInStatus.getError() != null) {
      toggleLoader(false);
      DialogError.newInstance(getResources().getString(R.string.error_netWork_message))
          .show(getActivity().getFragmentManager(), "error");
    } else if (checkInStatus.getResult() != null && checkInStatus.getResult()
        .size() > 0 && !checkInStatus.isUpdate()) {
      toggleLoader(false);
      // The button is enabled only once a non-empty list has arrived.
      mCheckInButton.setEnabled(true);
      handleAdapterData(convertToCheckUserItem((ArrayList<BarWorker>)checkInStatus.getResult()));
    }

    if (checkInStatus.isUpdate()) {
      toggleLoader(false);
      DialogStatus.newInstance(getResources().getString(R.string.register_employees_check_in), null)
          .show(getActivity().getFragmentManager(), "");
      handleAdapterData(convertToCheckUserItem((ArrayList<BarWorker>)checkInStatus.getResult()));
      // The listener must have been set by newInstance or found in onCreate, or this throws
      // NullPointerException.
      listener.handleCheckIn();
    } else if (!checkInStatus.isLoading()) {
      toggleLoader(false);
    }
  }

  /**
   * Puts each new row into the map, replacing older entries with the same id, then swaps the
   * adapter contents for the new list.
   */
  private void handleAdapterData(ArrayList<CheckUserItem> result) {
    for (CheckUserItem checkUserItem : result) {
      mCheckInList.put(checkUserItem.getIdServer(), checkUserItem);
    }
    mAdapter.clear();
    mAdapter.setData(result);
  }

  /**
   * Copies id, id number, phone and name from each worker, and a null isComment becomes false. A
   * worker already checked in gets a ticked, disabled row, so buildRequest leaves it out. Example:
   * workers A (checked in) and B (not) give A ticked and disabled, and B unticked and enabled.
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
        checker.setDisabled(w.isCheckIn);
        checker.setCheckin(w.isCheckIn);
        checkers.add(checker);
    }
    return checkers;
  }

  /**
   * Does nothing while the fragment is being removed. Show reuses one dialog and creates it on
   * first use; hide dismisses it and drops it, so the next show builds a fresh one. Back and
   * outside touches cannot cancel it, so it stays until toggleLoader(false).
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
  public void onError(String message) {

  }

  @Override
  public int getLayout() {
    return R.layout.fragment_check_in;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.checkInButton:
        // A request is sent only when the start time from BarActivity passes this check; otherwise
        // a dialog is shown, nothing is sent and the marks stay as they are.
        if (LayoutUtils.isTimeInTheFollowing24hOrPassed(getEventTime())) {
          List<String> items = buildRequest();
          mPresenter.updateCheckIn(ManagerPreferences.getInstance().getIdServer(), mBarId, items, mEventId);
        } else {
          DialogCancel dialogCancel = DialogCancel.newInstance(0, "" ,getString(R.string.cant_check_before_24h), DialogCancel.Type.NO_BACK);
          FragmentTransaction cancelTransaction = getFragmentManager().beginTransaction();
          cancelTransaction.add(dialogCancel, "new_event");
          cancelTransaction.commitAllowingStateLoss();
        }
        break;
      case R.id.selectAll:
        setAllCheckin();
        break;
      default:
        break;
    }
  }

  /**
   * Casts the host to BarActivity, so the fragment must be hosted there or this throws
   * ClassCastException.
   */
  private Date getEventTime() {
    BarActivity activity = (BarActivity) getActivity();
    return activity.getEventStartDate();
  }

  /**
   * Collects the ids of rows that are ticked and enabled, in HashMap order rather than list order.
   * Example: A disabled and ticked, B enabled and ticked, C enabled and unticked gives [B]. When
   * nothing qualifies, the empty list is still sent.
   */
  private List<String> buildRequest() {
    List<String> checkUserIds = new ArrayList<>();
    for (Map.Entry<String, CheckUserItem> entry : mCheckInList.entrySet()) {
      if (!entry.getValue().isDisabled() && entry.getValue().isCheckin()) {
        checkUserIds.add(entry.getKey());
      }
    }
    return checkUserIds;
  }

  /**
   * Ticks every adapter row, disabled ones included, mirrors each into the map and reloads the
   * adapter with the same objects. buildRequest still skips disabled rows, so with three rows of
   * which one is already checked in, two ids are sent.
   */
  private void setAllCheckin() {
    List<CheckUserItem> mData = mAdapter.getData();
    List<CheckUserItem> mMaterial = new ArrayList<>();
    for (CheckUserItem checkUserItem : mData) {
      checkUserItem.setCheckin(true);
      mMaterial.add(checkUserItem);
      mCheckInList.put(checkUserItem.getIdServer(), checkUserItem);
    }
    mAdapter.clear();
    mAdapter.setData(mMaterial);
  }

  /**
   * Looks the row up by server id, so the map must already hold it from a load; a missing id makes
   * setCheckin throw NullPointerException. The loop only recounts enabled, ticked rows for a debug
   * log.
   */
  @Override
  public void onClickPresent(boolean checked, CheckUserItem model, int pos) {
    CheckUserItem checkUserItem = mCheckInList.get(model.getIdServer());
    checkUserItem.setCheckin(checked);
    mCheckInList.put(model.getIdServer(), checkUserItem);

    List<String> result = new ArrayList<>();
    for (Map.Entry<String, CheckUserItem> entry : mCheckInList.entrySet()) {
      if (!entry.getValue().isDisabled() && entry.getValue().isCheckin()) {
        result.add(entry.getKey());
      }
    }

    Log.d("-result size ->>", "" + result.size());
  }

  @Override
  public void render(ViewStateBase viewStateWithType) {
    Log.d("fdsfd", "fds");
  }

  public interface CheckInListener {
    void handleCheckIn();
  }

  /**
   * newInstance calls this; render uses the stored listener after each successful save.
   */
  public void setCheckInListener(CheckInListener listener) {
    this.listener = listener;
  }

  /**
   * Compares every adapter row with every note by user id. A matching note with text marks the row
   * as commented, an empty note clears the mark, and a null note leaves it unchanged; each match
   * refreshes that row in the adapter.
   */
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
