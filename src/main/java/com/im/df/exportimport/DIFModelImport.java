/*
 * Rebuilds a schema's entities, fields, relationships, data trees and views from an exported XML
 * descriptor, creating each item anew in the target DFSchema. importSchema parses the descriptor
 * in a background runner and imports the four sections in a fixed order, because each later
 * section refers to items made by an earlier one. Every created item's original id is recorded in
 * idMap, which later steps use to resolve references and which also rewrites ids inside each
 * view's content file. Progress is split into thirds across entities, relationships and data
 * trees, and at the end the id mapping is printed to an output window.
 */
package com.im.df.exportimport;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.progress.UIBackgroundRunnerRW;
import com.im.df.api.capabilities.DBRelationshipMtoN;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntities;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.df.api.util.xml.XMLUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.util.NbBundle;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;

/**
 * Holds the import state for one schema and one descriptor file; idMap and allNewFields fill up as
 * the import runs, so one instance serves one importSchema call.
 */
@SuppressWarnings("unchecked")
class DIFModelImport {
    private static final Logger LOG = Logger.getLogger(DIFModelImport.class.getName());

    /**
     * Entities, relationships and data trees each take roughly a third of these units (0–333,
     * 333–666, 666–999); views report no progress.
     */
    private static final int STEPS = 1000;  // total progress units

    /** Full entity type names to filter... */
    private static final List<String> SUPPORTED_ENTITY_TYPES =
            ImmutableList.of("IJC_Default_Implementation_v1_DBEntityJChemCartStandard",
                             "IJC_Default_Implementation_v1_DBEntityJChemCartJChemBase",
                             "IJC_Default_Implementation_v1_DBEntityJChemBase",
                             "IJC_Default_Implementation_v1_DBEntityStandard");

    /** Starting characters of column names that indicate a JChem column - these won't be imported as
     * DF DB fields but instead read the already existent ones. */
    private static final String JCHEM_COL_PREFIX = "CD_";

    /**
     * Target schema; every new item is created through the new-types of this schema or its
     * children.
     */
    private final DFSchema schema;
    /** Map of original ids (in model XML file) to newly created items. */
    private final Map<String, String> idMap;
    /**
     * This map contains all new fields created during the import, keyed by their new IDs.
     * Used by relationships to locate imported fields.
     * Since all the columns should have unique ID, we don't need to use original IDs here.
     */
    private final Map<String, DFField> allNewFields;
    /** The original export descriptor file. Used to find the contents (forms, etc...). */
    private final File schemaFile;

    /**
     * Both maps are keyed by string ids and start empty; they are filled only by the import
     * methods.
     */
    DIFModelImport(DFSchema schema, File schemaFile) {
        this.schema = schema;
        this.idMap = new HashMap<>(1000);
        this.allNewFields = new HashMap<>(1000);
        this.schemaFile = schemaFile;
    }

    /**
     * Imports entities, relationships, datatrees and views from the original schema's
     * XML file.
     */
    void importSchema() {
        // The work runs inside phase1InRequestProcessor of a runner bound to the schema's
        // lockable, so all creation happens under the runner's environment.
        String msg = NbBundle.getMessage(DIFModelImport.class, "MSG_ImportingSchema");
        UIBackgroundRunnerRW runner = new UIBackgroundRunnerRW(schema.getLockable(), msg, true) {
            @Override
            public void phase1InRequestProcessor() {
                Document doc;
                try {
                    // An IOException here is wrapped in a RuntimeException, which ends the
                    // runner's phase.
                    doc = parseDoc(schemaFile);
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }

                // If the root has no "schema" element, nothing is imported and no id map is
                // printed.
                Node schemaNode = findElement(doc, "schema");
                if (schemaNode != null) {
                    getEnvironment().getFeedback().switchToDeterminate(STEPS);

                    // Order matters: fields must exist before relationships resolve them,
                    // relationships before data-tree edges, and data trees before views that name
                    // a parent data tree.
                    Element entitiesNode = findElement(schemaNode, "entities");
                    if (entitiesNode != null)
                        importEntities(entitiesNode, getEnvironment());

                    Element relationshipsNode = findElement(schemaNode, "relationships");
                    if (relationshipsNode != null)
                        importRelationships(relationshipsNode, getEnvironment());

                    Element dataTreesNode = findElement(schemaNode, "datatrees");
                    if (dataTreesNode != null)
                        importDataTrees(dataTreesNode, getEnvironment());

                    Element viewsNode = findElement(schemaNode, "views");
                    if (viewsNode != null)
                        importViews(viewsNode, getEnvironment());

                    // Printed only after all four sections so the listing covers every mapped id.
                    printIdMap();
                }
            }
        };
        runner.start();
    }

    private Document parseDoc(File doc) throws IOException {
        DocumentBuilder docBuilder;
        try {
            // External general entities are turned off and entity references are not expanded, so
            // the descriptor is read without pulling in outside content.
            DocumentBuilderFactory factory = XMLUtils.createDocumentBuilderFactoryInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setExpandEntityReferences(false);
            docBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            // A configuration failure here means the fixed parser setup is unusable, so it is
            // raised as an AssertionError rather than a checked exception.
            throw new AssertionError(ex);
        }

        try (InputStream input = new BufferedInputStream(new FileInputStream(doc))) {
            return docBuilder.parse(input);
        } catch (SAXException ex) {
            // Malformed XML surfaces as an unchecked RuntimeException; I/O errors propagate as
            // IOException.
            throw new RuntimeException(ex);
        }
    }

    private void printIdMap() {
        String windowName = NbBundle.getMessage(DIFModelImport.class, "OUTPUT_WINDOW_NAME");
        // Passing true asks the NetBeans IOProvider for a fresh output tab under the bundled
        // window name.
        InputOutput io = IOProvider.getDefault().getIO(windowName, true);
        OutputWriter out = io.getOut();
        out.println("Original;Imported");
        // One "original;imported" line per mapped item; the order follows HashMap iteration, not
        // import order.
        for (Map.Entry<String, String> e : idMap.entrySet())
            out.printf("%s;%s\n", e.getKey(), e.getValue());
        // Brings the output tab to the front once writing is done.
        io.select();
    }

    private void importEntities(Element entitiesNode, final DFEnvironmentRW env) {
        List<Element> entities = findElements(entitiesNode, "entity");
        // Each entity gets an equal share of the first third; with 3 entities step is 111.11,
        // giving 0, 111, 222 after the first, second and third. An empty list gives an infinite
        // step, but the loop body never runs.
        float step = 333.33334f / entities.size();
        int i = 0;
        for (Element entityEl : entities) {
            importEntity(entityEl, env);
            // Progress is reported with i before incrementing, so the value lags one entity
            // behind.
            int progress = (int) (i * step);
            env.getFeedback().progress(progress);
            i++;
        }
    }

    private void importEntity(Element element, DFEnvironmentRW env) {
        String type = findAttr(element, "type");
        String id = findAttr(element, "id");
        findAttr(element, "capabilities");

        // Anything outside the four listed types is skipped, and its id never enters idMap, so its
        // fields and anything referring to them are skipped later too.
        if (!SUPPORTED_ENTITY_TYPES.contains(type)) {
            LOG.log(Level.WARNING, "Skipping unsupported entity of type {0}.", type);
            return;
        }

        // First, search with exact type
        DFNewType<DFEntity> nt = DIFUtilities.findAppropriateNewType(schema.getEntities().getNewTypes(), false, type);

        // Second search, JChem entities are turned to JChemBase
        if (nt == null && (type.equals("IJC_Default_Implementation_v1_DBEntityJChemCartStandard") ||
                type.equals("IJC_Default_Implementation_v1_DBEntityJChemCartJChemBase"))) {
            // When no exact new type exists for a cart entity, type is reassigned so the JChemBase
            // branch below also sets its table name; if the exact cart type was found, neither
            // branch sets one.
            type = "IJC_Default_Implementation_v1_DBEntityJChemBase";
            nt = DIFUtilities.findAppropriateNewType(schema.getEntities().getNewTypes(), false, type);
        }
        // At that point, unsupported typs have been filtered out by now...

        if ("IJC_Default_Implementation_v1_DBEntityStandard".equals(type)) {
            Element dbEntityEl = findElement(element, "db-entity-cap");
            Element tableInfoEl = findElement(dbEntityEl, "table-info");
            String tableName = findAttr(tableInfoEl, "name");
            DFNewTypeWellKnownOptions.NewStandardDBEntity nto = (DFNewTypeWellKnownOptions.NewStandardDBEntity) nt.getOptions();
            // The exported table name is kept but placed in the target's default database schema.
            nto.setTableName(getNameInDefaultSchema(tableName));
        }
        else if ("IJC_Default_Implementation_v1_DBEntityJChemBase".equals(type)) {
            Element dbEntityEl = findElement(element, "db-entity-cap");
            Element tableInfoEl = findElement(dbEntityEl, "table-info");
            String tableName = findAttr(tableInfoEl, "name");
            DFNewTypeWellKnownOptions.NewJChemBaseEntity nto = (DFNewTypeWellKnownOptions.NewJChemBaseEntity) nt.getOptions();
            nto.setTableName(getNameInDefaultSchema(tableName));
        }

        // Name and description are applied last, after type-specific options, and create is
        // expected to return at least one entity.
        fillDFItemProps(element, (DFNewTypeWellKnownOptions.SingleDFItem) nt.getOptions());
        DFEntity entity = nt.create(env).iterator().next();
        idMap.put(id, entity.getId());

        // Fields are imported only after the entity exists, since they are created through the
        // entity's own field new-types.
        Element fieldsNode = findElement(element, "fields");
        if (fieldsNode != null)
            importFields(entity, fieldsNode, env);
    }

    private void importFields(DFEntity entity, Element fieldsNode, DFEnvironmentRW env) {
        List<Element> fields = findElements(fieldsNode, "field");
        boolean first = true;
        for (Element fieldEl : fields) {
            // The first field element is assumed to be the id field; its original id is mapped to
            // the entity's auto-created id field rather than creating a duplicate.
            if (first) {
                // We must skip the first id field as it is auto-created with the entity.
                // We must also maintain a mapping from the original ID to the new one
                // because fields are referenced from other places (e.g. relationships).
                String id = findAttr(fieldEl, "id");
                idMap.put(id, entity.getIdField().getId());
                // Registering the id field lets relationships attach to primary keys.
                allNewFields.put(entity.getIdField().getId(), entity.getIdField());
                first = false;
            } else
                importField(entity, fieldEl, env);
        }
    }

    private void importField(DFEntity entity, Element element, DFEnvironmentRW env) {
        String type = findAttr(element, "type");
        String id = findAttr(element, "id");
        findAttr(element, "capabilities");

        Element columnsEl = findElement(element, "columns");
        // Without a columns element no mapping is recorded, so references to this field cannot be
        // resolved.
        if (columnsEl == null) {
            // most likely an unknown datatype
            return;
        }

        // In a JChem entity, columns whose name starts with CD_ already exist, so the field
        // element's name is matched against existing fields and only the id is mapped. Example: a
        // field on column "CD_SMILES" maps to the entity's existing field with the same field
        // name.
        if (DFEntities.isJChemEntity(entity) && isJchemColumn(columnsEl)) {
            // Just map the ID.
            final String name = findAttr(element, "name");
            Optional<DFField> existing = FluentIterable.from(entity.getFields().getItems())
                    .firstMatch(new Predicate<DFField>() {
                        @Override
                        public boolean apply(DFField input) {
                            return input.getName().equals(name);
                        }
                    });
            if (existing.isPresent())
                idMap.put(id, existing.get().getId());
            else
                LOG.log(Level.WARNING, "JChem column {0} not found in {1}. "
                        + "Forms using it will have unbound widget.", new Object[]{name, entity.getName()});
            // These existing fields are put in idMap but not in allNewFields, so a relationship
            // using one of them is skipped as having a missing field.
            return;
        }

        DFNewType<DFField> nt = DIFUtilities.findAppropriateNewType(entity.getFields().getNewTypes(), false, type);
        // Unsupported field types leave no mapping, just like fields without columns.
        if (nt == null) {
            // Unsupported field type
            return;
        }
        Element columnEl = findElement(columnsEl, "column");
        String colName = findAttr(columnEl, "name");
        DFNewTypeWellKnownOptions.NewDBField nto = (DFNewTypeWellKnownOptions.NewDBField) nt.getOptions();
        // Only the first column element's name is used as the base column name.
        nto.setColumnBaseName(colName);

        fillDFItemProps(element, nto);
        DFField field = nt.create(env).iterator().next();
        idMap.put(id, field.getId());
        // allNewFields is keyed by the new id, so lookups must first go through idMap.
        allNewFields.put(field.getId(), field);
    }

    private boolean isJchemColumn(Element columnsEl) {
        Element columnEl = findElement(columnsEl, "column");
        // A field with no column element, or a column without a name, is never treated as a JChem
        // column.
        if (columnEl == null)
            return false;
        String columnName = findAttr(columnEl, "name");
        if (columnName == null) {
            LOG.warning("Unexpected empty column name. All DB columns should have a name.");
            return false;
        }
        return columnName.startsWith(JCHEM_COL_PREFIX);
    }

    private void importRelationships(Element relationshipsNode, DFEnvironmentRW env) {
        List<Element> relationships = findElements(relationshipsNode, "relationship");
        float step = 333.33334f / relationships.size();
        int i = 0;
        for (Element relEl : relationships) {
            importRelationship(relEl, env);
            // Relationships report within the second third, starting at 333; with 2 relationships
            // the values are 333 and 499.
            int progress = 333 + (int) (i * step);
            env.getFeedback().progress(progress);
            i++;
        }
    }

    private void importRelationship(Element element, DFEnvironmentRW env) {
        findAttr(element, "type");
        String id = findAttr(element, "id");
        findAttr(element, "capabilities");
        String srcId = findAttr(element, "src-field-id");
        String destId = findAttr(element, "dest-field-id");
        String relType = findAttr(element, "rel-type");

        // rel-type must be an exact DFRelationship.Type constant name, because valueOf below is
        // given it unchanged.
        boolean manyToMany = DFRelationship.Type.MANY_TO_MANY.name().equals(relType);
        // We cannot differentiate the relationship types using the name only.
        // We'll search for appropriate type if a DBRelationshipMtoN capability is found...
        Class<DFCapability>[] req = manyToMany
                ? new Class[] {DBRelationshipMtoN.class}
                : new Class[] {};
        Class<DFCapability>[] excl = manyToMany ? new Class[] {}
                : new Class[] {DBRelationshipMtoN.class};
        List<DFNewType<DFRelationship>> nts =
                DIFUtilities.findAllAppropriateNewTypes(schema.getRelationships().getNewTypes(), false, req, excl);
        DFNewType<DFRelationship> nt = nts.get(0);

        DFNewTypeWellKnownOptions.NewRelationship nto = (DFNewTypeWellKnownOptions.NewRelationship) nt.getOptions();
        nto.setRelType(DFRelationship.Type.valueOf(relType));

        // Find the fields in the map. Relationships whose fields are missing are skipped
        // and a warning is logged.
        // The ids the XML contains are IDs of the fields in original schema. The original
        // fields might have been ignored during import, so map the original ids to
        // newly imported field's ids
        DFField srcField = allNewFields.get(idMap.get(srcId));
        DFField destField = allNewFields.get(idMap.get(destId));
        if (srcField == null || destField == null) {
            LOG.log(Level.WARNING, "Skipping relationship {0} because of missing field(s)", id);
            LOG.log(Level.WARNING, "    source = {0}", srcId);
            LOG.log(Level.WARNING, "    destination = {0}", destId);
            return;
        }
        nto.setSrcField(srcField);
        nto.setDstField(destField);
        // Relationships are always created with database constraints.
        nto.setCreateConstraints(true);

        if (manyToMany) {
            // The options object of a many-to-many type is cast to the M:N options so the join
            // table can be set.
            DFNewTypeWellKnownOptions.NewRelationshipMN ntoRel = (DFNewTypeWellKnownOptions.NewRelationshipMN) nto;
            Element dbRelMN = findElement(element, "db-rel-mn-cap");
            // The join table goes into the default schema, and the src-cols and dest-cols
            // attributes each become a single-column list.
            ntoRel.setJoinTableName(getNameInDefaultSchema(findAttr(dbRelMN, "join-table")));
            ntoRel.setSrcColumnNames(Collections.singletonList(findAttr(dbRelMN, "src-cols")));
            ntoRel.setDstColumnNames(Collections.singletonList(findAttr(dbRelMN, "dest-cols")));
        }

        fillDFItemProps(element, nto);
        DFRelationship rel = nt.create(env).iterator().next();
        idMap.put(id, rel.getId());
    }

    private void importDataTrees(Element dataTreesNode, DFEnvironmentRW env) {
        List<Element> dataTrees = findElements(dataTreesNode, "datatree");
        // Data trees report within the last third, starting at 666.
        float step = 333.33334f / dataTrees.size();
        int i = 0;
        for (Element dtEl : dataTrees) {
            importDataTree(dtEl, env);
            int progress = 666 + (int) (i * step);
            env.getFeedback().progress(progress);
            i++;
        }
    }

    private void importDataTree(Element element, DFEnvironmentRW env) {
        String type = findAttr(element, "type");
        String id = findAttr(element, "id");
        DFNewType<DFDataTree> nt = DIFUtilities.findAppropriateNewType(schema.getDataTrees().getNewTypes(), false, type);

        // The first dt-vertex child is the root vertex; its entity attribute holds the root
        // entity's original id.
        Element rootVertex = findElement(element, "dt-vertex");
        String rootEntityId = findAttr(rootVertex, "entity");
        DFNewTypeWellKnownOptions.NewDataTree nto = (DFNewTypeWellKnownOptions.NewDataTree) nt.getOptions();
        DFEntity rootEntity = schema.getEntities().findItemById(idMap.get(rootEntityId));
        // A data tree whose root entity was not imported is skipped and not mapped, so views
        // inside it are skipped later as well.
        if (rootEntity == null) {
            LOG.log(Level.WARNING, "Skipping data tree, root entity not found: {0}", rootEntityId);
            return;
        }
        nto.setRootEntity(rootEntity);
        fillDFItemProps(element, nto);
        DFDataTree dt = nt.create(env).iterator().next();

        // Edges can only be added once the tree exists, because they hang off its created root
        // vertex.
        addEdges(rootVertex, dt.getRootVertex(), env);

        idMap.put(id, dt.getId());
    }

    /**
     * Walks the exported vertex tree depth-first, adding each dt-edge under the given vertex and
     * recursing into the edge's nested dt-vertex with the new edge's destination as the parent.
     */
    private void addEdges(Element vertexElement, DFDataTree.Vertex vertex, DFEnvironmentRW env) {
        List<Element> edges = findElements(vertexElement, "dt-edge");
        for (Element edge : edges) {
            String relId = findAttr(edge, "relationship");
            String isForwardStr = findAttr(edge, "is-forward");
            // parseBoolean returns true only for "true" in any letter case; a missing or other
            // value picks the reverse direction.
            boolean isForward = Boolean.parseBoolean(isForwardStr);

            DFRelationship rel = schema.getRelationships().findItemById(idMap.get(relId));
            // When the relationship was not imported, the edge and its whole subtree are skipped.
            if (rel != null) {
                DFRelationship.Direction dir = isForward ? rel.getForward() : rel.getReverse();
                DFDataTree.Edge newEdge = vertex.addEdge(dir, env);

                Element detailVertex = findElement(edge, "dt-vertex");
                addEdges(detailVertex, newEdge.getDestination(), env);
            } else
                LOG.log(Level.WARNING, "Skipping edge, relationship {0} not found.", relId);
        }
    }

    private void importViews(Element viewsNode, DFEnvironmentRW environment) {
        List<Element> views = findElements(viewsNode, "view");
        DFLockable userLockable = schema.getUserLockable();
        // Views are added under a lock on the schema's user lockable; the finally block releases
        // it even when an import fails.
        DFLock lock = userLockable.obtainLock(NbBundle.getMessage(DIFModelImport.class, "MSG_ADDING_VIEWS"));
        try {
            for (Element view : views)
                importView(view, EnvUtils.createRWFromRO(environment, lock));
        } finally {
            lock.release();
        }
    }

    private void importView(Element element, DFEnvironmentRW environment) {
        String type = findAttr(element, "type");
        String id = findAttr(element, "id");
        String parentId = findAttr(element, "parent-datatree");
        String contentHref = findAttr(element, "href");

        LOG.log(Level.INFO, "Importing view {0}.", findAttr(element, "name"));

        // The view contains the id of the original datatree. Use the map to convert
        // to the newly created datatree's id.
        DFDataTree parentTree = schema.getDataTrees().findItemById(idMap.get(parentId));
        if (parentTree == null) {
            LOG.log(Level.WARNING, "Skipping view, datatree {0} not found.", parentId);
            return;
        }

        DFNewType<DFView> nt = DIFUtilities.findAppropriateNewType(parentTree.getViews().getNewTypes(), false, type);
        DFNewTypeWellKnownOptions.NewView nto = (DFNewTypeWellKnownOptions.NewView) nt.getOptions();
        fillDFItemProps(element, nto);
        DFView view = nt.create(environment).iterator().next();
        // The view is created and mapped before its content is loaded, so ids inside that content
        // that refer to the view itself can be rewritten.
        idMap.put(id, view.getId());

        // First read the contents file href references. It's path must be taken relative to
        // the input XML file's parent. Then replace the IDs in the contents
        File folder = schemaFile.getParentFile();
        try {
            // A missing, unreadable or out-of-folder content file is logged below, and the view
            // remains without that configuration.
            String config = loadViewAndReplaceIds(resolveContentFile(folder, contentHref));
            view.getItemContent().setConfiguration(config, environment);
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Error creating view {0}. Problem reading the contents file {1} in {2}.",
                    new Object[]{nto.getNewDFItemName(), contentHref, folder.getAbsolutePath()});
            LOG.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Resolves the contents file reference against the folder of the input XML file.
     * The resolved file must lie within that folder.
     */
    private static File resolveContentFile(File folder, String href) throws IOException {
        // Both paths are made canonical, which resolves ".." segments and symbolic links before
        // comparing them. A null folder falls back to the current directory.
        File base = (folder != null ? folder : new File("")).getCanonicalFile();
        File target = new File(base, href).getCanonicalFile();
        // The href must stay inside base; for example "../other/x.xml" resolves outside the folder
        // and is rejected with an IOException.
        if (!target.toPath().startsWith(base.toPath()))
            throw new IOException("Contents file " + href + " is not located in " + base);
        return target;
    }

    /**
     * Loads the configuration file and replaces the IDs it contains with the new ones
     * using the idMap container.
     * @param file to load the config from
     * @return modified config, used as the view's configuration
     */
    private String loadViewAndReplaceIds(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            // The SAX parser is namespace-aware, ignores external general entities and allows no
            // external DTD access.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            SAXParser parser = factory.newSAXParser();
            parser.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "false");

            // IdMapFilter is given idMap and sits between the XML reader and the transformer, so
            // every parse event passes through it.
            XMLFilter filter = new IdMapFilter(idMap);
            filter.setParent(parser.getXMLReader());

            // The content file is decoded with the charset named by VIEW_CONTENT_CHARSET, not with
            // the platform default.
            InputStreamReader reader = new InputStreamReader(new BufferedInputStream(fis),
                    DIFModelXMLConstants.VIEW_CONTENT_CHARSET);
            Source source = new SAXSource(filter, new InputSource(reader));

            return xmlToString(source);
        } catch (SAXException | ParserConfigurationException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * newTransformer without a stylesheet is the JAXP identity transform, so the source events are
     * serialized to text unchanged.
     */
    private static String xmlToString(Source source) throws IOException {
        TransformerFactory transfac = XMLUtils.createTransformerFactoryInstance();
        Transformer trans;
        try {
            trans = transfac.newTransformer();
        } catch (TransformerConfigurationException ex) {
            throw new RuntimeException(ex);
        }
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        try {
            trans.transform(source, result);
            return sw.toString();
        } catch (TransformerException ex) {
            // Transformation errors become IOException so importView reports them like file read
            // errors.
            throw new IOException(ex);
        }
    }

    private void fillDFItemProps(Element element, DFNewTypeWellKnownOptions.SingleDFItem nto) {
        String name = findAttr(element, "name");
        String descr = findAttr(element, "description");
        // Name and description come straight from the element's attributes; either may be null
        // when the attribute is missing.
        nto.setNewDFItemNameSafe(name);
        nto.setDescription(descr);
    }

    private SchemaQualifiedName getNameInDefaultSchema(String name) {
        // Expects the schema to have a DBSchemaCapability, whose default schema name qualifies
        // every imported table and join table.
        DBSchemaCapability dbSchema = DIFUtilities.findCapability(schema, DBSchemaCapability.class);
        return new SchemaQualifiedName(dbSchema.getDefaultDBSchemaName(), name);
    }

    private String findAttr(Node node, String attrName) {
        NamedNodeMap map = node.getAttributes();
        // Returns null when the attribute is absent, which callers treat as "not given".
        Node attr = map.getNamedItem(attrName);
        return attr != null ? attr.getNodeValue() : null;
    }

    /**
     * Searches direct children only and returns the first element whose node name equals nodeName,
     * or null if there is none.
     */
    private Element findElement(Node parent, String nodeName) {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n instanceof Element && nodeName.equals(n.getNodeName()))
                return (Element) n;
        }
        return null;
    }

    /**
     * Collects every matching direct child in document order, giving an empty list when there is
     * none.
     */
    private List<Element> findElements(Node parent, String nodeName) {
        NodeList list = parent.getChildNodes();
        List<Element> ret = new ArrayList<>(50);
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n instanceof Element && nodeName.equals(n.getNodeName()))
                ret.add((Element) n);
        }
        return ret;
    }
}
