/*
 * Checks that IdMapFilter, placed as a SAX filter over a parser and fed to an identity transform,
 * changes only values exactly equal to a mapped id. Attribute values and whole text contents that
 * match become the new id, and values that merely contain the id, or text with spaces or entities,
 * pass through unchanged.
 */
package com.im.df.exportimport;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.xml.sax.InputSource;

public class IdMapFilterTest {

    @Test
    public void replacesWholeTextAndAttributeValuesOnly() throws Exception {
        IdMapFilter filter = new IdMapFilter(Map.of("OLD", "NEW"));
        // The filter reads through this parser; without a parent it would have no input.
        filter.setParent(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Without the declaration the output compares directly with the expected string.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new SAXSource(filter, new InputSource(new StringReader(
                "<r a='OLD' b='OLDER'><x>OLD</x><y>xOLD</y><z> OLD</z>OLD&amp;</r>"))), new StreamResult(out));
        // "OLD&amp;" stays unchanged although a parser may deliver its text in pieces, so a piece
        // equal to "OLD" must not be replaced on its own.
        assertEquals("<r a=\"NEW\" b=\"OLDER\"><x>NEW</x><y>xOLD</y><z> OLD</z>OLD&amp;</r>", out.toString());
    }
}
