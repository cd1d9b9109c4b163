// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.actions;

import com.im.ijc.core.api.cookie.VertexStateCookie;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CookieAction;

/** An action on the vertex state of exactly one selected node; it runs on the invoking thread. */
public abstract class AbstractVertexStateCookieAction extends CookieAction {

    @Override
    protected int mode() {
        return MODE_EXACTLY_ONE;
    }

    @Override
    protected Class<?>[] cookieClasses() {
        return new Class<?>[]{VertexStateCookie.class};
    }

    protected VertexStateCookie findVS(Node[] activatedNodes) {
        return activatedNodes[0].getCookie(VertexStateCookie.class);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
