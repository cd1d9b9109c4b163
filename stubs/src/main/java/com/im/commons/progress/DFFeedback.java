// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

/** Progress of a long task; the stand-in shows none. */
public class DFFeedback {

    public static final DFFeedback DEV_NULL = new DFFeedback();

    public void switchToDeterminate(int steps) {
    }

    public void progress(int done) {
    }
}
