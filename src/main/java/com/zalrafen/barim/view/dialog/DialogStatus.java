/*
 * Status dialog that shows a message and a single close link whose label an optional bottom text
 * can replace; both arrive through newInstance arguments. Dismissal by any path calls the optional
 * DialogListener.onClose, so a caller can react once the user has seen the status.
 */
package com.zalrafen.barim.view.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalrafen.barim.R;

public class DialogStatus extends DialogBaseBarim implements View.OnClickListener {
    private static final String BOTTOM = "bottom_text";
    private static String MESSAGE = "message";
    private TextView mCloseDialog;
    private TextView mStatusTextDialog;
    private DialogListener mListener;


    public void initView(ViewGroup layout) {
        mStatusTextDialog = layout.findViewById(R.id.statusTextDialog);
        mCloseDialog = layout.findViewById(R.id.closeDialog);
        mCloseDialog.setOnClickListener(this);
        String message = getArguments().getString(MESSAGE);
        // Unlike the bottom text, the message is set even when null, replacing the layout's
        // default text.
        mStatusTextDialog.setText(message);
        String bottom = getArguments().getString(BOTTOM);
        // A null bottom text keeps the close link's label from the layout.
        if (bottom != null)
            mCloseDialog.setText(bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the super call builds the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static DialogStatus newInstance(String message, String bottom) {
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(BOTTOM, bottom);

        DialogStatus fragment = new DialogStatus();
        fragment.setArguments(args);
        return fragment;
    }


    public void setTextStatus(String text) {
        mStatusTextDialog.setText(text);
    }

    public void setTextClose(String text) {
        mCloseDialog.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.closeDialog) {
            dismiss();
        }
    }

    public interface DialogListener {
        void onClose();
    }

    public void setmListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onClose();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.dialog_status_barim;
    }
}
