/*
 * A SAX filter that replaces text content and attribute values equal to a map key with the mapped
 * value, and passes everything else through unchanged.
 */
package com.im.df.exportimport;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Maps ID's (whole string values or attribute values)  to something else, based on a map.
 */
class IdMapFilter extends XMLFilterImpl {

    private final Map<String, String> idMap;
    /**
     * Text may arrive in several characters calls, so it is collected here and looked up only when
     * the next start or end tag ends the run; chunks ab and c still match key abc.
     */
    private StringBuilder charBuf = new StringBuilder();

    /**
     * @param idMap keys are the original values and values are their replacements.
     */
    IdMapFilter(Map<String, String> idMap) {
        this.idMap = idMap;
    }
    
    public @Override void characters (char ch[], int start, int length) throws SAXException {
        charBuf.append(ch, start, length);
    }

    public @Override void startElement (String uri, String localName,
                            String qName, Attributes atts)
        throws SAXException
    {
        processCharBuf();
        Attributes newAtts = transformAttributes(atts);
        super.startElement (uri, localName, qName, newAtts);
    }

    public @Override void endElement (String uri, String localName,
                                String qName)
        throws SAXException
    {
        processCharBuf();
        super.endElement (uri, localName, qName);
        
    }

    private void processCharBuf() throws SAXException {
        String text = charBuf.toString();
        // The whole run must equal a key, whitespace included, so text holding an id among other
        // characters is left as is.
        String replacement = idMap.get(text);
        if(replacement != null) {
            text = replacement;
        }
        // Empty runs, such as between two adjacent tags, emit no characters event.
        if(text.length() > 0) {
            super.characters(text.toCharArray(), 0, text.length());
        }
        charBuf = new StringBuilder(128);
    }
    
    private Attributes transformAttributes(Attributes atts) {
        // Replacements go into a copy, leaving the incoming Attributes untouched.
        AttributesImpl attsCopy = new AttributesImpl(atts);
        for (int i=0; i<attsCopy.getLength(); i++) {
            String value = attsCopy.getValue(i);
            String replacement = idMap.get(value);
            if(replacement != null) {
                attsCopy.setValue(i, replacement);
            }
        }
        return attsCopy;
    }
}
