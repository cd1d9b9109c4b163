// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.db.util;

public final class SchemaQualifiedName {

    private final String schema;
    private final String name;

    public SchemaQualifiedName(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return name;
    }

    @Override
    public String toString() {
        return schema == null ? name : schema + '.' + name;
    }
}
