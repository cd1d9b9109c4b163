/*
 * Writes each view of every data tree in a schema into a zip stream as its own entry,
 * views/<id>.xml, holding the view configuration encoded as UTF-8. The caller owns the stream:
 * export adds and closes entries but never finishes or closes the stream itself.
 */
package com.im.df.exportimport;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ViewsExport {

    /** The folder for the views content zip entries */
    public static final String FOLDER = "views";
    
    private final DFSchema schema;

    public static String getUniqueName(DFView view) {
        return FOLDER + '/' + view.getId() + ".xml"; // NOI18N
    }

    public ViewsExport(DFSchema schema) {
        this.schema = schema;
    }

    /**
     * Exports all views of a schema to the zip stream.
     */
    public void export(ZipOutputStream out) throws IOException {
        for(DFDataTree dt : schema.getDataTrees().getItems()) {
            for(DFView view : dt.getViews().getItems()) {
                out.putNextEntry(new ZipEntry(getUniqueName(view)));
                out.write(view.getItemContent().getConfiguration().getBytes(DIFModelXMLConstants.VIEW_CONTENT_CHARSET));
                out.closeEntry();
            }
        }
    }
    
}
