// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.api.ddl.DFCapability;

/** An entity stored in database tables. */
public interface DBEntityCapability extends DFCapability {

    DBTableInfo[] getTableInfos();
}
