// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;

import java.util.List;

/** The options objects of the new types. */
public final class DFNewTypeWellKnownOptions {

    private DFNewTypeWellKnownOptions() {
    }

    public static class SingleDFItem {

        private String name;
        private String description;

        public SingleDFItem(String defaultName) {
            this.name = defaultName;
        }

        /** Sets the name; a null or blank one leaves the name as it was. */
        public void setNewDFItemNameSafe(String name) {
            if (name != null && !name.trim().isEmpty()) {
                this.name = name.trim();
            }
        }

        public String getNewDFItemName() {
            return name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Options of an entity stored in a database table. */
    public static class NewDBEntity extends SingleDFItem {

        private SchemaQualifiedName tableName;

        public NewDBEntity(String defaultName) {
            super(defaultName);
        }

        public void setTableName(SchemaQualifiedName tableName) {
            this.tableName = tableName;
        }

        public SchemaQualifiedName getTableName() {
            return tableName;
        }
    }

    public static class NewStandardDBEntity extends NewDBEntity {

        public NewStandardDBEntity() {
            super("New Entity");
        }
    }

    public static class NewJChemBaseEntity extends NewDBEntity {

        public NewJChemBaseEntity() {
            super("New Structure Entity");
        }
    }

    public static class NewDBField extends SingleDFItem {

        private String columnBaseName;

        public NewDBField() {
            super("New Field");
        }

        public void setColumnBaseName(String columnBaseName) {
            this.columnBaseName = columnBaseName;
        }

        public String getColumnBaseName() {
            return columnBaseName;
        }
    }

    public static class NewRelationship extends SingleDFItem {

        private DFRelationship.Type relType;
        private DFField srcField;
        private DFField dstField;

        public NewRelationship() {
            super("New Relationship");
        }

        public void setRelType(DFRelationship.Type relType) {
            this.relType = relType;
        }

        public DFRelationship.Type getRelType() {
            return relType;
        }

        public void setSrcField(DFField srcField) {
            this.srcField = srcField;
        }

        public DFField getSrcField() {
            return srcField;
        }

        public void setDstField(DFField dstField) {
            this.dstField = dstField;
        }

        public DFField getDstField() {
            return dstField;
        }

        /** The stand-in creates no database constraints. */
        public void setCreateConstraints(boolean createConstraints) {
        }
    }

    public static class NewRelationshipMN extends NewRelationship {

        private SchemaQualifiedName joinTableName;
        private List<String> srcColumnNames;
        private List<String> dstColumnNames;

        public void setJoinTableName(SchemaQualifiedName joinTableName) {
            this.joinTableName = joinTableName;
        }

        public SchemaQualifiedName getJoinTableName() {
            return joinTableName;
        }

        public void setSrcColumnNames(List<String> srcColumnNames) {
            this.srcColumnNames = srcColumnNames;
        }

        public List<String> getSrcColumnNames() {
            return srcColumnNames;
        }

        public void setDstColumnNames(List<String> dstColumnNames) {
            this.dstColumnNames = dstColumnNames;
        }

        public List<String> getDstColumnNames() {
            return dstColumnNames;
        }
    }

    public static class NewDataTree extends SingleDFItem {

        private DFEntity rootEntity;

        public NewDataTree() {
            super("New Data Tree");
        }

        public void setRootEntity(DFEntity rootEntity) {
            this.rootEntity = rootEntity;
        }

        public DFEntity getRootEntity() {
            return rootEntity;
        }
    }

    public static class NewView extends SingleDFItem {

        public NewView() {
            super("New View");
        }
    }
}
