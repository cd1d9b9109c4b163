// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.cookie;

import com.im.df.api.ddl.DFItem;

import org.openide.nodes.Node;

/** The item a node shows. */
public interface DFItemCookie<T extends DFItem> extends Node.Cookie {

    T getItem();
}
