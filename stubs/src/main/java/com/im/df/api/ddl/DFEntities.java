// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.util.DIFUtilities;

public final class DFEntities {

    private DFEntities() {
    }

    public static boolean isJChemEntity(DFEntity entity) {
        return DIFUtilities.findCapability(entity, JChemEntityCapability.class) != null;
    }
}
