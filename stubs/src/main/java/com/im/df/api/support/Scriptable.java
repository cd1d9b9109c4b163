// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

import com.im.ijcs.api.ddl.dto.FieldInfo;

/** A calculation given as a script. */
public interface Scriptable {

    FieldInfo.Script getScript();
}
