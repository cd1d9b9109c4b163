// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

import java.util.Collection;

/** A schema holding JChem structure tables. */
public interface JChemSchemaCapability extends DFCapability {

    Collection<String> getJChemPropertyTables();
}
