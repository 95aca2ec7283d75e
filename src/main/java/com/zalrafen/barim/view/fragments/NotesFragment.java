/*
 * Lets the user read and edit a comment for each worker of one bar event and save them together.
 * newInstance stores the bar and event ids in the arguments, onCreate reads them back, and bind
 * asks the presenter for the comments. render sorts the returned workers by name and builds one
 * Notes per worker for the adapter. It keeps those same objects in mNotesList keyed by user id and
 * hands the list to every registered CommentUpdateListener. Adapter edits update that map, and the
 * save button sends one request per map entry through the presenter.
 */
package com.zalrafen.barim.view.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.presenter.NotesPresenter;
import com.zalrafen.barim.state.CommentsStatus;
import com.zalrafen.barim.view.adapters.NotesAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.model.Notes;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseFragmentV4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesFragment extends BaseFragmentV4<NotesPresenter>
        implements NotesPresenter.NotesView, NotesAdapter.NotesListener, View.OnClickListener {

    private static final String BAR_ID = "barId";
    private static final String EVENT_ID = "eventId";
    private String mBarId;
    private String mEventId;
    private NotesAdapter mAdapter;
    /**
     * User id to Notes, shared by render, onClickNotes and buildRequest. The values are the same
     * objects given to the adapter, and a repeated user id keeps only the last one here.
     */
    private HashMap<String, Notes> mNotesList = new HashMap<>();
    private RecyclerView mRecycleViewNotes;
    private Button mSaveNotesButton;
    private ProgressDialog mProgressDialog;
    /**
     * Listeners are only ever added; each one receives every non-empty result.
     */
    private List<CommentUpdateListener> listenerList = new ArrayList<>();

    public static NotesFragment newInstance(String barId, String eventId) {

        // Arguments survive re-creation of the fragment, which is why onCreate reads the ids from
        // them rather than from fields.
        Bundle args = new Bundle();
        args.putString(BAR_ID, barId);
        args.putString(EVENT_ID, eventId);
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; without arguments getArguments returns
        // null and the next line throws.
        Bundle args = getArguments();
        mBarId = args.getString(BAR_ID);
        mEventId = args.getString(EVENT_ID);
    }

    @Override
    protected NotesPresenter getPresenter() {
        return new NotesPresenter(this);
    }

    @Override
    protected void bind() {
        // Starts the comment load for this bar and event with the stored server id.
        mPresenter.getComments(ManagerPreferences.getInstance().getIdServer(), mBarId, mEventId);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_notes;
    }

    @Override
    public void initView(ViewGroup view) {
        mSaveNotesButton = view.findViewById(R.id.saveNotesButton);
        mSaveNotesButton.setOnClickListener(this);
        mAdapter = new NotesAdapter();
        mAdapter.setmListener(this);
        mRecycleViewNotes = view.findViewById(R.id.noteRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecycleViewNotes.setLayoutManager(layoutManager);
        mRecycleViewNotes.setAdapter(mAdapter);
        mRecycleViewNotes.setNestedScrollingEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void unbind() {

    }

    @Override
    public void render(ViewStateBase viewState) {
        // Branches are checked in order: loading wins, then error, then a non-empty result. A
        // state that is both loading and failed only shows the loader.
        if (viewState.isLoading()) {
            toggleLoader(true);
        } else if (viewState.getError() != null) {
            toggleLoader(false);
            DialogError.newInstance(getResources().getString(R.string.error_netWork_message))
                    .show(getActivity().getFragmentManager(), "error");
        } else if (viewState.getResult() != null && viewState.getResult().size() > 0) {
            toggleLoader(false);
            mSaveNotesButton.setEnabled(true);
            mAdapter.clear();
            // The cast requires the result to be an ArrayList of BarWorker, and the sort reorders
            // that list in place.
            ArrayList<BarWorker> barWorkers = (ArrayList<BarWorker>) viewState.getResult();
            Collections.sort(barWorkers, BarWorker.getNameComparator());
            ArrayList<Notes> notesList = new ArrayList<>();
            for (BarWorker barWorker : barWorkers) {
                Notes note = new Notes();
                note.setIdUser(barWorker.user.id);
                note.setName(barWorker.user.userDetails.fullName);
                note.setNote(barWorker.comment);
                notesList.add(note);
                // Indexed by user id so onClickNotes can find the row's Notes when its text
                // changes.
                mNotesList.put(barWorker.user.id, note);
            }
            mAdapter.setData(notesList);
            notifyListeners(notesList);
        } else {
            // A null or empty result only hides the loader; the previous rows and map stay.
            toggleLoader(false);
        }
        // Checked after the branches above, so the update confirmation appears on top of whatever
        // they did.
        if (viewState instanceof CommentsStatus) {
            if (((CommentsStatus) viewState).isUpdate()) {
                DialogStatus dialog = DialogStatus.newInstance(getResources().getString(R.string.comments_update), null);
                dialog.show(getActivity().getFragmentManager(), "");
            }
        }

    }

    private void notifyListeners(List<Notes> notesList) {
        for (CommentUpdateListener listener : listenerList) {
            listener.onCommentUpdate(notesList);
        }
    }

    @Override
    public void onError(String error) {

    }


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
    public void onClickNotes(String note, Notes n, int position) {
        // Relies on n coming from render; an id missing from the map gives null and setNote
        // throws.
        Notes notesDomain = mNotesList.get(n.getIdUser());
        notesDomain.setNote(note);
        mNotesList.put(n.getIdUser(), notesDomain);

    }

    @Override
    public void onClick(View v) {
        // Only the save button is wired to this listener.
        if (v.getId() == R.id.saveNotesButton) {
            List<ManagerCommentRequest> commentRequestList = buildRequest();
            mPresenter.updateComments(
                    ManagerPreferences.getInstance().getIdServer(),
                    mBarId, commentRequestList, mEventId);
        }
    }

    /**
     * Produces one request per distinct user id, edited or not, in HashMap iteration order rather
     * than name order. An empty map yields an empty list that is still sent.
     */
    private List<ManagerCommentRequest> buildRequest() {
        List<ManagerCommentRequest> comments = new ArrayList<>();
        for (Map.Entry<String, Notes> entry : mNotesList.entrySet()) {
            ManagerCommentRequest managerCommentRequest = new ManagerCommentRequest();
            managerCommentRequest.setId(entry.getKey());
            managerCommentRequest.setComment(entry.getValue().getNote());
            comments.add(managerCommentRequest);
        }
        return comments;

    }

    public void addToListenerList(CommentUpdateListener listener) {
        listenerList.add(listener);
    }

    public interface CommentUpdateListener {
        void onCommentUpdate(List<Notes> comments);
    }
}
