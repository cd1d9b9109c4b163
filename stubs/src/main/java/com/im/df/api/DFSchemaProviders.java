// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api;

import com.im.commons.progress.DFFeedback;
import com.im.df.api.ddl.DFSchema;

public final class DFSchemaProviders {

    private DFSchemaProviders() {
    }

    /** The provider's schema, or null when it has none; an in-memory schema needs no connecting. */
    public static DFSchema connectAutomatically(DFSchemaProvider provider, DFFeedback feedback) {
        return provider == null ? null : provider.getSchema();
    }
}
