/*
 * Converts a DFSchema into an XML DOM tree in memory and then writes it out as indented XML. The
 * constructor builds the whole document by walking the schema: entities with their fields, then
 * relationships, data trees and views. Each part becomes an element carrying id, name, type,
 * description and capability attributes, with optional capability-specific child elements.
 * Elements refer to one another by item id. export only serializes the finished tree, so it can be
 * called once the object is constructed.
 */
package com.im.df.exportimport;

import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DBRelationshipCapability;
import com.im.df.api.capabilities.DBRelationshipMtoN;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldChemicalTermsCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.capabilities.JChemCartridgeCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.JChemSchemaCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.CalcTemplate;
import com.im.df.api.support.Calculable;
import com.im.df.api.support.DefaultValue;
import com.im.df.api.support.Scriptable;
import com.im.df.api.util.DIFUtilities;
import com.im.df.api.util.xml.XMLUtils;
import com.im.ijcs.api.ddl.dto.FieldInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializes the model for the {@link DFSchema}.
 *
 */
class DIFModelExport {

    /**
     * Filled completely by the constructor; later changes to the schema are not reflected in what
     * export writes.
     */
    private final Document doc;

    DIFModelExport(DFSchema schema) {
        DocumentBuilderFactory dbfac = XMLUtils.createDocumentBuilderFactoryInstance();
        DocumentBuilder docBuilder;
        try {
            docBuilder = dbfac.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            // will not happen
            throw new RuntimeException(ex);
        }
        doc = docBuilder.newDocument();
        // addSchema appends the root element directly to the document, and DOM permits only one
        // document element. It must therefore run exactly once, which happens here.
        addSchema(schema);
    }

    /**
     * Writes the document to the given stream without ending the surrounding container.
     * DIFModelExportAction uses this to write into a zip entry, which it closes afterwards.
     */
    public void export(OutputStream output) throws IOException {
        TransformerFactory transfac = XMLUtils.createTransformerFactoryInstance();
        Transformer trans;
        try {
            trans = transfac.newTransformer();
        } catch (TransformerConfigurationException ex) {
            // will not happen
            throw new RuntimeException(ex);
        }
        // Indentation only affects readability; element and attribute content stay the same.
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(output);
        DOMSource source = new DOMSource(doc);
        try {
            trans.transform(source, result);
        } catch (TransformerException ex) {
            // A transform failure, including an I/O error from the stream, surfaces as an
            // AssertionError rather than the declared IOException.
            throw new AssertionError(ex); // will not happen!
        }
    }

    private void addSchema(DFSchema schema) {
        // Passing doc as the container makes the schema element the document root. All other
        // elements hang below it.
        Element schemaElement = this.addItemElement(doc, "schema", schema);
        // The format version lets a reader recognise the layout of this export. The timestamp uses
        // the local time zone, formatted as year.month.day hour:minute:second followed by the
        // zone.
        schemaElement.setAttribute("model-export-version", Integer.toString(DIFModelXMLConstants.MODEL_EXPORT_VERSION_VALUE));
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        schemaElement.setAttribute("model-export-time", timestampFormat.format(new Date()));

        // Each capability is optional; its child element appears only when the item actually has
        // that capability.
        DBSchemaCapability dbSchema = DIFUtilities.findCapability(schema, DBSchemaCapability.class);
        if (dbSchema != null) {
            Element cap = addElement(schemaElement, "db-schema-cap");
            cap.setAttribute("db-type", dbSchema.getDatabaseType().name());
        }

        JChemSchemaCapability jchemSchema = DIFUtilities.findCapability(schema, JChemSchemaCapability.class);
        if (jchemSchema != null) {
            Element cap = addElement(schemaElement, "jchem-schema-cap");
            // The property table names are copied into a list in the collection's iteration order
            // and joined with commas.
            cap.setAttribute("jchemproperties-tables", list2String(new ArrayList<String>(jchemSchema.
                    getJChemPropertyTables())));
        }

        // Sections are written in this order, so each one refers by id only to items written
        // before it. Relationships refer to fields, data-tree vertices and edges to entities,
        // relationships and fields, and views to data trees.
        addEntities(schemaElement, schema);
        addRelationships(schemaElement, schema);
        addDataTrees(schemaElement, schema);
        addViews(schemaElement, schema);
    }

    /**
     * Writes one entity element per entity. Each may have up to three capability children, and its
     * fields are nested last inside the entity element.
     */
    private void addEntities(Element parent, DFSchema schema) {
        Element container = addElement(parent, "entities");
        for (DFEntity e : schema.getEntities().getItems()) {
            Element entityElement = this.addItemElement(container, "entity", e);

            JChemCartridgeCapability jchemCartE = DIFUtilities.findCapability(e, JChemCartridgeCapability.class);
            if (jchemCartE != null) {
                Element cap = addElement(entityElement, "jchem-cart-entity-cap");
                cap.setAttribute("cart-index", jchemCartE.getCartridgeIndexName());
            }
            JChemEntityCapability jchemE = DIFUtilities.findCapability(e, JChemEntityCapability.class);
            if (jchemE != null) {
                Element cap = addElement(entityElement, "jchem-entity-cap");
                cap.setAttribute("num-of-ints", Integer.toString(jchemE.getNumberOfInts()));
                cap.setAttribute("num-of-ones", Integer.toString(jchemE.getNumberOfOnes()));
                cap.setAttribute("num-of-edges", Integer.toString(jchemE.getNumberOfEdges()));
                cap.setAttribute("abs-stereo", Boolean.toString(jchemE.isAbsoluteStereo()));
                cap.setAttribute("dupl-filtering", Boolean.toString(jchemE.isDuplicateFiltering()));
                cap.setAttribute("taut-dupl", Boolean.toString(jchemE.isTautomerDuplicateChecking()));
                cap.setAttribute("empty-struct-allowed", Boolean.toString(jchemE.isEmptyStructuresAllowed()));
                cap.setAttribute("standardizer", jchemE.getStandardizerConfig());
                cap.setAttribute("table-type", Integer.toString(jchemE.getJchemTableType()));
                // The property table is recorded through its toString form.
                cap.setAttribute("jchemproperties-table", jchemE.getJChemPropertyTable().toString());
            }

            DBEntityCapability dbE = DIFUtilities.findCapability(e, DBEntityCapability.class);
            if (dbE != null) {
                Element dbEntityElement = addElement(entityElement, "db-entity-cap");
                // Each table backing the entity becomes its own table-info child, in array order.
                DBTableInfo[] tables = dbE.getTableInfos();
                for (DBTableInfo ti: tables) {
                    Element tableElement = addElement(dbEntityElement, "table-info");
                    tableElement.setAttribute("name", ti.getName());
                    tableElement.setAttribute("sql", ti.getSQL());
                    tableElement.setAttribute("schema", ti.getSchema());
                    tableElement.setAttribute("type", ti.getType().name());
                }
            }

            addFields(entityElement, e);
        }
    }

    private void addRelationships(Element parent, DFSchema schema) {
        Element container = addElement(parent, "relationships");
        for (DFRelationship rel : schema.getRelationships().getItems()) {
            Element relElement = this.addItemElement(container, "relationship", rel);
            // Source and destination fields come from the forward direction. The reverse direction
            // is not stored separately here.
            relElement.setAttribute("rel-type", rel.getRelationshipType().name());
            relElement.setAttribute("src-field-id", rel.getForward().getSrcField().getId());
            relElement.setAttribute("dest-field-id", rel.getForward().getDestField().getId());

            DBRelationshipCapability dbRel  = DIFUtilities.findCapability(rel, DBRelationshipCapability.class);
            // Both lookups are independent, so a relationship with both capabilities gets both
            // child elements.
            DBRelationshipMtoN relMN = DIFUtilities.findCapability(rel, DBRelationshipMtoN.class);
            if (dbRel != null) {
                Element cap = addElement(relElement, "db-rel-cap");
                // The foreign key name object is split into its table part and schema part, stored
                // as two attributes.
                cap.setAttribute("fk-name", dbRel.getFkName().getTable());
                cap.setAttribute("fk-schema-name", dbRel.getFkName().getSchema());
            }

            if (relMN != null) {
                Element cap = addElement(relElement, "db-rel-mn-cap");
                cap.setAttribute("join-table-schema", relMN.getJoinTableSchema());
                cap.setAttribute("join-table", relMN.getJoinTableName());
                // Column name lists are comma-joined, in list order, by list2String.
                cap.setAttribute("src-cols", list2String(relMN.getSrcColumnNames()));
                cap.setAttribute("dest-cols", list2String(relMN.getDestColumnNames()));
                cap.setAttribute("src-fk", relMN.getSourceFKName().getTable());
                cap.setAttribute("src-fk-schema", relMN.getSourceFKName().getSchema());
                cap.setAttribute("dest-fk", relMN.getDestFKName().getTable());
                cap.setAttribute("dest-fk-schema", relMN.getDestFKName().getSchema());

            }
        }
    }

    /**
     * Each data tree holds its root vertex, and the vertex nests the whole tree below it through
     * addDTVertex.
     */
    private void addDataTrees(Element parent, DFSchema schema) {
        Element container = addElement(parent, "datatrees");
        for (DFDataTree dt: schema.getDataTrees().getItems()) {
            Element dtElement = addItemElement(container, "datatree", dt);
            // The whole vertex tree is nested inside this element by recursion.
            addDTVertex(dtElement, dt.getRootVertex());
        }
    }

    private void addViews(Element parent, DFSchema schema) {
        Element container = addElement(parent, "views");
        // Views are written flat under a single views container rather than inside their data
        // trees. Each links back through parent-datatree and carries an href built by
        // ViewsExport.getUniqueName.
        for (DFDataTree dt : schema.getDataTrees().getItems()) {
            for (DFView view : dt.getViews().getItems()) {
                Element viewEl = addItemElement(container, "view", view);
                viewEl.setAttribute("href", ViewsExport.getUniqueName(view));
                viewEl.setAttribute("parent-datatree", dt.getId());
            }
        }
    }

    /**
     * addDTVertex and addDTEdge call each other: a vertex holds its edges, and each edge holds its
     * destination vertex. The XML nesting depth therefore equals the tree depth. Recursion stops
     * at vertices that have no edges.
     */
    private void addDTVertex(Element parent, DFDataTree.Vertex vertex) {
        Element element = addElement(parent, "dt-vertex");
        element.setAttribute("entity", vertex.getEntity().getId());
        for (DFDataTree.Edge edge: vertex.getEdges()) {
            addDTEdge(element, edge);
        }
    }

    private void addDTEdge(Element parent, DFDataTree.Edge edge) {
        Element element = addElement(parent, "dt-edge");
        // An edge stores the owning relationship's id plus the direction flag. It also stores the
        // source and destination fields as seen from that direction, so a reverse edge records
        // them swapped relative to the relationship element.
        element.setAttribute("relationship", edge.getRelationshipDir().getOwner().getId());
        element.setAttribute("is-forward", Boolean.toString(edge.getRelationshipDir().isForward()));
        element.setAttribute("src-field", edge.getRelationshipDir().getSrcField().getId());
        element.setAttribute("dest-field", edge.getRelationshipDir().getDestField().getId());
        addDTVertex(element, edge.getDestination());
    }

    private void addFields(Element parent, DFEntity entity) {
        Element container = addElement(parent, "fields");
        for (DFField f : entity.getFields().getItems()) {
            Element fieldElement = this.addItemElement(container, "field", f);
            fieldElement.setAttribute("required", f.getRequired().name());
            // A missing default value is written as a null default rather than omitted (see
            // getDefaultValue).
            fieldElement.setAttribute("default-value", getDefaultValue(f.getDefaultValue()));
            fieldElement.setAttribute("field-class", f.getFieldClass().toString());

            DBFieldCapability dbField = DIFUtilities.findCapability(f, DBFieldCapability.class);
            if (dbField != null) {
                Element columns = addElement(fieldElement, "columns");
                for (DBFieldCapability.DBColumn col : dbField.getColumns()) {
                    Element colElement = addElement(columns, "column");
                    colElement.setAttribute("name", col.getColumnName());
                    colElement.setAttribute("native-type", col.getNativeType());
                    colElement.setAttribute("jdbc-type", Integer.toString(col.getJdbcType()));
                    // The attribute key is spelled exactly "legth"; any reader of this format must
                    // use that key.
                    colElement.setAttribute("legth", Integer.toString(col.getLength()));
                    colElement.setAttribute("scale", Integer.toString(col.getScale()));
                    colElement.setAttribute("type", col.getColumnType().name());
                }
            }
            DFFieldChemicalTermsCapability ctField = DIFUtilities.findCapability(f, DFFieldChemicalTermsCapability.class);
            if (ctField != null) {
                Element ctFieldElement = addElement(fieldElement, "ct-field-cap");
                ctFieldElement.setAttribute("formula", ctField.getFormula());
            }

            DFFieldMimeTypeCapability mimeTypeField = DIFUtilities.findCapability(f, DFFieldMimeTypeCapability.class);
            if (mimeTypeField != null) {
                Element mimeTypeFieldElement = addElement(fieldElement, "mime-type-field-cap");
                mimeTypeFieldElement.setAttribute("mime-type", mimeTypeField.getMimeType());
            }

            DFFieldCalcCapability calcField = DIFUtilities.findCapability(f, DFFieldCalcCapability.class);
            if (calcField != null) {
                Element calcFieldElement = addElement(fieldElement, "calc-field-cap");
                Calculable templ = calcField.getCalcTemplate();
                // The template is checked against CalcTemplate and Scriptable independently. A
                // template implementing both gets both the pattern attribute and a calc-script
                // child.
                if (templ instanceof CalcTemplate) {
                    CalcTemplate ct = (CalcTemplate) templ;
                    calcFieldElement.setAttribute("pattern", ct.getFormatPattern());
                }
                if (templ instanceof Scriptable) {
                    FieldInfo.Script script = ((Scriptable) templ).getScript();
                    Element ref = addElement(calcFieldElement, "calc-script");
                    ref.setAttribute("lang", script.getLanguage());
                    // The script code goes into text content rather than an attribute. Text
                    // content keeps its line breaks, which attribute-value normalization would
                    // turn into spaces when the XML is parsed.
                    ref.setTextContent(script.getCode());
                }
                // Parameters keep their position through the order attribute. For example, params
                // [a, b] become param order=0 field=a id and param order=1 field=b id.
                DFField[] fields = templ.getParams();
                for (int i = 0; i < fields.length; i++) {
                    Element ref = addElement(calcFieldElement, "param");
                    ref.setAttribute("order", Integer.toString(i));
                    ref.setAttribute("field", fields[i].getId());
                }
            }
            // The xattrs container is always written, even for an empty map.
            addXAttributes(f.getXAttributes(), fieldElement);
        }
    }

    /**
     * A null default becomes the string form of DefaultValue.createNull(1), so the attribute
     * always has a value.
     */
    private String getDefaultValue(DefaultValue dv) {
        if (dv == null) {
            return DefaultValue.createNull(1).toString();
        }
        return dv.toString();
    }

    private void addXAttributes(Map<String, String> xAttrs, Element parent) {
        Element container = addElement(parent, "xattrs");
        // Entries appear in whatever order the map iterates.
        for (Map.Entry<String, String> entry : xAttrs.entrySet()) {
            Element xAttrElement = this.addElement(container, "xattr");
            xAttrElement.setAttribute("key", entry.getKey());
            xAttrElement.setAttribute("value", entry.getValue());
        }
    }

    /**
     * Creates the element through doc, which every node in the tree must belong to, and appends it
     * as the last child of parent.
     */
    private Element addElement(Element parent, String type) {
        Element container = doc.createElement(type);
        parent.appendChild(container);
        return container;
    }

    /**
     * Writes the attributes shared by every DF item. The container is typed Node so that addSchema
     * can pass the Document itself when creating the root.
     */
    private Element addItemElement(Node container, String type, DFItem item) {
        Element element = doc.createElement(type);
        // an item always needs ID
        element.setAttribute("id", item.getId());

        // name attribute
        element.setAttribute("name", item.getName());

        // type attribute
        element.setAttribute("type", item.getType());

        // description attribute
        element.setAttribute("description", item.getDescription());

        // capabilities attribute

        element.setAttribute("capabilities", capabilities2String(item));

        container.appendChild(element);
        return element;
    }

    /**
     * For every capability object, walks its class and each superclass. At every level it collects
     * the interfaces declared there that are assignable to DFCapability, by canonical name. Only
     * directly declared interfaces are seen, not interfaces they extend. For example, class A
     * extends B implements X, with B implements Y, yields both X and Y. The set removes duplicates
     * across capabilities.
     */
    private String capabilities2String(DFItem item) {
        Set<String> output = new HashSet<String>();
        List<DFCapability> caps = item.getCapabilities();
        for (DFCapability cap : caps) {
            Class capClass = cap.getClass();
            while (capClass != null) {
                Class<?>[] interfaces = capClass.getInterfaces();
                for (Class i : interfaces) {
                    if (DFCapability.class.isAssignableFrom(i)) {
                        output.add(i.getCanonicalName());
                    }
                }
                // we have to get more interfaces on super classes
                capClass = capClass.getSuperclass();
            }
        }
        // The HashSet has no defined order, so the comma-separated order of names can differ
        // between runs.
        return list2String(new ArrayList<String>(output));
    }

    /**
     * Joins the entries with commas and no escaping: [a, b, c] gives "a,b,c", a single entry gives
     * itself, and an empty list gives "".
     */
    private String list2String(List<String> list) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                buf.append(","); //NOI18N
            }
            buf.append(list.get(i));
        }
        return buf.toString();
    }
}
