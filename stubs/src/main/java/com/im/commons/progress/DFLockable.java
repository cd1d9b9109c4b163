// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

/** Something that one holder at a time may lock. */
public class DFLockable {

    private DFLock held;

    public synchronized DFLock obtainLock(String why) {
        if (held != null) {
            throw new IllegalStateException("Already locked, cannot lock for: " + why);
        }
        held = new DFLock(this);
        return held;
    }

    synchronized void released(DFLock lock) {
        if (held == lock) {
            held = null;
        }
    }
}
