// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

public final class DFLock {

    private final DFLockable owner;

    DFLock(DFLockable owner) {
        this.owner = owner;
    }

    public void release() {
        owner.released(this);
    }
}
