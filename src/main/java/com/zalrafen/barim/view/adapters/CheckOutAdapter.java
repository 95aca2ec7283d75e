/*
 * Fills the same item_check rows as check-in from CheckUserItem data: name, id number and phone as
 * text, the present box from isCheckin, and the note box from isComment, always disabled. A
 * disabled item only turns the present box off for input; its tick is whatever isCheckin holds.
 * Each user change of the present box goes, with the item and its bound position, to the listener
 * set through setListener, which must be set before the first tap.
 */
package com.zalrafen.barim.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.model.CheckUserItem;
import com.zalrafen.infrastructure.view.BaseRecyclerAdapter;
import com.zalrafen.infrastructure.view.BaseViewHolder;

/**
 * Same rows as check-in, but the present box shows the item's tick (at first isCheckOut) and its
 * changes only go to the listener.
 */
public class CheckOutAdapter extends BaseRecyclerAdapter<CheckOutAdapter.MyViewHolder, CheckUserItem> {

    private CheckInOutListener mListener;

    public CheckInOutListener getListener() {
        return mListener;
    }

    public void setListener(CheckInOutListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    protected Class<CheckUserItem> getDataType() {
        return null;
    }

    public interface CheckInOutListener {
        void onClickPresent(boolean isChecked, CheckUserItem checkUserItem, int position);
    }

    public class MyViewHolder extends BaseViewHolder<CheckUserItem> {

        TextView name;
        TextView idNumber;
        TextView phoneNumber;
        CheckBox checkBoxPresent;
        CheckBox checkBoxNote;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            idNumber = itemView.findViewById(R.id.idNumber);
            phoneNumber = itemView.findViewById(R.id.phoneNumber);
            checkBoxPresent = itemView.findViewById(R.id.checkBoxPresent);
            checkBoxNote = itemView.findViewById(R.id.checkBoxNote);

        }

        @Override
        protected void bind(CheckUserItem item, int position) {
            name.setText(item.getUserName());
            idNumber.setText(item.getIdNumber());
            phoneNumber.setText(item.getPhoneNumber());
            // Unlike check-in, a disabled item is not forced to ticked here. Only input is
            // blocked, and the box keeps showing isCheckin.
            if (item.isDisabled()) {
                checkBoxPresent.setEnabled(false);
            } else {
                checkBoxPresent.setEnabled(true);
            }

            // The box shows the item's tick (what the fragment sends); the old listener is detached
            // first so setting it does not report to the item bound before.
            checkBoxPresent.setOnCheckedChangeListener(null);
            checkBoxPresent.setChecked(item.isCheckin());
            // The note box is display-only, mirroring isComment.
            checkBoxNote.setChecked(item.isComment());
            checkBoxNote.setEnabled(false);
            // The position is captured at bind time. The item is not updated, so the listener is
            // the only place a change is kept until the next bind reads isCheckin.
            checkBoxPresent.setOnCheckedChangeListener((buttonView, isChecked) -> mListener.onClickPresent(isChecked, item, position));
        }
    }
}
