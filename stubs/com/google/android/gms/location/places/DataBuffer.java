// Stand-in for Google Play services, a host that cannot run here: a list of results with their status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T> {
    private final Status status;
    private final List<T> items;

    DataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = items;
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    /**
     * Does nothing here; in Play services a released buffer can no longer be read.
     */
    public void release() {
    }
}
