/*
 * Confirmation dialog whose arguments carry a list position, an event id, a title and a Type that
 * decides which controls are shown. newInstance packs these into a Bundle; initView finds the
 * views, wires their clicks, then applies the Type and the title. Clicks report the position and
 * event id back through one of two listeners: the cancel button through CancelDialogListener, the
 * yes and no buttons through ApproveDialogListener. Every handled click ends by dismissing the
 * dialog.
 */
package com.zalrafen.barim.view.dialog;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrafen.barim.R;

public class DialogCancel extends DialogBaseFragmentV4 implements View.OnClickListener {
    private CancelDialogListener mListener;
    private ApproveDialogListener approveListener;
    private Button mCancelButton;
    private TextView mCloseDialog;
    private TextView mQuestionTextDialog;
    private int mPos;
    private String mEventId;
    private String mTitle;
    private Button mYesButton;
    private Button mNoButton;
    private LinearLayout mApproveLayout;
    /**
     * Bundle keys shared by newInstance, which writes them, and initView, which reads them back.
     */
    public static final String TYPE_TAG = "type";
    public static final String TITLE = "title";
    public static final String POSITION = "position";
    public static final String EVENT_ID = "event_id";
    private Type mType;

    /**
     * CANCEL keeps the layout as inflated; APPROVE swaps the cancel button and close link for the
     * yes/no row and stops back-press cancelling; NO_BUTTON hides the cancel button; NO_BACK
     * relabels it and hides the close link; NEW_EVENT relabels it.
     */
    public enum Type {CANCEL, APPROVE, NO_BUTTON, NO_BACK, NEW_EVENT}

    public CancelDialogListener getmListener() {

        return mListener;
    }

    public interface CancelDialogListener {
        void onListenerCancel(int pos, String eventId);
    }

    public interface ApproveDialogListener {
        void onListenerApprove(int pos, String eventId);

        void onListenerDisapprove(int pos, String eventId);
    }

    public void setListener(CancelDialogListener mListener) {
        this.mListener = mListener;
    }

    public void setApproveListener(ApproveDialogListener approveListener) {
        this.approveListener = approveListener;
    }

    @Override
    public void initView(ViewGroup layout) {
        mQuestionTextDialog = layout.findViewById(R.id.questionTextDialog);
        mCloseDialog = layout.findViewById(R.id.closeDialog);
        mYesButton = layout.findViewById(R.id.yesBtn);
        mNoButton = layout.findViewById(R.id.noBtn);
        mApproveLayout = layout.findViewById(R.id.approve_layout);

        mCloseDialog.setOnClickListener(this);
        mNoButton.setOnClickListener(this);
        mYesButton.setOnClickListener(this);
        mCancelButton = layout.findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);

        // setType must come after every view lookup above because it changes those views; the Type
        // comes back as the Serializable stored by newInstance.
        setType((Type) getArguments().get(TYPE_TAG));
        // getInt yields 0 when no position was stored.
        mPos = getArguments().getInt(POSITION);
        mEventId = getArguments().getString(EVENT_ID);
        mTitle = getArguments().getString(TITLE);
        mQuestionTextDialog.setText(mTitle);
        // The no button's text is painted with a two-colour gradient from (0,0) to (60,20) pixels;
        // CLAMP holds the end colours beyond that span, so glyphs past 60 pixels keep the second
        // colour.
        if (mType == Type.APPROVE) {
            LinearGradient linearGradient = new LinearGradient(0.f, 0.f, 60.f, 20.f,
                    new int[]{getResources().getColor(R.color.hollywoodcerise), getResources().getColor(R.color.redviolet_1)},
                    new float[]{0.0f, 1.0f},
                    Shader.TileMode.CLAMP
            );
            mNoButton.getPaint().setShader(linearGradient);
        }
    }

    public static DialogCancel newInstance(int pos, String eventId, String title, Type type) {
        Bundle args = new Bundle();
        args.putInt(POSITION, pos);
        args.putString(EVENT_ID, eventId);
        args.putString(TITLE, title);
        args.putSerializable(TYPE_TAG, type);

        DialogCancel fragment = new DialogCancel();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the super call builds the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * These setters need initView to have run, since the views are null until then.
     */
    public void setTextStatus(String text) {
        mQuestionTextDialog.setText(text);
    }

    public void setTextClose(String text) {
        mCloseDialog.setText(text);
    }

    public void setButtonText(String text) {
        mCancelButton.setText(text);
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
            case R.id.cancelButton:
                // In NO_BACK mode the button only closes, so no cancel listener is called.
                if (mType == Type.NO_BACK) {
                    dismiss();
                    break;
                }
                // For every other type setListener must have been called beforehand.
                mListener.onListenerCancel(mPos, mEventId);
                dismiss();
                break;
            case R.id.yesBtn:
                // Yes and no are shown only in APPROVE mode and rely on setApproveListener having
                // been called.
                approveListener.onListenerApprove(mPos, mEventId);
                dismiss();
                break;
            case R.id.noBtn:
                approveListener.onListenerDisapprove(mPos, mEventId);
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Expects the views found in initView, since every branch except CANCEL changes them; APPROVE
     * also turns off cancelling.
     */
    public void setType(Type type) {
        mType = type;
        switch (type) {
            case CANCEL:
                break;
            case APPROVE:
                mApproveLayout.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);
                mCloseDialog.setVisibility(View.GONE);
                setCancelable(false);
                break;
            case NO_BUTTON:
                mCancelButton.setVisibility(View.GONE);
                mCloseDialog.setText(getString(R.string.back_underline));
                break;
            case NO_BACK:
                mCancelButton.setText(getString(R.string.i_approve_text));
                mCloseDialog.setVisibility(View.GONE);
                break;
            case NEW_EVENT:
                mCancelButton.setText(getString(R.string.yes_text));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_cancel;
    }
}
