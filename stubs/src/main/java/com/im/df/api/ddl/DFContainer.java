// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.df.api.support.DFNewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Items of one kind, with the new types that create them; listeners hear of each added item. */
public final class DFContainer<T extends DFItem> {

    private final List<T> items = new ArrayList<>();
    private final List<DFNewType<T>> newTypes = new ArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public List<DFNewType<T>> getNewTypes() {
        return Collections.unmodifiableList(newTypes);
    }

    public T findItemById(String id) {
        for (T item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    void addNewType(DFNewType<T> type) {
        newTypes.add(type);
    }

    <I extends T> I add(I item) {
        items.add(item);
        for (ChangeListener l : listeners) {
            l.stateChanged(new ChangeEvent(this));
        }
        return item;
    }
}
