// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

/** Runs phase 1 at once, holding a lock of the lockable for that run. */
public abstract class UIBackgroundRunnerRW {

    private final DFLockable lockable;
    private final String message;
    private DFEnvironmentRW environment;

    public UIBackgroundRunnerRW(DFLockable lockable, String message, boolean cancellable) {
        this.lockable = lockable;
        this.message = message;
    }

    public abstract void phase1InRequestProcessor();

    public DFEnvironmentRW getEnvironment() {
        return environment;
    }

    public void start() {
        DFLock lock = lockable.obtainLock(message);
        try {
            environment = EnvUtils.createRWFromRO(() -> DFFeedback.DEV_NULL, lock);
            phase1InRequestProcessor();
        } finally {
            lock.release();
        }
    }
}
