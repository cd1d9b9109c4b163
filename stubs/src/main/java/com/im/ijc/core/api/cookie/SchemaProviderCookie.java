// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.cookie;

import com.im.df.api.DFSchemaProvider;

import org.openide.nodes.Node;

/** The schema provider a node shows. */
public interface SchemaProviderCookie extends Node.Cookie {

    DFSchemaProvider getSchemaProvider(boolean create);
}
