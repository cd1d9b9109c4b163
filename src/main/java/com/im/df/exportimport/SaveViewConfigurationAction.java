/*
 * Saves the configuration text of the one view selected through a ViewCookie to a file the user
 * picks, proposing the view name plus .xml. The action runs synchronously, and
 * FileSaveUtils.exportToFile, reached through exportTextFile, requires the event dispatch thread.
 */
package com.im.df.exportimport;

import com.im.df.api.ddl.DFView;
import com.im.ijc.core.api.actions.AbstractToolbarCookieAction;
import com.im.ijc.core.api.cookie.ViewCookie;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Saves the configuration of the selected view to a file.
 */
public class SaveViewConfigurationAction extends AbstractToolbarCookieAction {
    
    private static final String DEFAULT_EXT = ".xml";

    @Override
    protected int mode() {
        // Enabled only when exactly one node with a ViewCookie is selected.
        return CookieAction.MODE_EXACTLY_ONE;
    }

    @Override
    protected Class<?>[] cookieClasses() {
        return new Class[]{ViewCookie.class};
    }

    @Override
    protected void performAction(Node[] activatedNodes) {
        DFView view = findView(activatedNodes);
        if(view != null) {
            String config = view.getItemContent().getConfiguration();
            try {
                FileSaveUtils.exportTextFile(config, view.getName(), DEFAULT_EXT, "LBL_SaveViewConfigTitle");
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SaveViewConfigurationAction.class, "NAME_saveViewConfig");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    /**
     * Returns null unless exactly one node is given and it holds a ViewCookie; performAction then
     * does nothing.
     */
    private static DFView findView(Node[] activatedNodes) {
        if(activatedNodes.length == 1) {
            ViewCookie viewCookie = activatedNodes[0].getCookie(ViewCookie.class);
            if(viewCookie != null) {
                return viewCookie.getItem();
            }
        }
        return null;
    }
}
