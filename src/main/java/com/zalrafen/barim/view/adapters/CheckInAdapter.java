/*
 * Fills each item_check row from a CheckUserItem: name, id number and phone as text, a present box
 * and a note box that is always read-only. When the user ticks or unticks the present box, the
 * listener set through setListener is called first, and the new state is then written back to the
 * item's check-in flag. A later bind of the same item therefore shows what the user last chose.
 * Item ids and view types both equal the position, so each position gets its own kind of row.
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

public class CheckInAdapter extends BaseRecyclerAdapter<CheckInAdapter.MyViewHolder, CheckUserItem> {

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

    /**
     * An item's id is its position, so the id follows the position rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only hands a holder back for the same
     * position. A list of 100 items can keep up to 100 separate holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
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
            // The old lambda holds the item and position bound before, so it must come off before
            // the box is set for the new item.
            checkBoxPresent.setOnCheckedChangeListener(null);
            // Set while no listener is attached, so binding reports nothing.
            if (item.isCheckin()) {
                checkBoxPresent.setChecked(true);
            } else {
                checkBoxPresent.setChecked(false);
            }
            // A disabled item locks the present box ticked; the box is enabled again for a reused
            // row.
            checkBoxPresent.setEnabled(true);
            // A disabled item is shown as present whatever its check-in flag says. The disabled
            // box cannot be unticked by the user, so the flag is never changed through this row.
            if(item.isDisabled()){
                checkBoxPresent.setChecked(true);
                checkBoxPresent.setEnabled(false);
            }
            // The note box only mirrors isComment. It is disabled here and again at the end of
            // bind.
            checkBoxNote.setChecked(item.isComment());
            checkBoxNote.setEnabled(false);
            // The listener runs before the item's flag is updated, so inside onClickPresent the
            // item's isCheckin() still returns the state from before the tap.
            checkBoxPresent.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mListener.onClickPresent(isChecked, item, position);
                // The box's state equals isChecked at this point, so the item's flag is set to the
                // new state.
                if (checkBoxPresent.isChecked()) {
                    item.setCheckin(true);
                } else {
                    item.setCheckin(false);
                }
            });
            checkBoxNote.setEnabled(false);
        }
    }
}
