/*
 * Base for actions that export or import a whole DF model: they act on exactly one selected node
 * that carries either a DF item cookie or a schema provider cookie. findSchema turns that node
 * into its DFSchema, and subclasses use it from performAction.
 */
package com.im.df.exportimport;

import com.im.commons.progress.DFFeedback;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.DFSchemaProviders;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.ijc.core.api.cookie.DFItemCookie;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CookieAction;

/**
 * Base class for exporting/importing whole DF model.
 *
 */
public abstract class AbstractDIFModelIOAction extends CookieAction {

    static final String DEFAULT_EXT = ".xml";

    /**
     * With exactly-one mode, the action is enabled only when a single node carrying one of the
     * cookies is selected, so findSchema can rely on activatedNodes[0].
     */
    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    @Override
    protected Class<?>[] cookieClasses() {
        return new Class<?>[]{DFItemCookie.class, SchemaProviderCookie.class};
    }

    /**
     * Tries the item cookie first and returns the schema that owns the item. Otherwise it falls
     * back to the schema provider, connecting to it automatically with a feedback sink that
     * discards progress. Returns null when neither path yields a schema, so callers must check for
     * null.
     */
    protected DFSchema findSchema(Node[] activatedNodes) {
        // given the selected node(s), find the associated schema
        // assume underlying DFItem or DFSchemaProvider
        DFItemCookie<?> itemCookie = activatedNodes[0].getCookie(DFItemCookie.class);
        if (itemCookie != null) {
            DFItem dfItem = itemCookie.getItem();
            DFSchema ds = DFSchemas.find(dfItem);
            if (ds != null) {
                return ds;
            }
        }

        SchemaProviderCookie spCookie = activatedNodes[0].getCookie(SchemaProviderCookie.class);
        if (spCookie != null) {
            // The provider is requested with true, and the connection runs synchronously inside
            // this call.
            DFSchemaProvider sp = spCookie.getSchemaProvider(true);
            DFSchema ds = DFSchemaProviders.connectAutomatically(sp, DFFeedback.DEV_NULL);
            if (ds != null) {
                return ds;
            }
        }

        // unable to locate the schema -- abort
        return null;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False makes performAction run synchronously in the invoking thread rather than in a
     * background request processor.
     */
    @Override
    protected boolean asynchronous() {
        return false;
    }
}
