/*
 * Binds each QuestionsAndAnswer item to a row inflated from item_question_answer, showing its
 * question and answer text. The holder keeps the parent ViewGroup so that on every bind it can
 * reach a Context to apply a bold font to the question and a regular font to the answer.
 */
package com.zalrafen.barim.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.model.QuestionsAndAnswer;
import com.zalrafen.infrastructure.view.BaseRecyclerAdapter;
import com.zalrafen.infrastructure.view.BaseViewHolder;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class QuestionAndAnswerAdapter extends BaseRecyclerAdapter<QuestionAndAnswerAdapter.MyViewHolder, QuestionsAndAnswer> {

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_answer, parent, false);
        // The parent goes to the holder because bind later needs a Context for the font lookup.
        return new MyViewHolder(itemView, parent);
    }

    @Override
    protected Class<QuestionsAndAnswer> getDataType() {
        return null;
    }

    public class MyViewHolder extends BaseViewHolder<QuestionsAndAnswer> {
        private final ViewGroup parent;
        TextView question;
        TextView answer;

        public MyViewHolder(View view, ViewGroup parent) {
            super(view);
            this.parent = parent;
            question = view.findViewById(R.id.questionText);
            answer = view.findViewById(R.id.answerText);
        }

        @Override
        protected void bind(QuestionsAndAnswer item, int position) {
            question.setText(item.getQuestion());
            answer.setText(item.getAnswer());
            // Fonts are applied again on every bind, after the text is set, so recycled rows keep
            // the same typefaces.
            setFontToTextViews();
        }

        private void setFontToTextViews() {
            CalligraphyUtils.applyFontToTextView(parent.getContext(), question, parent.getContext().getString(R.string.font_bold));
            CalligraphyUtils.applyFontToTextView(parent.getContext(), answer, parent.getContext().getString(R.string.font_regular));
        }
    }

}
