/*
 * Shows a fixed list of nine question-and-answer pairs under a header, with no presenter and no
 * network data. onCreate inflates the layout, initView sets up the header and the recycler, and
 * initArrayListOfRecycleView builds the pairs from string resources in order and hands them to the
 * adapter. The header's back action finishes the activity, and its other two actions do nothing.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.adapters.QuestionAndAnswerAdapter;
import com.zalrafen.barim.view.model.QuestionsAndAnswer;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseActivity;

import java.util.ArrayList;

public class FAQActivity extends BaseActivity implements HeaderBarim.HeaderView {

    private QuestionAndAnswerAdapter mAdapter;
    private RecyclerView mRecycleViewQuestion;
    private HeaderBarim mHeaderBarim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initView();
    }
    /**
     * The header gets its title, logo and this activity as its listener, then the adapter is
     * created and attached to the recycler before initArrayListOfRecycleView fills it.
     */
    private void initView() {
        mHeaderBarim = findViewById(R.id.headerWho);
        mHeaderBarim.setVisibilitySmallImage(View.GONE);
        mHeaderBarim.setVisibilityBigImage(View.VISIBLE);
        mHeaderBarim.setTitleText(getResources().getString(R.string.questions_and_answers));
        mHeaderBarim.setBigImageHeader(R.drawable.logo_0);
        mHeaderBarim.setmHeaderView(this);
        mHeaderBarim.applyFont();
        mAdapter = new QuestionAndAnswerAdapter();
        mRecycleViewQuestion = findViewById(R.id.questionRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecycleViewQuestion.setLayoutManager(linearLayoutManager);
        mRecycleViewQuestion.setAdapter(mAdapter);
        // Nested scrolling is turned off so the list scrolls with its parent rather than on its
        // own.
        mRecycleViewQuestion.setNestedScrollingEnabled(false);
        initArrayListOfRecycleView();


    }
    /**
     * Pairs question_N with answer_N for N from 1 to 9, in that order, reusing the two local
     * strings; adding a question means one more block of three lines before setData.
     */
    private void initArrayListOfRecycleView() {
        mAdapter.clear();
        ArrayList<QuestionsAndAnswer> questionsAndAnswers = new ArrayList<>();
        String question = getResources().getString(R.string.question_1);
        String answer = getResources().getString(R.string.answer_1);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_2);
        answer = getResources().getString(R.string.answer_2);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_3);
        answer = getResources().getString(R.string.answer_3);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_4);
        answer = getResources().getString(R.string.answer_4);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_5);
        answer = getResources().getString(R.string.answer_5);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_6);
        answer = getResources().getString(R.string.answer_6);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_7);
        answer = getResources().getString(R.string.answer_7);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_8);
        answer = getResources().getString(R.string.answer_8);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));
        question = getResources().getString(R.string.question_9);
        answer = getResources().getString(R.string.answer_9);
        questionsAndAnswers.add(new QuestionsAndAnswer(question, answer));

        mAdapter.setData(questionsAndAnswers);
    }



    @Override
    protected Presenter getPresenter() {
        // No presenter is used on this screen, which is also why bind and unbind have nothing to
        // attach or release.
        return null;
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    @Override
    public void onClickBack() {
        // Back closes this screen and returns to the one below it on the stack.
        finish();
    }

    @Override
    public void onClickBigImage() {

    }

    @Override
    public void onClickSetting() {

    }
}
