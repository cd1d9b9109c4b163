/*
 * Tests four actions by invoking each on a node whose lookup holds the cookie it needs, as the
 * host would. Ui.perform runs the action on the event thread, answers the file chooser with a file
 * in a temporary folder, and answers each confirmation with the static Ui.answer. The tests then
 * check what was written or imported: a zip read through XPath, an XMLDecoder stream, a plain text
 * file, or a schema filled in place. The last two tests cover a declined warning, a broken or
 * escaping archive, declining to overwrite, and a provider with no schema.
 */
package com.im.df.exportimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.im.df.api.DFSchemaProvider;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.dml.DFTermExpression;
import com.im.ijc.core.api.cookie.DFItemCookie;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.cookie.VertexStateCookie;
import com.im.ijc.core.api.cookie.ViewCookie;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.w3c.dom.Document;

/** The four actions, invoked on nodes as the host gives them, and the error paths of importing and saving. */
public class ActionsTest {

    /**
     * Every file an action writes lands here and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Ui.answer is static and shared by all tests, so a test that sets NO_OPTION must not leave it
     * set for the next one.
     */
    @After
    public void agreeAgain() {
        Ui.answer = NotifyDescriptor.YES_OPTION;
    }

    private static Node schemaNode(DFSchema schema) {
        // The cookie ignores its argument and always gives a provider over the given schema, which
        // may be null.
        return Ui.node((SchemaProviderCookie) create -> new DFSchemaProvider(schema));
    }

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void exportModelWritesSchemaAndViewContents() throws Exception {
        DFSchema schema = Models.model();
        DFView view = schema.getDataTrees().getItems().get(0).getViews().getItems().get(0);
        DFEntity compound = schema.getEntities().getItems().get(1);
        File zip = file("model.zip");
        // The chooser opened by the export is approved with this zip path.
        Ui.perform(DIFModelExportAction.class, schemaNode(schema), zip);

        try (ZipFile z = new ZipFile(zip)) {
            Document doc = Models.parse(z.getInputStream(z.getEntry("SCHEMA.xml")));
            assertEquals("2", Models.xpath(doc, "count(/schema/entities/entity)"));
            assertEquals("Author ID", Models.xpath(doc, "/schema/entities/entity[@name='Compound']/fields/field[3]/@name"));
            assertEquals("AUTHOR_COMPOUND", Models.xpath(doc, "/schema/relationships/relationship[@rel-type='MANY_TO_MANY']/db-rel-mn-cap/@join-table"));
            // The data tree's root is Author, so the vertex under its first edge must name
            // Compound's id.
            assertEquals(compound.getId(), Models.xpath(doc, "/schema/datatrees/datatree/dt-vertex/dt-edge/dt-vertex/@entity"));
            String href = "views/" + view.getId() + ".xml";
            assertEquals(href, Models.xpath(doc, "/schema/views/view[@name='Form']/@href"));
            // View contents are stored as their own UTF-8 entry at the href that SCHEMA.xml
            // records, not inside SCHEMA.xml.
            assertEquals(view.getItemContent().getConfiguration(), new String(z.getInputStream(z.getEntry(href)).readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void importModelRecreatesTheModelWithNewIds() throws Exception {
        File zip = file("model.zip");
        Ui.perform(DIFModelExportAction.class, schemaNode(Models.model()), zip);
        DFSchema schema = Models.emptySchema();
        // The import gets the target schema through a DFItemCookie rather than a schema provider.
        Ui.perform(DIFModelImportAction.class, Ui.node((DFItemCookie<DFSchema>) () -> schema), zip);

        assertEquals(List.of("Author", "Compound"), Models.names(schema.getEntities().getItems()));
        DFEntity author = schema.getEntities().getItems().get(0);
        DFEntity compound = schema.getEntities().getItems().get(1);
        assertEquals(List.of("ID", "Name"), Models.names(author.getFields().getItems()));
        assertEquals(List.of("ID", "Structure", "Author ID"), Models.names(compound.getFields().getItems()));
        assertEquals(List.of("Compound author", "Authors"), Models.names(schema.getRelationships().getItems()));
        assertEquals("MANY_TO_MANY", schema.getRelationships().getItems().get(1).getRelationshipType().name());
        DFDataTree dt = schema.getDataTrees().getItems().get(0);
        assertEquals(compound, dt.getRootVertex().getEdges().get(0).getDestination().getEntity());
        String config = dt.getViews().getItems().get(0).getItemContent().getConfiguration();
        // Only the end is compared; the ids inside must be those of the new Compound and its Name
        // field, not the exported ones.
        assertTrue(config, config.endsWith("<form entity=\"" + compound.getId() + "\"><w>" + author.getFields().getItems().get(1).getId() + "</w></form>"));
    }

    @Test
    public void dumpWorkingQuerySavesTheQuery() throws Exception {
        // The result set carries the query; the dump must write it so that XMLDecoder reads it
        // back as its first object.
        DFResultSet rs = new DFResultSet(Models.model().getDataTrees().getItems().get(0), new DFTermExpression("title:Dune"));
        File f = file("query.xml");
        Ui.perform(DumpWorkingQueryAction.class, Ui.node((VertexStateCookie) () -> rs), f);
        try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(f))) {
            assertEquals("title:Dune", ((DFTermExpression) decoder.readObject()).getText());
        }
    }

    @Test
    public void saveViewConfigurationSavesItsText() throws Exception {
        DFView view = Models.model().getDataTrees().getItems().get(0).getViews().getItems().get(0);
        // The non-ASCII character checks encoding: Files.readString decodes UTF-8, so the file
        // must be written in UTF-8 to match.
        view.getItemContent().setConfiguration("<form label=\"Név\"/>", Models.ENV);
        File f = file("view.xml");
        Ui.perform(SaveViewConfigurationAction.class, Ui.node((ViewCookie) () -> view), f);
        assertEquals(view.getItemContent().getConfiguration(), Files.readString(f.toPath()));
    }

    /**
     * Builds in.zip in the temporary folder, replacing any earlier one; a name ending in "/"
     * becomes a directory entry with no bytes, and any other entry holds "<schema/>".
     */
    private File zipWith(String... entries) throws IOException {
        File zip = file("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write("<schema/>".getBytes("UTF-8"));
                }
            }
        }
        return zip;
    }

    @Test
    public void importChecksTheWarningAndTheArchive() throws Exception {
        DFSchema schema = Models.emptySchema();
        Node node = schemaNode(schema);
        Ui.answer = NotifyDescriptor.NO_OPTION;
        // Declining the warning must stop the import after one question and before anything is
        // added to the schema.
        Ui.perform(DIFModelImportAction.class, node, new File("stubs/sample/SCHEMA.xml"));
        assertEquals(1, Ui.asked.size());
        assertTrue(schema.getEntities().getItems().isEmpty());

        Ui.answer = NotifyDescriptor.YES_OPTION;
        // An archive with no SCHEMA.xml entry is expected to fail with IllegalStateException,
        // which Ui.perform rethrows unwrapped.
        assertThrows(IllegalStateException.class, () -> Ui.perform(DIFModelImportAction.class, node, zipWith("other.xml")));
        // The time in the name makes it unique, so a file left by an earlier run cannot satisfy or
        // spoil the check below.
        String escaping = "escaped-" + System.nanoTime() + ".xml";
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> Ui.perform(DIFModelImportAction.class, node, zipWith("../" + escaping)));
        // An entry that climbs out with "../" must be refused with an IOException cause, and
        // nothing may be written beside the system temporary folder.
        assertTrue(refused.getCause() instanceof IOException);
        assertFalse(new File(System.getProperty("java.io.tmpdir"), escaping).exists());
        // A directory entry before the view and SCHEMA.xml entries must not break the import.
        Ui.perform(DIFModelImportAction.class, node, zipWith("views/", "views/v.xml", "SCHEMA.xml"));
    }

    @Test
    public void savingKeepsADeclinedFileAndNeedsASchema() throws Exception {
        File f = tmp.newFile("view.xml");
        Files.writeString(f.toPath(), "old");
        DFView view = Models.model().getDataTrees().getItems().get(0).getViews().getItems().get(0);
        Ui.answer = NotifyDescriptor.NO_OPTION;
        Ui.perform(SaveViewConfigurationAction.class, Ui.node((ViewCookie) () -> view), f);
        assertEquals(1, Ui.asked.size());
        assertEquals("old", Files.readString(f.toPath()));

        // With no schema behind the provider, the export must return before opening any file
        // chooser.
        assertEquals(0, Ui.perform(DIFModelExportAction.class, schemaNode(null), file("none.zip")));
    }
}
