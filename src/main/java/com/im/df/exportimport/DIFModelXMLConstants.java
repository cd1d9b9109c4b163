/*
 * Collects the element and attribute names, plus a few fixed values, of the XML that describes a
 * schema model, so the writing and reading code share identical strings. The names fall into
 * groups: plural containers, single items, capability elements with their attributes, column
 * attributes, attributes common to items, and relationship, field, data-tree and view attributes.
 * Every member is an implicitly public static final constant of an interface, with no behavior.
 */
package com.im.df.exportimport;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

/**
 * Defines tags used in the XML dump of the schema. Also makes the import/export code consistent.
 */
interface DIFModelXMLConstants {

    // do not change the value, used in both import and export
    public static final String SCHEMA_FILE_NAME = "SCHEMA.xml";

    /**
     * Names the format version entry, whose value is MODEL_EXPORT_VERSION_VALUE (1);
     * MODEL_EXPORT_TIMESTAMP names the export time entry beside it.
     */
    public static final String MODEL_EXPORT_VERSION = "model-export-version";
    public static final int MODEL_EXPORT_VERSION_VALUE = 1;
    public static final String MODEL_EXPORT_TIMESTAMP = "model-export-time";
    
    /**
     * Plural container names; each pairs by string with an ITEM_ name below (entities with entity,
     * fields with field, datatrees with datatree), while columns pairs with DBFIELD_COLUMN, the
     * column element of a field.
     */
    public static final String CONTAINER_ENTITIES = "entities";
    public static final String CONTAINER_FIELDS = "fields";
    public static final String CONTAINER_RELATIONSHIPS = "relationships";
    /** Roots of all the data trees in the model. */
    public static final String CONTAINER_DATATREES = "datatrees";
    public static final String CONTAINER_VIEWS = "views";
    public static final String CONTAINER_QUERIES = "queries";
    public static final String CONTAINER_LISTS = "lists";
    public static final String CONTAINER_COLUMNS = "columns";

    /**
     * schema is the only item name without a container of its own, and the same string is also
     * ATTR_CAP_DB_ENTITY_TABLE_SCHEMA.
     */
    public static final String ITEM_SCHEMA = "schema";
    public static final String ITEM_ENTITY = "entity";
    public static final String ITEM_FIELD = "field";
    public static final String ITEM_RELATIONSHIP = "relationship";
    public static final String ITEM_DATATREE = "datatree";
    public static final String ITEM_VIEW = "view";
    public static final String ITEM_QUERY = "query";
    public static final String ITEM_LIST = "list";

    /** Contains a column that belongs to a field */
    public static final String DBFIELD_COLUMN = "column";

    /** A vertex in a data tree. Can only be child of #ITEM_DATATREE */
    public static final String DATATREE_VERTEX = "dt-vertex";
    /** A graph edge in a data tree. Can only be child of #ITEM_DATATREE */
    public static final String DATATREE_EDGE = "dt-edge";
    
    // extensible attributes are simple key-value text pairs
    public static final String XATTRS = "xattrs";
    /**
     * Each xattr element carries one pair, with its key and value stored under the attribute names
     * key and value.
     */
    public static final String XATTR = "xattr";
    public static final String XATTR_KEY = "key";
    public static final String XATTR_VALUE = "value";
    
    /**
     * Capability names and their attribute names are grouped together: each CAP_ constant is
     * followed by the ATTR_CAP_ constants sharing its prefix.
     */
    public static final String CAP_DB_SCHEMA = "db-schema-cap";
    public static final String ATTR_CAP_DB_SCHEMA_DBTYPE = "db-type";
    
    public static final String CAP_JCHEM_SCHEMA = "jchem-schema-cap";
    public static final String ATTR_CAP_JCHEM_SCHEMA_JCPS = "jchemproperties-tables";

    public static final String CAP_JCHEM_CART_ENTITY = "jchem-cart-entity-cap";
    public static final String ATTR_CAP_JCHEM_CART_ENTITY_CART_INDEX = "cart-index";

    public static final String CAP_JCHEM_ENTITY = "jchem-entity-cap";
    
    public static final String ATTR_CAP_JCHEM_ENTITY_NUMBER_OF_INTS         = "num-of-ints";
    public static final String ATTR_CAP_JCHEM_ENTITY_NUMBER_OF_ONES         = "num-of-ones";
    public static final String ATTR_CAP_JCHEM_ENTITY_NUMBER_OF_EDGES        = "num-of-edges";
    public static final String ATTR_CAP_JCHEM_ENTITY_ABSOLUTE_STEREO        = "abs-stereo";
    public static final String ATTR_CAP_JCHEM_ENTITY_DUPL_FILTERING         = "dupl-filtering";
    public static final String ATTR_CAP_JCHEM_ENTITY_TAUT_DUPL              = "taut-dupl";
    public static final String ATTR_CAP_JCHEM_ENTITY_EMPTY_STRUCT_ALLOWED   = "empty-struct-allowed";
    public static final String ATTR_CAP_JCHEM_ENTITY_STANDARDIZER           = "standardizer";
    public static final String ATTR_CAP_JCHEM_ENTITY_TABLE_TYPE             = "table-type";
    public static final String ATTR_CAP_JCHEM_ENTITY_JCP                    = "jchemproperties-table";
    
    public static final String CAP_DB_ENTITY = "db-entity-cap";
    public static final String CAP_DB_ENTITY_TABLE_INFO = "table-info";
    /**
     * Attribute names repeat across elements: name is used here, for columns and for items, and
     * type is used here, for columns and for items, so a reader must resolve them by the enclosing
     * element.
     */
    public static final String ATTR_CAP_DB_ENTITY_TABLE_NAME = "name";
    public static final String ATTR_CAP_DB_ENTITY_TABLE_SQL = "sql";
    public static final String ATTR_CAP_DB_ENTITY_TABLE_SCHEMA = "schema";
    public static final String ATTR_CAP_DB_ENTITY_TABLE_TYPE = "type";
    
    public static final String CAP_DB_RELATIONSHIP = "db-rel-cap";
    /**
     * Relationship capabilities come in two element names, db-rel-cap and db-rel-mn-cap; the
     * join-table, column and foreign-key attributes after them carry the MN prefix.
     */
    public static final String CAP_DB_RELATIONSHIP_MN = "db-rel-mn-cap";
    public static final String ATTR_CAP_DB_RELATIONSHIP_FKNAME = "fk-name";
    public static final String ATTR_CAP_DB_RELATIONSHIP_FKSCHEMA_NAME = "fk-schema-name";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_JOIN_TABLE_SCHEMA = "join-table-schema";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_JOIN_TABLE = "join-table";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_SRC_COLS = "src-cols";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_DEST_COLS = "dest-cols";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_SRC_FK = "src-fk";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_SRC_FK_SCHEMA = "src-fk-schema";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_DEST_FK = "dest-fk";
    public static final String ATTR_CAP_DB_RELATIONSHIP_MN_DEST_FK_SCHEMA = "dest-fk-schema";
    
    public static final String CAP_CT_FIELD = "ct-field-cap";
    public static final String ATTR_CAP_CT_FIELD_FORMULA = "formula";
    
    public static final String CAP_MIMETYPE_FIELD = "mime-type-field-cap";
    public static final String ATTR_CAP_MIMETYPE_FIELD_MIMETYPE = "mime-type";
    
    public static final String CAP_CALC_FIELD = "calc-field-cap";
    public static final String ATTR_CAP_CALC_FIELD_PATTERN = "pattern";

    /**
     * Calculated-field parameters are nested param elements, each with an order and a field
     * attribute.
     */
    public static final String CAP_CALC_FIELD_PARAM = "param";
    public static final String ATTR_CAP_CALC_FIELD_PARAM_ORDER = "order";
    public static final String ATTR_CAP_CALC_FIELD_PARAM_FIELD = "field";

    public static final String CAP_SCRIPTABLE_PARAM = "calc-script";
    public static final String CAP_SCRIPTABLE_LANG = "lang";
    
    // db column attributes
    public static final String ATTR_DBFIELD_COLUMN_NAME = "name";
    public static final String ATTR_DBFIELD_COLUMN_NATIVE_TYPE = "native-type";
    public static final String ATTR_DBFIELD_COLUMN_JDBC_TYPE = "jdbc-type";
    public static final String ATTR_DBFIELD_COLUMN_LENGTH = "legth";
    public static final String ATTR_DBFIELD_COLUMN_SCALE = "scale";
    public static final String ATTR_DBFIELD_COLUMN_COL_TYPE = "type";

    // data framework item common attrs
    public static final String ATTR_DFITEM_ID = "id";
    public static final String ATTR_DFITEM_NAME = "name";
    public static final String ATTR_DFITEM_TYPE = "type";
    public static final String ATTR_DFITEM_DESCRIPTION = "description";
    public static final String ATTR_DFITEM_CAPABILITIES = "capabilities";

    // relationship attrs
    public static final String ATTR_RELATIONSHIP_TYPE = "rel-type";
    /**
     * Relationship ends are referenced by field id, not by name; IdMapFilter rewrites any
     * attribute value found in its map, so such ids can be replaced when the XML passes through
     * it.
     */
    public static final String ATTR_RELATIONSHIP_SRC_FIELD = "src-field-id";
    public static final String ATTR_RELATIONSHIP_DEST_FIELD = "dest-field-id";

    // field attrs
    public static final String ATTR_FIELD_REQUIRED = "required";
    public static final String ATTR_FIELD_DEFAULT_VALUE = "default-value";
    public static final String ATTR_FIELD_FIELD_CLASS = "field-class";

    // data tree attrs
    public static final String ATTR_DATATREE_VERTEX_ENTITY = "entity";
    
    public static final String ATTR_DATATREE_EDGE_RELATIONSHIP = "relationship";
    public static final String ATTR_DATATREE_EDGE_IS_FORWARD = "is-forward";
    public static final String ATTR_DATATREE_EDGE_SRC_FIELD = "src-field";
    public static final String ATTR_DATATREE_EDGE_DEST_FIELD = "dest-field";

    // view attrs
    public static final String ATTR_VIEW_HREF = "href";
    public static final String ATTR_PARENT_DATATREE = "parent-datatree";

    // view configuration xml is always utf-8
    public static final Charset VIEW_CONTENT_CHARSET = Charsets.UTF_8;

}
