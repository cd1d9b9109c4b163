// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

import com.im.df.api.ddl.DFField;

/** How a calculated field computes its value from other fields. */
public interface Calculable {

    DFField[] getParams();
}
