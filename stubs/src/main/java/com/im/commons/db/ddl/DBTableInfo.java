// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.commons.db.ddl;

public final class DBTableInfo {

    public enum Type { TABLE, VIEW }

    private final String name;
    private final String sql;
    private final String schema;
    private final Type type;

    public DBTableInfo(String name, String sql, String schema, Type type) {
        this.name = name;
        this.sql = sql;
        this.schema = schema;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getSQL() {
        return sql;
    }

    public String getSchema() {
        return schema;
    }

    public Type getType() {
        return type;
    }
}
