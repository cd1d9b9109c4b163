// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.cookie;

import com.im.df.api.dml.DFResultSet;

import org.openide.nodes.Node;

/** The state of a data tree vertex that a node shows: its result set. */
public interface VertexStateCookie extends Node.Cookie {

    DFResultSet getResultSet();
}
