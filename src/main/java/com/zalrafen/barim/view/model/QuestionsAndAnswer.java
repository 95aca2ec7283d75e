/*
 * Question and answer text, both set in the constructor; there are no setters, so they are only
 * read afterwards.
 */
package com.zalrafen.barim.view.model;

/**
 * One FAQ entry.
 */
public class QuestionsAndAnswer {

    private String question;
    private String answer;

    public QuestionsAndAnswer(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
