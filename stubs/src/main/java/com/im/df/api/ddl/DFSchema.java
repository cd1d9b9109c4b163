// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.commons.progress.DFLockable;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBRelationshipCapability;
import com.im.df.api.capabilities.DBRelationshipMtoN;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDataTree;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewJChemBaseEntity;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationship;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationshipMN;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewStandardDBEntity;
import com.im.df.api.support.DFNewTypeWellKnownOptions.SingleDFItem;

/** A schema: its entities, relationships and data trees, created empty with their new types. */
public class DFSchema extends DFItem {

    public static final String STANDARD_ENTITY = "IJC_Default_Implementation_v1_DBEntityStandard";
    public static final String JCHEM_ENTITY = "IJC_Default_Implementation_v1_DBEntityJChemBase";
    public static final String RELATIONSHIP = "DBRelationship";
    public static final String RELATIONSHIP_MN = "DBRelationshipMN";
    public static final String DATA_TREE = "DataTree";

    private final DFContainer<DFEntity> entities = new DFContainer<>();
    private final DFContainer<DFRelationship> relationships = new DFContainer<>();
    private final DFContainer<DFDataTree> dataTrees = new DFContainer<>();
    private final DFLockable lockable = new DFLockable();
    private final DFLockable userLockable = new DFLockable();
    private final String dbSchemaName;

    /** An empty schema whose tables go to the given database schema. */
    public DFSchema(String name, DBSchemaCapability.DatabaseType databaseType, String dbSchemaName) {
        super("Schema", new SingleDFItem(name));
        this.dbSchemaName = dbSchemaName;
        getCapabilities().add(new DBSchemaCapability() {
            @Override
            public DatabaseType getDatabaseType() {
                return databaseType;
            }

            @Override
            public String getDefaultDBSchemaName() {
                return dbSchemaName;
            }
        });
        entities.addNewType(new DFNewType<>(STANDARD_ENTITY, NewStandardDBEntity::new,
                o -> entities.add(new DFEntity(this, STANDARD_ENTITY, o, false)), DBEntityCapability.class));
        entities.addNewType(new DFNewType<>(JCHEM_ENTITY, NewJChemBaseEntity::new,
                o -> entities.add(new DFEntity(this, JCHEM_ENTITY, o, true)), DBEntityCapability.class, JChemEntityCapability.class));
        relationships.addNewType(new DFNewType<>(RELATIONSHIP, NewRelationship::new,
                o -> relationships.add(new DFRelationship(this, RELATIONSHIP, o)), DBRelationshipCapability.class));
        relationships.addNewType(new DFNewType<>(RELATIONSHIP_MN, NewRelationshipMN::new,
                o -> relationships.add(new DFRelationship(this, RELATIONSHIP_MN, o)), DBRelationshipMtoN.class));
        dataTrees.addNewType(new DFNewType<>(DATA_TREE, NewDataTree::new,
                o -> dataTrees.add(new DFDataTree(this, DATA_TREE, o))));
    }

    @Override
    public DFSchema getSchema() {
        return this;
    }

    String getDBSchemaName() {
        return dbSchemaName;
    }

    public DFContainer<DFEntity> getEntities() {
        return entities;
    }

    public DFContainer<DFRelationship> getRelationships() {
        return relationships;
    }

    public DFContainer<DFDataTree> getDataTrees() {
        return dataTrees;
    }

    /** Locked while the model is changed. */
    public DFLockable getLockable() {
        return lockable;
    }

    /** Locked while user objects such as views are changed. */
    public DFLockable getUserLockable() {
        return userLockable;
    }
}
