// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

public final class DFSchemas {

    private DFSchemas() {
    }

    public static DFSchema find(DFItem item) {
        return item == null ? null : item.getSchema();
    }
}
