/*
 * Imports a schema model from a file the user picks into the schema found among the selected
 * nodes. askForFile shows the open dialog and then a Yes/No warning. If the picked file has the
 * export archive extension, unzipToTmp unpacks it into a temporary directory and the SCHEMA.xml
 * inside is used instead. The resulting file is handed to DIFModelImport. One file chooser is
 * stored in a static field and reused across invocations.
 */
package com.im.df.exportimport;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.im.df.api.ddl.DFSchema;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class DIFModelImportAction extends AbstractDIFModelIOAction {
    
    private static final Logger LOG = Logger.getLogger(DIFModelImportAction.class.getName());

    /**
     * Created lazily by getFileChooser and shared by all instances, so the chooser reopens in the
     * directory the user last browsed.
     */
    private static JFileChooser fileChooser;
    
    @Override
    protected void performAction(Node[] nodes) {
        DFSchema schema = findSchema(nodes);
        if(schema != null) {
            importInto(schema);
        }
    }

    private void importInto(DFSchema schema) {
        try {
            File schemaFile = askForFile();
            if(schemaFile != null) {
                // The archive extension loses its leading dot, because Files.getFileExtension
                // returns the extension without it.
                String archiveExt = DIFModelExportAction.DEFAULT_ARCHIVE_EXT.startsWith(".")
                        ? DIFModelExportAction.DEFAULT_ARCHIVE_EXT.substring(1) : DIFModelExportAction.DEFAULT_ARCHIVE_EXT;
                Preconditions.checkState(!archiveExt.startsWith("."), "At this point, the extension should be stripped of the initial dot.");
                // Files.getFileExtension gives an empty string for a name without an extension, so
                // only names ending in the archive extension are unzipped; any other file is
                // imported directly as schema XML.
                if(archiveExt.equals(Files.getFileExtension(schemaFile.getPath()))) {
                    File tmpDir = unzipToTmp(schemaFile);
                    // SCHEMA.xml must sit at the archive root; otherwise the check below throws
                    // IllegalStateException.
                    schemaFile = new File(tmpDir, DIFModelXMLConstants.SCHEMA_FILE_NAME);
                    Preconditions.checkState(schemaFile.exists(), "There must be %s in the archive", DIFModelXMLConstants.SCHEMA_FILE_NAME);
                }
                DIFModelImport importer = new DIFModelImport(schema, schemaFile);
                importer.importSchema();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private static boolean showWarning() {
        String msg = NbBundle.getMessage(DIFModelImportAction.class, "MSG_WarningImportDanger");
        NotifyDescriptor.Confirmation dd = new NotifyDescriptor.Confirmation(msg, NotifyDescriptor.YES_NO_OPTION);
        return DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.YES_OPTION;
    }

    private static JFileChooser getFileChooser() {
        if(fileChooser == null) {
            fileChooser = FileSaveUtils.createFileChooser(JFileChooser.OPEN_DIALOG, "LBL_ImportSchemaTitle");
        }
        return fileChooser;
    }

    /**
     * Prompts the user to select a file to import.
     * @return null if the user canceled or did not confirm the dialog
     */
    private static File askForFile() {
        JFileChooser chooser = getFileChooser();
        if(chooser.showOpenDialog(WindowManager.getDefault().getMainWindow()) == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            // Declining the warning returns null, just as cancelling the chooser does.
            if(f != null && showWarning()) {
                return f;
            }
        }
        return null;
    }
    
    @Override
    public String getName() {
        return NbBundle.getMessage(DIFModelImportAction.class, "LBL_ImportModel");
    }

    private static File unzipToTmp(File zipFile) throws IOException {
        File dir = Files.createTempDir();
        // deleteOnExit deletes in reverse order of registration, so registering the directory
        // before its entries lets the files go first and the emptied directory last.
        dir.deleteOnExit();
        // The trailing separator makes the prefix test exact: for a directory /tmp/abc, an entry
        // resolving to /tmp/abcd/x would pass a bare prefix check but fails this one.
        String dirPath = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while(null != (entry = input.getNextEntry())) {
                File outFile = new File(dir, entry.getName());
                // refuse entries that would be written outside the temporary directory
                if(!outFile.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("Archive entry outside of target directory: " + entry.getName());
                }
                outFile.deleteOnExit();
                if(entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                // An archive need not list a directory entry before the files inside it, so parent
                // directories are created here.
                outFile.getParentFile().mkdirs();
                try(BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outFile))) {
                    // The zip stream signals end of data at the end of the current entry, so this
                    // copies only this entry's bytes.
                    ByteStreams.copy(input, os);
                }
            }
            return dir;
        }
    }
    
}
