/*
 * Fills each item_note row with a name and an editable note from a Notes item, and shows a
 * placeholder hint when the note is empty. Every edit sends the whole current text, with the item
 * and its bound position, to the listener set through setmListener. The item itself is not changed
 * here. Each holder keeps its current TextWatcher, so the next bind can detach it before putting
 * in new text.
 */
package com.zalrafen.barim.view.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.view.model.Notes;
import com.zalrafen.infrastructure.view.BaseRecyclerAdapter;
import com.zalrafen.infrastructure.view.BaseViewHolder;

public class NotesAdapter extends BaseRecyclerAdapter<NotesAdapter.MyViewHolder, Notes> {
    private NotesListener mListener;

    public NotesListener getmListener() {
        return mListener;
    }

    public void setmListener(NotesListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        return new MyViewHolder(view, parent);
    }

    @Override
    protected Class<Notes> getDataType() {
        return null;
    }

    public interface NotesListener {
        void onClickNotes(String notes, Notes notesItem, int position);
    }

    public class MyViewHolder extends BaseViewHolder<Notes> {

        private TextView name;
        private EditText noteEditText;
        private TextInputLayout hintNote;
        private ViewGroup parent;
        /**
         * Null until the first bind. It always holds the watcher added by the latest bind.
         */
        private TextWatcher mWatcher;

        /**
         * The parent is kept only to read the placeholder string from its resources.
         */
        public MyViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent  =parent;
            name = itemView.findViewById(R.id.name);
            noteEditText = itemView.findViewById(R.id.editTextNote);
            hintNote = itemView.findViewById(R.id.hintNote);
        }

        @Override
        protected void bind(Notes item, int position) {
            name.setText(item.getName());
            // The watcher of the item bound before is removed, so filling a reused row is not
            // reported for that item.
            noteEditText.removeTextChangedListener(mWatcher);
            // The new watcher is not attached yet, so filling in the stored note is not reported
            // as an edit.
            noteEditText.setText(item.getNote());
            // A note with text clears the hint; a missing, empty or blank one shows the placeholder.
            if (item.getNote() != null && !item.getNote().equals("") && !item.getNote().equals(" ")) {
                hintNote.setHint("");
            } else {
                hintNote.setHint(parent.getResources().getString(R.string.notes_placeholder));
            }


            // Assigned as it is added, so the next bind can remove this exact watcher.
            noteEditText.addTextChangedListener(mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears the hint, even deleting to empty. The placeholder only comes
                    // back when the row is bound again.
                    hintNote.setHint("");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    hintNote.setHint("");
                    // Called once per edit with the full text, not the change. Typing "abc"
                    // reports "a", "ab" and "abc" in turn.
                    mListener.onClickNotes(noteEditText.getText().toString(), item, position);


                }

            });


        }


    }
}
