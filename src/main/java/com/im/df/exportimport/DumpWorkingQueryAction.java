/*
 * Writes the working query of the selected vertex state's result set to a file the user chooses.
 * XMLUtils.saveBean serializes the query with the data tree's schema in the lookup.
 * FileSaveUtils.exportTextFile then proposes workingQuery.xml and asks before overwriting. I/O
 * failures are rethrown unchecked.
 */
package com.im.df.exportimport;

import com.im.df.api.dml.DFResultSet;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.util.xml.XMLUtils;
import com.im.ijc.core.api.actions.AbstractVertexStateCookieAction;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

public class DumpWorkingQueryAction extends AbstractVertexStateCookieAction {

    @Override
    protected void performAction(Node[] activatedNodes) {
        DFResultSet rs = findVS(activatedNodes).getResultSet();
        try {
            DFTermExpression workingQuery = rs.getWorkingQuery();
            String xml = XMLUtils.saveBean(workingQuery, Lookups.fixed(rs.getDataTree().getSchema()));

            FileSaveUtils.exportTextFile(xml, "workingQuery", ".xml", "LBL_ExportQueryTitle");
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DumpWorkingQueryAction.class, "DumpWorkingQueryAction.lbl.actionName");
    }
    
}
