// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.util;

import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.support.DFNewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DIFUtilities {

    private DIFUtilities() {
    }

    /** The item's capability of the given type, or null. */
    public static <T> T findCapability(DFItem item, Class<T> type) {
        for (DFCapability cap : item.getCapabilities()) {
            if (type.isInstance(cap)) {
                return type.cast(cap);
            }
        }
        return null;
    }

    /** The new type that creates items of the given type name, or null. The flag is not used here. */
    public static <T extends DFItem> DFNewType<T> findAppropriateNewType(List<DFNewType<T>> types, boolean interactive, String type) {
        for (DFNewType<T> nt : types) {
            if (nt.getTypeName().equals(type)) {
                return nt;
            }
        }
        return null;
    }

    /** The new types whose items have every required capability and no excluded one. */
    public static <T extends DFItem> List<DFNewType<T>> findAllAppropriateNewTypes(List<DFNewType<T>> types, boolean interactive,
            Class<? extends DFCapability>[] required, Class<? extends DFCapability>[] excluded) {
        List<DFNewType<T>> found = new ArrayList<>();
        for (DFNewType<T> nt : types) {
            if (Arrays.stream(required).allMatch(c -> creates(nt, c)) && Arrays.stream(excluded).noneMatch(c -> creates(nt, c))) {
                found.add(nt);
            }
        }
        return found;
    }

    private static boolean creates(DFNewType<?> nt, Class<?> capability) {
        for (Class<?> has : nt.getCapabilities()) {
            if (capability.isAssignableFrom(has)) {
                return true;
            }
        }
        return false;
    }
}
