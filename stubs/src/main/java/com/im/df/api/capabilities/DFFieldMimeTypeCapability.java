// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/** A field holding documents of a MIME type. */
public interface DFFieldMimeTypeCapability extends DFCapability {

    String getMimeType();
}
