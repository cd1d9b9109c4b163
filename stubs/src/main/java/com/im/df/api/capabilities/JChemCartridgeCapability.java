// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/** An entity indexed by the JChem cartridge. */
public interface JChemCartridgeCapability extends DFCapability {

    String getCartridgeIndexName();
}
