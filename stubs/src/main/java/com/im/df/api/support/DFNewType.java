// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A kind of item that can be created: fill in its options, then create. Each creation starts
 * from fresh options.
 */
public final class DFNewType<T extends DFItem> {

    private final String typeName;
    private final List<Class<?>> capabilities;
    private final Supplier<?> optionsFactory;
    private final Function<Object, T> factory;
    private Object options;

    /**
     * @param typeName the type name of the created items
     * @param factory creates the item from the options and adds it to its container
     * @param capabilities the capability types every created item has
     */
    @SuppressWarnings("unchecked")
    public <O> DFNewType(String typeName, Supplier<O> optionsFactory, Function<O, T> factory, Class<?>... capabilities) {
        this.typeName = typeName;
        this.optionsFactory = optionsFactory;
        this.factory = (Function<Object, T>) factory;
        this.capabilities = Arrays.asList(capabilities);
    }

    public String getTypeName() {
        return typeName;
    }

    public List<Class<?>> getCapabilities() {
        return capabilities;
    }

    public Object getOptions() {
        if (options == null) {
            options = optionsFactory.get();
        }
        return options;
    }

    public Collection<T> create(DFEnvironmentRW env) {
        T item = factory.apply(getOptions());
        options = null;
        return Collections.singletonList(item);
    }
}
