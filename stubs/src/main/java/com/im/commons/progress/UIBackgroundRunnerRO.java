// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

/** The host runs phase 1 in the background behind a progress dialog; the stand-in runs it at once. */
public abstract class UIBackgroundRunnerRO {

    public UIBackgroundRunnerRO(String message, boolean cancellable) {
    }

    public abstract void phase1InRequestProcessor();

    public void start() {
        phase1InRequestProcessor();
    }
}
