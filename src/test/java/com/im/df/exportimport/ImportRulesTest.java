/*
 * Imports one hand-written SCHEMA.xml, read as a bare file beside its views folder rather than
 * from a zip, into an empty schema, once for the whole class. The XML holds an unsupported entity,
 * a JChem cart entity, a relationship naming a missing field, an M:N relationship, and three views
 * whose contents are good, malformed, or outside the folder. Each test then reads the single
 * shared schema and checks one rule of the import.
 */
package com.im.df.exportimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.im.df.api.capabilities.DBRelationshipMtoN;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.core.api.cookie.DFItemCookie;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of importing a model, from a bare SCHEMA.xml beside its views folder. */
public class ImportRulesTest {

    /**
     * A class rule, because the files are written once in the BeforeClass method and read by every
     * test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * E_ODD has an unknown type, R_LOST names the missing field F_GONE, bad.xml holds unclosed
     * XML, and out.xml is reached only by leaving the folder through "../".
     */
    private static final String SCHEMA = String.join("\n",
            "<schema id='S' name='S' type='Schema'><entities>",
            " <entity id='E_ODD' name='Odd' type='OtherEntity'/>",
            " <entity id='E_C' name='Cart' type='IJC_Default_Implementation_v1_DBEntityJChemCartJChemBase'>",
            "  <db-entity-cap><table-info name='CART'/></db-entity-cap><fields>",
            "   <field id='F_C_ID' name='ID' type='DBFieldInteger'><columns><column name='CD_ID'/></columns></field>",
            "   <field id='F_C_STRUCT' name='Structure' type='DBFieldStructure'><columns><column name='CD_STRUCTURE'/></columns></field>",
            "   <field id='F_C_NOTE' name='Note' type='DBFieldText'><columns><column name='NOTE'/></columns></field>",
            " </fields></entity>",
            " <entity id='E_A' name='A' type='IJC_Default_Implementation_v1_DBEntityStandard'>",
            "  <db-entity-cap><table-info name='A'/></db-entity-cap>",
            "  <fields><field id='F_A_ID' name='ID' type='DBFieldInteger'><columns><column name='ID'/></columns></field></fields>",
            " </entity></entities><relationships>",
            " <relationship id='R_LOST' name='Lost' type='DBRelationship' rel-type='MANY_TO_ONE' src-field-id='F_GONE' dest-field-id='F_A_ID'/>",
            " <relationship id='R_MN' name='MN' type='DBRelationshipMN' rel-type='MANY_TO_MANY' src-field-id='F_A_ID' dest-field-id='F_C_ID'>",
            "  <db-rel-mn-cap join-table='A_CART' src-cols='A_ID' dest-cols='CART_ID'/></relationship>",
            "</relationships><datatrees>",
            " <datatree id='DT' name='Tree' type='DataTree'><dt-vertex entity='E_C'/></datatree>",
            "</datatrees><views>",
            " <view id='V_IN' name='Inside' type='View' parent-datatree='DT' href='views/in.xml'/>",
            " <view id='V_BAD' name='Broken' type='View' parent-datatree='DT' href='views/bad.xml'/>",
            " <view id='V_OUT' name='Outside' type='View' parent-datatree='DT' href='../out.xml'/>",
            "</views></schema>");

    /**
     * Filled once by the import and only read by the tests, so their order does not matter.
     */
    private static final DFSchema schema = Models.emptySchema();

    @BeforeClass
    public static void importBareSchemaFile() throws Exception {
        // Creates model/views and keeps model, the folder that SCHEMA.xml sits in.
        File folder = tmp.newFolder("model", "views").getParentFile();
        Files.writeString(new File(folder, "SCHEMA.xml").toPath(), SCHEMA);
        Files.writeString(new File(folder, "views/in.xml").toPath(), "<v s='F_C_STRUCT' n='F_C_NOTE'>E_ODD</v>");
        Files.writeString(new File(folder, "views/bad.xml").toPath(), "<v>");
        // out.xml sits in the temporary root, one level above model, exactly where the href
        // "../out.xml" points.
        Files.writeString(tmp.newFile("out.xml").toPath(), "<v/>");
        Ui.perform(DIFModelImportAction.class, Ui.node((DFItemCookie<DFSchema>) () -> schema), new File(folder, "SCHEMA.xml"));
    }

    private static DFEntity cart() {
        // Odd is skipped, so the cart entity is first.
        return schema.getEntities().getItems().get(0);
    }

    @Test
    public void unsupportedEntitiesAreSkippedAndJChemCartComesInAsJChemBase() {
        assertEquals(List.of("Cart", "A"), Models.names(schema.getEntities().getItems()));
        assertEquals("IJC_Default_Implementation_v1_DBEntityJChemBase", cart().getType());
    }

    @Test
    public void jchemColumnsMapToTheExistingFields() {
        // The cart's ID, Structure and Note fields are matched to existing ones by their columns,
        // keeping their order.
        assertEquals(List.of("ID", "Structure", "Note"), Models.names(cart().getFields().getItems()));
    }

    @Test
    public void relationshipsWithMissingFieldsAreSkippedAndJoinTablesKept() {
        assertEquals(List.of("MN"), Models.names(schema.getRelationships().getItems()));
        DBRelationshipMtoN mn = DIFUtilities.findCapability(schema.getRelationships().getItems().get(0), DBRelationshipMtoN.class);
        // The XML names only the join table A_CART; the schema part comes out as APP.
        assertEquals("APP.A_CART", mn.getJoinTableSchema() + "." + mn.getJoinTableName());
        assertEquals(List.of("A_ID"), mn.getSrcColumnNames());
        assertEquals(List.of("CART_ID"), mn.getDestColumnNames());
    }

    @Test
    public void viewContentsGetTheNewIdsAndStayInsideTheFolderAndBrokenOnesAreSkipped() {
        DFDataTree dt = schema.getDataTrees().getItems().get(0);
        List<DFField> fields = cart().getFields().getItems();
        String inside = dt.getViews().getItems().get(0).getItemContent().getConfiguration();
        // The field ids are rewritten to the new ones, while E_ODD stays as is, because the
        // skipped entity got no new id.
        assertTrue(inside, inside.endsWith("<v s=\"" + fields.get(1).getId() + "\" n=\"" + fields.get(2).getId() + "\">E_ODD</v>"));
        // The broken and escaping views are still created; only their contents are left out.
        assertEquals(List.of("Inside", "Broken", "Outside"), Models.names(dt.getViews().getItems()));
        // Views whose contents could not be read keep "<view/>".
        assertEquals("<view/>", dt.getViews().getItems().get(1).getItemContent().getConfiguration());
        assertEquals("<view/>", dt.getViews().getItems().get(2).getItemContent().getConfiguration());
    }
}
