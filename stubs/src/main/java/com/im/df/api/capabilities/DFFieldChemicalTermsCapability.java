// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/** A field computed by a chemical terms formula. */
public interface DFFieldChemicalTermsCapability extends DFCapability {

    String getFormula();
}
