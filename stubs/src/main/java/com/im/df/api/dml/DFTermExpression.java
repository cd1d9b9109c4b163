// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.dml;

/** The query a user is building on a result set, kept as its text. */
public class DFTermExpression {

    private String text;

    public DFTermExpression() {
    }

    public DFTermExpression(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
