// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFCapability;

import java.util.List;

/** A many-to-many relationship through a join table. */
public interface DBRelationshipMtoN extends DFCapability {

    String getJoinTableSchema();

    String getJoinTableName();

    List<String> getSrcColumnNames();

    List<String> getDestColumnNames();

    SchemaQualifiedName getSourceFKName();

    SchemaQualifiedName getDestFKName();
}
