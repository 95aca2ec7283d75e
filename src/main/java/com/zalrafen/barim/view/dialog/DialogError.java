/*
 * Error dialog showing an optional message from its arguments, otherwise the default text of
 * error_dialog, closed by either a text link or an image. show adds it through a transaction that
 * tolerates state loss, and onDismiss notifies an optional listener however the dialog was closed.
 * After the views are found and the message is set, both texts get the regular font.
 */
package com.zalrafen.barim.view.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrafen.barim.R;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class DialogError extends DialogBaseBarim implements View.OnClickListener {
    /**
     * Bundle key written by newInstance and read in initView.
     */
    private static String MESSAGE = "message";
    private TextView mCloseDialog;
    private TextView mStatusTextDialog;
    private ImageView mCloseIcon;
    private OnDismissListener mListener;


    public void initView(ViewGroup layout) {
        mStatusTextDialog = layout.findViewById(R.id.statusTextDialog);
        mCloseDialog = layout.findViewById(R.id.closeDialog);
        mCloseIcon = layout.findViewById(R.id.errorDialogImageView);

        mCloseDialog.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);


        String message = getArguments().getString(MESSAGE);
        // A null message keeps the layout's default text.
        if (message != null) {
            mStatusTextDialog.setText(message);
        }

        setFontToTextViews();

    }

    /**
     * Adds the dialog with a state-loss-tolerant commit; an IllegalStateException is only logged.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The exception is swallowed after logging, so the caller carries on without the
            // dialog.
            Log.d("showDialog", "Exception", e);
        }
    }

    private void setFontToTextViews() {
        // Uses getActivity() for the Context and font name, so it needs the fragment attached to
        // an activity.
        CalligraphyUtils.applyFontToTextView(getActivity(), mStatusTextDialog, getActivity().getString(R.string.font_regular));
        CalligraphyUtils.applyFontToTextView(getActivity(), mCloseDialog, getActivity().getString(R.string.font_regular));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the super call builds the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static DialogError newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);

        DialogError fragment = new DialogError();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setListener(OnDismissListener listener) {
        mListener = listener;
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
        switch (v.getId()) {
            case R.id.closeDialog:
                dismiss();
                break;
            // The image is a second close control with the same effect as the text link.
            case R.id.errorDialogImageView:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.error_dialog;
    }
}
