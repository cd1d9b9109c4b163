/*
 * Test helper that builds schemas the way the host does, by choosing a new type from a container
 * and filling its options, and reads back exported XML. model() builds the full sample that export
 * and import tests round-trip; entity, field and relationship apply naming rules for tables and
 * columns. parse and xpath turn an exported stream into a DOM and evaluate expressions as strings.
 */
package com.im.df.exportimport;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFFeedback;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFContainer;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDBEntity;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDBField;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDataTree;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationship;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewRelationshipMN;
import com.im.df.api.support.DFNewTypeWellKnownOptions.SingleDFItem;
import com.im.df.api.util.DIFUtilities;

import java.io.InputStream;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/** Test helper: models built through the schema's new types, and reading the XML written. */
final class Models {

    /**
     * An environment whose feedback discards progress, passed to every change the helpers make.
     */
    static final DFEnvironmentRW ENV = () -> DFFeedback.DEV_NULL;

    private Models() {
    }

    static DFSchema emptySchema() {
        // An empty Derby schema in the APP database schema.
        return new DFSchema("Test", DBSchemaCapability.DatabaseType.DERBY, "APP");
    }

    /**
     * Finds the new type named by type among the container's new types, names the item, lets the
     * caller set type-specific options, then creates it and returns the first item created.
     */
    static <T extends DFItem> T create(DFContainer<T> container, String type, String name, Consumer<Object> options) {
        DFNewType<T> nt = DIFUtilities.findAppropriateNewType(container.getNewTypes(), false, type);
        ((SingleDFItem) nt.getOptions()).setNewDFItemNameSafe(name);
        options.accept(nt.getOptions());
        return nt.create(ENV).iterator().next();
    }

    /**
     * Author (Name) and the JChem entity Compound (Author ID); Compound author (many to one) and
     * Authors (M:N); the data tree Authors with an edge to Compound; its view Form, naming the
     * ids of Compound and Name.
     */
    static DFSchema model() {
        DFSchema s = emptySchema();
        DFEntity author = entity(s, DFSchema.STANDARD_ENTITY, "Author");
        DFField name = field(author, DFEntity.TEXT_FIELD, "Name");
        DFEntity compound = entity(s, DFSchema.JCHEM_ENTITY, "Compound");
        DFField authorId = field(compound, DFEntity.INTEGER_FIELD, "Author ID");
        // Many to one from Compound's Author ID to Author's id field.
        DFRelationship rel = create(s.getRelationships(), DFSchema.RELATIONSHIP, "Compound author",
                o -> relationship(o, DFRelationship.Type.MANY_TO_ONE, authorId, author.getIdField()));
        create(s.getRelationships(), DFSchema.RELATIONSHIP_MN, "Authors", o -> {
            relationship(o, DFRelationship.Type.MANY_TO_MANY, author.getIdField(), compound.getIdField());
            ((NewRelationshipMN) o).setJoinTableName(new SchemaQualifiedName("APP", "AUTHOR_COMPOUND"));
            ((NewRelationshipMN) o).setSrcColumnNames(List.of("AUTHOR_ID"));
            ((NewRelationshipMN) o).setDstColumnNames(List.of("COMPOUND_ID"));
        });
        DFDataTree dt = create(s.getDataTrees(), DFSchema.DATA_TREE, "Authors", o -> ((NewDataTree) o).setRootEntity(author));
        // The reverse of Compound author runs from Author to Compound, giving the root Author an
        // edge to Compound.
        dt.getRootVertex().addEdge(rel.getReverse(), ENV);
        DFView view = create(dt.getViews(), DFDataTree.VIEW, "Form", o -> { });
        // The configuration names Compound's id and Name's id, so an import can be checked for
        // rewritten ids.
        view.getItemContent().setConfiguration("<form entity=\"" + compound.getId() + "\"><w>" + name.getId() + "</w></form>", ENV);
        return s;
    }

    static DFEntity entity(DFSchema s, String type, String name) {
        // The table is APP plus the upper-cased name, so Author becomes APP.AUTHOR.
        return create(s.getEntities(), type, name, o -> ((NewDBEntity) o).setTableName(new SchemaQualifiedName("APP", name.toUpperCase())));
    }

    static DFField field(DFEntity e, String type, String name) {
        // Upper-cases the name and turns spaces into underscores, so "Author ID" gets the column
        // base name AUTHOR_ID.
        return create(e.getFields(), type, name, o -> ((NewDBField) o).setColumnBaseName(name.toUpperCase().replace(' ', '_')));
    }

    private static void relationship(Object o, DFRelationship.Type type, DFField src, DFField dst) {
        ((NewRelationship) o).setRelType(type);
        ((NewRelationship) o).setSrcField(src);
        ((NewRelationship) o).setDstField(dst);
    }

    static List<String> names(List<? extends DFItem> items) {
        return items.stream().map(DFItem::getName).collect(Collectors.toList());
    }

    /**
     * Parses with a default factory, which is not namespace aware.
     */
    static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /**
     * Returns the result as a string: count() gives "2" rather than "2.0", and a missing node
     * gives an empty string.
     */
    static String xpath(Document doc, String expression) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
    }
}
