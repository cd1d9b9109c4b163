// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFCapability;

/** An entity stored in a JChem structure table. */
public interface JChemEntityCapability extends DFCapability {

    int getNumberOfInts();

    int getNumberOfOnes();

    int getNumberOfEdges();

    boolean isAbsoluteStereo();

    boolean isDuplicateFiltering();

    boolean isTautomerDuplicateChecking();

    boolean isEmptyStructuresAllowed();

    String getStandardizerConfig();

    int getJchemTableType();

    SchemaQualifiedName getJChemPropertyTable();
}
