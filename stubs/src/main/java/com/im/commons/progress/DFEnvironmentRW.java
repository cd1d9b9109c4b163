// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.progress;

/** An environment allowed to change the model. */
public interface DFEnvironmentRW extends DFEnvironmentRO {
}
