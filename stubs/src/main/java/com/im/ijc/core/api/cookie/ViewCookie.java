// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.cookie;

import com.im.df.api.ddl.DFView;

import org.openide.nodes.Node;

/** The view a node shows. */
public interface ViewCookie extends Node.Cookie {

    DFView getItem();
}
