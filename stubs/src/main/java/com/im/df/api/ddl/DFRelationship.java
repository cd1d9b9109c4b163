// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.capabilities.DBRelationshipCapability;
import com.im.df.api.capabilities.DBRelationshipMtoN;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationship;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationshipMN;

import java.util.List;

/** A relationship between two fields, walked forward (source to destination) or in reverse. */
public class DFRelationship extends DFItem {

    public enum Type { ONE_TO_ONE, MANY_TO_ONE, ONE_TO_MANY, MANY_TO_MANY }

    private final DFSchema schema;
    private final Type relationshipType;
    private final Direction forward;
    private final Direction reverse;

    DFRelationship(DFSchema schema, String type, NewRelationship options) {
        super(type, options);
        this.schema = schema;
        this.relationshipType = options.getRelType();
        this.forward = new Direction(options.getSrcField(), options.getDstField(), true);
        this.reverse = new Direction(options.getDstField(), options.getSrcField(), false);
        if (options instanceof NewRelationshipMN) {
            getCapabilities().add(new JoinTable((NewRelationshipMN) options));
        } else {
            SchemaQualifiedName fk = new SchemaQualifiedName(schema.getDBSchemaName(), "FK_" + getId());
            getCapabilities().add((DBRelationshipCapability) () -> fk);
        }
    }

    @Override
    public DFSchema getSchema() {
        return schema;
    }

    public Type getRelationshipType() {
        return relationshipType;
    }

    public Direction getForward() {
        return forward;
    }

    public Direction getReverse() {
        return reverse;
    }

    public final class Direction {

        private final DFField srcField;
        private final DFField destField;
        private final boolean isForward;

        private Direction(DFField srcField, DFField destField, boolean isForward) {
            this.srcField = srcField;
            this.destField = destField;
            this.isForward = isForward;
        }

        public DFField getSrcField() {
            return srcField;
        }

        public DFField getDestField() {
            return destField;
        }

        public DFRelationship getOwner() {
            return DFRelationship.this;
        }

        public boolean isForward() {
            return isForward;
        }
    }

    /** The join table of a many-to-many relationship, with a foreign key to each side. */
    private static final class JoinTable implements DBRelationshipMtoN {

        private final SchemaQualifiedName table;
        private final List<String> srcColumns;
        private final List<String> destColumns;

        JoinTable(NewRelationshipMN options) {
            this.table = options.getJoinTableName();
            this.srcColumns = options.getSrcColumnNames();
            this.destColumns = options.getDstColumnNames();
        }

        @Override
        public String getJoinTableSchema() {
            return table.getSchema();
        }

        @Override
        public String getJoinTableName() {
            return table.getTable();
        }

        @Override
        public List<String> getSrcColumnNames() {
            return srcColumns;
        }

        @Override
        public List<String> getDestColumnNames() {
            return destColumns;
        }

        @Override
        public SchemaQualifiedName getSourceFKName() {
            return new SchemaQualifiedName(table.getSchema(), "FK_" + table.getTable() + "_SRC");
        }

        @Override
        public SchemaQualifiedName getDestFKName() {
            return new SchemaQualifiedName(table.getSchema(), "FK_" + table.getTable() + "_DEST");
        }
    }
}
