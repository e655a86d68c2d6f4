/*
 * Wraps a question string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class QuestionParam extends NamedValue {
    public QuestionParam(String question) {
        super(question);
    }
}
