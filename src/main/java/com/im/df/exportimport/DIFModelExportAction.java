/*
 * Handles the user's request to export the selected schema. It resolves the schema through
 * findSchema and asks FileSaveUtils for a target file. It then hands the schema and file to a
 * background runner, which writes a zip archive. The archive holds the schema XML from
 * DIFModelExport as one entry, followed by whatever ViewsExport writes to the same stream.
 */
package com.im.df.exportimport;

import com.im.commons.progress.UIBackgroundRunnerRO;
import com.im.df.api.ddl.DFSchema;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Exports current {@link DFSchema} schema to file.
 *
 */
public final class DIFModelExportAction extends AbstractDIFModelIOAction {

    /**
     * The archive extension passed to the file chooser helper, distinct from the inherited XML
     * extension used for the entry format.
     */
    static final String DEFAULT_ARCHIVE_EXT = ".zip";

    @Override
    protected void performAction(Node[] activatedNodes) {
        final DFSchema schema = findSchema(activatedNodes);
        // When no schema can be found the action simply does nothing.
        if (schema != null) {
            try {
                // Passes the schema name, the archive extension and a bundle key for the dialog
                // title. The callback receives the chosen file.
                FileSaveUtils.exportToFile(schema.getName(), DEFAULT_ARCHIVE_EXT, "LBL_ExportSchemaTitle", new FileSaveUtils.ExportCallback() {
                    @Override
                    public void doExport(File selected) throws IOException {
                        // The runner does the actual writing, so doExport itself only starts it.
                        new ExportRunner(schema, selected).start();
                    }
                });
            } catch (IOException ex) {
                // Any IOException from choosing the file is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Helper class for asynchronous export in separate thread. Controls progress
     * dialog.
     */
    private final class ExportRunner extends UIBackgroundRunnerRO {

        private final DFSchema schema;
        private final File file;

        private ExportRunner(DFSchema schema, File file) {
            super(NbBundle.getMessage(DIFModelExportAction.class, "MSG_ExportingSchema"), false);
            this.schema = schema;
            this.file = file;
        }

        @Override
        public void phase1InRequestProcessor() {
            try {
                export();
            } catch (IOException ex) {
                // will not happen
                throw new RuntimeException(ex);
            }
        }

        private void export() throws IOException {
            // Try-with-resources closes the zip stream on every path, which finishes the archive
            // and the underlying file stream.
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                final DIFModelExport exporter = new DIFModelExport(schema);
                // The schema XML must be written inside its own entry, opened before writing and
                // closed before ViewsExport adds further content to the same stream.
                out.putNextEntry(new ZipEntry(DIFModelXMLConstants.SCHEMA_FILE_NAME));
                exporter.export(out);
                out.closeEntry();
                final ViewsExport viewsExporter = new ViewsExport(schema);
                viewsExporter.export(out);
            }
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DIFModelExportAction.class, "LBL_ExportModel");
    }
}
