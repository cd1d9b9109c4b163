// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

/** Marker of every capability an item may have. */
public interface DFCapability {
}
