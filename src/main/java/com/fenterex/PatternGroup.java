/*
 * Pairs an element list with a reversed flag and a count. equals and hashCode use only the list
 * and the flag, so groups that differ only in count are equal.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.List;

final class PatternGroup {
    private final int count;
    private final boolean reversed;
    private final List<Element> items;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PatternGroup)) {
            return false;
        }
        PatternGroup other = (PatternGroup) obj;
        return this.items.equals(other.items) && this.reversed == other.reversed;
    }

    PatternGroup(List<Element> items, int count, boolean reversed) {
        // The list is copied, so later changes to the caller's list do not affect this group.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.reversed = reversed;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.reversed).hashCode();
    }

    @Override
    public String toString() {
        return NativeLoader.decodeString(new byte[]{}, new byte[]{}) + this.items + NativeLoader.decodeString(new byte[]{}, new byte[]{});
    }

    List<Element> getItems() {
        // Returns the internal copy itself, so changing it changes what equals and hashCode
        // return.
        return this.items;
    }

    boolean matchesItems(List<Element> items) {
        // Ignores reversed, unlike equals.
        return this.items.equals(items);
    }

    int getCount() {
        return this.count;
    }
}
