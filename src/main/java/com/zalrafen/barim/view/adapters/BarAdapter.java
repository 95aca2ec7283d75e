/*
 * Fills each inflated bar_item row from a BarItem: the text is the bar name and the manager name
 * joined by " - ", and the row's tag holds the bar id. A tap on a row goes to the OnClickBar
 * listener set through setListener, with the tapped view and the position the row was bound at.
 * The listener has to be set before the first tap, because the click handler calls it without a
 * null check.
 */
package com.zalrafen.barim.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.model.BarItem;
import com.zalrafen.infrastructure.view.BaseRecyclerAdapter;
import com.zalrafen.infrastructure.view.BaseViewHolder;

public class BarAdapter extends BaseRecyclerAdapter<BarAdapter.MyViewHolder, BarItem> {

    private OnClickBar mListener;

    public OnClickBar getListener() {
        return mListener;
    }

    public void setListener(OnClickBar mListener) {
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bar_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    protected Class<BarItem> getDataType() {
        return null;
    }

    public interface OnClickBar {

        void onClick(View v, int position);

    }

    public class MyViewHolder extends BaseViewHolder<BarItem> {
        TextView nameBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameBar = itemView.findViewById(R.id.nameBar);

        }

        @Override
        protected void bind(BarItem item, int position) {
            // The id is put on the row view itself, so the listener can read it from the view it
            // receives without looking the item up.
            itemView.setTag(item.getIdBar());
            String nameOfBar = item.getNameOfBar();
            String managerName = item.getManagerName();
            nameBar.setText(nameOfBar + " - " + managerName);
            getItemCount();
            // The position is captured when the row is bound. A row that moves without being bound
            // again still reports its old position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, position);
                }
            });
        }
    }
}
