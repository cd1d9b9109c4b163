// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

/** The default value of a field. */
public final class DefaultValue {

    private final Object value;

    private DefaultValue(Object value) {
        this.value = value;
    }

    /** A null default of the given JDBC type; the stand-in keeps no type. */
    public static DefaultValue createNull(int jdbcType) {
        return new DefaultValue(null);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
