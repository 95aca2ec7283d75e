/*
 * Non-cancelable dialog collecting a free-text message for an event id passed through newInstance.
 * Pressing send hands the id and the text to the TextboxListener and dismisses, but only when the
 * text is non-empty; otherwise a toast asks for text and the dialog stays open.
 */
package com.zalrafen.barim.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrafen.barim.R;

public class DialogTextbox extends DialogBaseBarim implements View.OnClickListener {
    private TextboxListener mListener;
    private Button mSendBtn;
    private EditText mMessage;
    private static final String EVENT_TAG = "event_tag";
    private String eventId;

    public interface TextboxListener {
        void onSend(String eventId, String message);
    }

    public void initView(ViewGroup layout) {
        // The event id is kept so onClick can return it with the message.
        eventId = getArguments().getString(EVENT_TAG);
        mMessage = layout.findViewById(R.id.textbox_body);
        mSendBtn = layout.findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back press and outside touches do not close the dialog, leaving a
        // successful send as the way out.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static DialogTextbox newInstance(String eventId) {
        Bundle args = new Bundle();
        args.putString(EVENT_TAG, eventId);

        DialogTextbox fragment = new DialogTextbox();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.sendBtn) {
        // Only the length is checked, so a message made only of spaces is accepted.
        if (mMessage.getText().toString().length() > 0) {
            // setmListener must have been called before the user can press send.
            mListener.onSend(eventId, mMessage.getText().toString());
            dismiss();
            }
            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setmListener(TextboxListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_textbox;
    }
}
