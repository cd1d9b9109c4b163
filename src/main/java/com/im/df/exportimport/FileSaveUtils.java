package com.im.df.exportimport;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Common utility for actions that save content (schema model, view
 * configuration, query, etc.) to a file.
 */
public class FileSaveUtils {

    /**
     * The last directory confirmed in a save dialog is shared by every export that uses this
     * class.
     */
    private static File WORKING_DIR;

    public static void exportTextFile(final String text, String proposedName, String defaultExt, String fileChooserTitleKey) throws IOException {
        exportToFile(proposedName, defaultExt, fileChooserTitleKey, new ExportCallback() {
            @Override
            public void doExport(File selected) throws IOException {
                try(BufferedWriter writer = new BufferedWriter(new FileWriter(selected, StandardCharsets.UTF_8))) {
                    writer.write(text);
                }
            }
        });
    }

    /**
     * Convenience method for exporting to various file types. The callback
     * should actually provide the contents to save.
     *
     * @param proposedName The base, proposed file name to save to (no
     * extension)
     * @param defaultExt The extension, default file-type to use
     * @param fileChooserTitleKey This is the file chooser title, from the
     * resource bundle
     * @param callback This callback will be used to get the contents for the
     * file.
     * @throws IOException
     */
    public static void exportToFile(String proposedName, String defaultExt, String fileChooserTitleKey, ExportCallback callback) throws IOException {
        // The Swing dialogs below must run on the event dispatch thread. Any other thread fails
        // here with an IllegalStateException.
        Preconditions.checkState(EventQueue.isDispatchThread(), "Must be called from EDT.");
        JFileChooser chooser = createFileChooser(JFileChooser.SAVE_DIALOG, fileChooserTitleKey);
        if(WORKING_DIR != null) {
            chooser.setCurrentDirectory(WORKING_DIR);
        }
        String fileName = proposedName + defaultExt;
        // The chooser is pre-filled with the proposed name in the current directory, for example
        // "workingQuery" plus ".xml" gives "workingQuery.xml".
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory().getPath() + File.separator + fileName));
        if (chooser.showSaveDialog(WindowManager.getDefault().getMainWindow()) == JFileChooser.APPROVE_OPTION) {
            // The directory is remembered as soon as the dialog is approved, even if the overwrite
            // is then declined.
            WORKING_DIR = chooser.getCurrentDirectory();
            File f = chooser.getSelectedFile();
            if (f.exists()) {
                NotifyDescriptor.Confirmation dd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(DIFModelExportAction.class, "MSG_ConfirmOverwrite", f.getPath()),
                        NbBundle.getMessage(DIFModelExportAction.class, "TITLE_Overwrite"), NotifyDescriptor.YES_NO_OPTION);
                // Declining the overwrite returns without calling the callback, so an existing
                // file is left untouched.
                if (DialogDisplayer.getDefault().notify(dd) != DialogDescriptor.YES_OPTION) {
                    return;
                }
            }
            callback.doExport(f);
        }
    }

    public static JFileChooser createFileChooser(int dialogType, String titleKey) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(dialogType);
        fileChooser.setDialogTitle(NbBundle.getMessage(AbstractDIFModelIOAction.class, titleKey));
        return fileChooser;
    }
    
    /**
     * Allows exporting to various file types in the context of an export TO FILE operation.
     */
    public static interface ExportCallback {
        void doExport(File selected) throws IOException;
    }

}
