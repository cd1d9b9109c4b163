// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DBFieldCapability.ColumnType;
import com.im.df.api.capabilities.DBFieldCapability.DBColumn;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDBEntity;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDBField;
import com.im.df.api.support.DFNewTypeWellKnownOptions.SingleDFItem;

import java.sql.Types;

/**
 * An entity stored in one table. Its id field comes first among its fields; a JChem entity also
 * has its structure field, both in CD_ columns.
 */
public class DFEntity extends DFItem {

    public static final String TEXT_FIELD = "DBFieldText";
    public static final String INTEGER_FIELD = "DBFieldInteger";
    public static final String STRUCTURE_FIELD = "DBFieldStructure";

    private final DFSchema schema;
    private final DFContainer<DFField> fields = new DFContainer<>();
    private final DFField idField;

    DFEntity(DFSchema schema, String type, NewDBEntity options, boolean jchem) {
        super(type, options);
        this.schema = schema;
        SchemaQualifiedName table = options.getTableName();
        DBTableInfo tableInfo = new DBTableInfo(table.getTable(), "CREATE TABLE " + table, table.getSchema(), DBTableInfo.Type.TABLE);
        getCapabilities().add((DBEntityCapability) () -> new DBTableInfo[]{tableInfo});
        addFieldType(TEXT_FIELD, "VARCHAR", Types.VARCHAR, 255, String.class);
        addFieldType(INTEGER_FIELD, "INTEGER", Types.INTEGER, 10, Integer.class);
        idField = fields.add(new DFField(this, INTEGER_FIELD, new SingleDFItem("ID"),
                new DBColumn(jchem ? "CD_ID" : "ID", "INTEGER", Types.INTEGER, 10, ColumnType.PRIMARY_KEY), Integer.class));
        if (jchem) {
            fields.add(new DFField(this, STRUCTURE_FIELD, new SingleDFItem("Structure"),
                    new DBColumn("CD_STRUCTURE", "BLOB", Types.BLOB, 0, ColumnType.STRUCTURE), byte[].class));
            getCapabilities().add(new JChemTable(new SchemaQualifiedName(table.getSchema(), "JCHEMPROPERTIES")));
        }
    }

    private void addFieldType(String type, String nativeType, int jdbcType, int length, Class<?> fieldClass) {
        fields.addNewType(new DFNewType<>(type, NewDBField::new, o -> fields.add(new DFField(this, type, o,
                new DBColumn(o.getColumnBaseName(), nativeType, jdbcType, length, ColumnType.REGULAR), fieldClass)),
                DBFieldCapability.class));
    }

    @Override
    public DFSchema getSchema() {
        return schema;
    }

    public DFContainer<DFField> getFields() {
        return fields;
    }

    public DFField getIdField() {
        return idField;
    }

    /** The settings of a new JChem structure table. */
    private static final class JChemTable implements JChemEntityCapability {

        private final SchemaQualifiedName propertyTable;

        JChemTable(SchemaQualifiedName propertyTable) {
            this.propertyTable = propertyTable;
        }

        @Override
        public int getNumberOfInts() {
            return 16;
        }

        @Override
        public int getNumberOfOnes() {
            return 2;
        }

        @Override
        public int getNumberOfEdges() {
            return 6;
        }

        @Override
        public boolean isAbsoluteStereo() {
            return false;
        }

        @Override
        public boolean isDuplicateFiltering() {
            return false;
        }

        @Override
        public boolean isTautomerDuplicateChecking() {
            return false;
        }

        @Override
        public boolean isEmptyStructuresAllowed() {
            return true;
        }

        @Override
        public String getStandardizerConfig() {
            return "";
        }

        @Override
        public int getJchemTableType() {
            return 0;
        }

        @Override
        public SchemaQualifiedName getJChemPropertyTable() {
            return propertyTable;
        }
    }
}
