// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.commons.db.util.SchemaQualifiedName;

import java.util.List;
import com.im.df.api.ddl.DFCapability;

/** A many-to-many relationship through a join table. */
public interface DBRelationshipMtoN extends DFCapability {

    String getJoinTableSchema();

    String getJoinTableName();

    List<String> getSrcColumnNames();

    List<String> getDestColumnNames();

    SchemaQualifiedName getSourceFKName();

    SchemaQualifiedName getDestFKName();
}
