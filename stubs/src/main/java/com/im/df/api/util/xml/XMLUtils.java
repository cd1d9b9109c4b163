// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.util.xml;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import org.openide.util.Lookup;

public final class XMLUtils {

    private XMLUtils() {
    }

    public static DocumentBuilderFactory createDocumentBuilderFactoryInstance() {
        return DocumentBuilderFactory.newInstance();
    }

    public static TransformerFactory createTransformerFactoryInstance() {
        return TransformerFactory.newInstance();
    }

    /** The bean as XML text, written by java.beans.XMLEncoder; the context is not needed here. */
    public static String saveBean(Object bean, Lookup context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0)) {
            encoder.writeObject(bean);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
