// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/** A field stored in database columns. */
public interface DBFieldCapability extends DFCapability {

    DBColumn[] getColumns();

    enum ColumnType { REGULAR, PRIMARY_KEY, STRUCTURE }

    /** One database column of a field. */
    final class DBColumn {

        private final String columnName;
        private final String nativeType;
        private final int jdbcType;
        private final int length;
        private final ColumnType columnType;

        public DBColumn(String columnName, String nativeType, int jdbcType, int length, ColumnType columnType) {
            this.columnName = columnName;
            this.nativeType = nativeType;
            this.jdbcType = jdbcType;
            this.length = length;
            this.columnType = columnType;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getNativeType() {
            return nativeType;
        }

        public int getJdbcType() {
            return jdbcType;
        }

        public int getLength() {
            return length;
        }

        public int getScale() {
            return 0;
        }

        public ColumnType getColumnType() {
            return columnType;
        }
    }
}
