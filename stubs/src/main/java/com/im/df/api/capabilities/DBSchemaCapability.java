// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/** A schema stored in a database. */
public interface DBSchemaCapability extends DFCapability {

    enum DatabaseType { DERBY, MYSQL, ORACLE }

    DatabaseType getDatabaseType();

    String getDefaultDBSchemaName();
}
