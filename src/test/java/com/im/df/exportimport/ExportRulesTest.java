/*
 * Checks how fields are written into SCHEMA.xml by exporting one entity to memory and reading the
 * result with XPath. Before each test, entity E gets text fields A and B and a calculated field
 * Calc whose capability is also a mime-type capability. One test checks the pattern, the script
 * and the parameter order; the other checks the list of capability interfaces and how a missing
 * default value is written.
 */
package com.im.df.exportimport;

import static org.junit.Assert.assertEquals;

import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.CalcTemplate;
import com.im.df.api.support.Calculable;
import com.im.df.api.support.Scriptable;
import com.im.ijcs.api.ddl.dto.FieldInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/** The rules of writing fields into SCHEMA.xml. */
public class ExportRulesTest {

    /**
     * XPath to the Calc field element; the tests append the child or attribute they read.
     */
    private static final String CALC = "/schema/entities/entity/fields/field[@name='Calc']";

    private DFField a;
    private DFField b;
    private Document doc;

    /** A mime-type capability, inherited by the calculated one below. */
    private static class Mime implements DFFieldMimeTypeCapability {
        @Override
        public String getMimeType() {
            return "text/plain";
        }
    }

    /**
     * One object serves as calculation capability, template, calculable and script holder, since
     * getCalcTemplate returns itself; the export must find all of these on the single capability.
     */
    private static final class CalcMime extends Mime implements DFFieldCalcCapability, Calculable, CalcTemplate, Scriptable {
        private final DFField[] params;

        CalcMime(DFField... params) {
            this.params = params;
        }

        @Override
        public Calculable getCalcTemplate() {
            return this;
        }

        @Override
        public DFField[] getParams() {
            return params;
        }

        @Override
        public String getFormatPattern() {
            return "{0}-{1}";
        }

        @Override
        public FieldInfo.Script getScript() {
            return new FieldInfo.Script("groovy", "b + a");
        }
    }

    @Before
    public void exportCalculatedField() throws Exception {
        DFSchema schema = Models.emptySchema();
        DFEntity e = Models.entity(schema, DFSchema.STANDARD_ENTITY, "E");
        a = Models.field(e, DFEntity.TEXT_FIELD, "A");
        b = Models.field(e, DFEntity.TEXT_FIELD, "B");
        // Parameters are given as B then A, the reverse of creation order, so the order attributes
        // must follow the array and not the fields' order in the entity.
        Models.field(e, DFEntity.TEXT_FIELD, "Calc").getCapabilities().add(new CalcMime(b, a));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The export writes to memory, with no file chooser or action involved.
        new DIFModelExport(schema).export(out);
        doc = Models.parse(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void calculatedFieldKeepsPatternScriptAndParamsInOrder() throws Exception {
        assertEquals("{0}-{1}", Models.xpath(doc, CALC + "/calc-field-cap/@pattern"));
        assertEquals("groovy", Models.xpath(doc, CALC + "/calc-field-cap/calc-script/@lang"));
        assertEquals("b + a", Models.xpath(doc, CALC + "/calc-field-cap/calc-script"));
        assertEquals(b.getId(), Models.xpath(doc, CALC + "/calc-field-cap/param[@order='0']/@field"));
        assertEquals(a.getId(), Models.xpath(doc, CALC + "/calc-field-cap/param[@order='1']/@field"));
        assertEquals("text/plain", Models.xpath(doc, CALC + "/mime-type-field-cap/@mime-type"));
    }

    @Test
    public void capabilitiesNameEveryInterfaceAndNoDefaultIsWrittenAsNull() throws Exception {
        // The attribute is a comma-separated list; comparing as sets ignores its order, and
        // DBFieldCapability must appear besides the two interfaces the capability declares.
        assertEquals(Set.of(DBFieldCapability.class.getName(), DFFieldCalcCapability.class.getName(), DFFieldMimeTypeCapability.class.getName()),
                Set.of(Models.xpath(doc, CALC + "/@capabilities").split(",")));
        // A field with no default value gets the literal text "null" in this attribute, not an
        // empty or missing one.
        assertEquals("null", Models.xpath(doc, CALC + "/@default-value"));
    }
}
