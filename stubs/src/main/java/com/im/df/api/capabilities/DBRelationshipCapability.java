// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFCapability;

/** A relationship backed by a foreign key. */
public interface DBRelationshipCapability extends DFCapability {

    SchemaQualifiedName getFkName();
}
