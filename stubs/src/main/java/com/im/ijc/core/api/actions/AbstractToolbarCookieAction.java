// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijc.core.api.actions;

import org.openide.util.actions.CookieAction;

/** A cookie action that the host may also place in a toolbar. */
public abstract class AbstractToolbarCookieAction extends CookieAction {
}
