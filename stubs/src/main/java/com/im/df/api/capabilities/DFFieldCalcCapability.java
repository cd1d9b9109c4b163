// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.support.Calculable;
import com.im.df.api.ddl.DFCapability;

/** A calculated field. */
public interface DFFieldCalcCapability extends DFCapability {

    Calculable getCalcTemplate();
}
