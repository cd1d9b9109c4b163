// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

public final class EnvUtils {

    private EnvUtils() {
    }

    /** The stand-in checks no locks: the environment keeps the feedback of the given one. */
    public static DFEnvironmentRW createRWFromRO(DFEnvironmentRO env, DFLock lock) {
        return env::getFeedback;
    }
}
