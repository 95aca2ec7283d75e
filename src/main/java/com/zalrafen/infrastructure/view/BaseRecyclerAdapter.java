package com.zalrafen.infrastructure.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one list of items, the list getData() returns. setData, update and clear notify;
 * addItems does not, its callers notify the inserted range themselves.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder<T>, T> extends RecyclerView.Adapter<VH> {

    protected List<T> mData = new ArrayList<>();

    public List<T> getData() {
        return mData;
    }

    /**
     * Shows exactly the given items.
     */
    public void setData(List<T> data) {
        List<T> items = new ArrayList<>(data);
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mData.addAll(items);
    }

    /**
     * Replaces the content with the given items, like setData.
     */
    public void update(List<T> items) {
        setData(items);
    }

    /**
     * Redraws the row that holds this very item.
     */
    public void update(T item) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == item) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(mData.get(position), position);
    }

    protected abstract Class<T> getDataType();
}
