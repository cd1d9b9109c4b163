// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.df.api.support.DFNewTypeWellKnownOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** An item of the model: it has an id of its own, a type name and belongs to one schema. */
public abstract class DFItem {

    private final String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private final String type;
    private final String name;
    private final String description;
    private final List<DFCapability> capabilities = new ArrayList<>();

    protected DFItem(String type, DFNewTypeWellKnownOptions.SingleDFItem options) {
        this.type = type;
        this.name = options.getNewDFItemName();
        this.description = options.getDescription() == null ? "" : options.getDescription();
    }

    public abstract DFSchema getSchema();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /** The item's own list: the host adds capabilities to it. */
    public List<DFCapability> getCapabilities() {
        return capabilities;
    }
}
