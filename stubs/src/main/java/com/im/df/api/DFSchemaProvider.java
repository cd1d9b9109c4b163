// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api;

import com.im.df.api.ddl.DFSchema;

/** Gives access to a schema, here one held in memory. */
public class DFSchemaProvider {

    private final DFSchema schema;

    public DFSchemaProvider(DFSchema schema) {
        this.schema = schema;
    }

    public DFSchema getSchema() {
        return schema;
    }
}
