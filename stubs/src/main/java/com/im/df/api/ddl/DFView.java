// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewView;

/** A view (a form) of a data tree; its content is its configuration text. */
public class DFView extends DFItem {

    private final DFDataTree dataTree;
    private final ItemContent itemContent = new ItemContent();

    DFView(DFDataTree dataTree, String type, NewView options) {
        super(type, options);
        this.dataTree = dataTree;
    }

    @Override
    public DFSchema getSchema() {
        return dataTree.getSchema();
    }

    public ItemContent getItemContent() {
        return itemContent;
    }

    public static final class ItemContent {

        /** A new view is empty. */
        private String configuration = "<view/>";

        public String getConfiguration() {
            return configuration;
        }

        public void setConfiguration(String configuration, DFEnvironmentRW env) {
            this.configuration = configuration;
        }
    }
}
