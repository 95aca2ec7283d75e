package com.zalrafen.infrastructure.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that fills its views from one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(T item, int position);
}
