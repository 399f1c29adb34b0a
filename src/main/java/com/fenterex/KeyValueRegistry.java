/*
 * Tracks namespace prefix-to-URI bindings from XML start and end namespace events. addEntry
 * records each binding in two lists: the live list that URI lookups search, and a pending list.
 * drainPending hands out the pending bindings once and then clears them. removeEntry drops a
 * matching binding from both lists, matching by KeyValue.equals on prefix and URI.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class KeyValueRegistry {

    private final List<KeyValue> entries = new ArrayList<>();
    private final List<KeyValue> pendingEntries = new ArrayList<>();

    public KeyValueRegistry() {
    }


    /**
     * Returns the prefix of the earliest-added entry whose URI equals the value. It returns null
     * when the value is null or no entry matches.
     */
    public String getKey(String value) {
        String result = null;
        if (value == null) {
            return result;
        }
        for (KeyValue entry : entries) {
            if (entry.value.equals(value)) {
                result = entry.key;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a copy of the pending bindings and clears them, so each binding is reported once.
     * With none pending it returns Collections.emptyList(), which is immutable.
     */
    public List<KeyValue> drainPending() {
        List<KeyValue> newEntries;
        if (!pendingEntries.isEmpty()) {
            newEntries = new ArrayList<>();
            newEntries.addAll(pendingEntries);
            pendingEntries.clear();
        } else {
            newEntries = Collections.emptyList();
        }
        return newEntries;
    }

    public void removeEntry(final XmlEndNamespace namespace) {
        KeyValue keyValue = new KeyValue(namespace.getPrefix(), namespace.getUri());
        // List.remove deletes only the first equal entry, so a binding added twice stays in the
        // list once.
        entries.remove(keyValue);
        pendingEntries.remove(keyValue);
    }

    public void addEntry(XmlStartNamespace namespace) {
        KeyValue keyValue = new KeyValue(namespace.getPrefix(), namespace.getUri());
        entries.add(keyValue);
        pendingEntries.add(keyValue);
    }

public static class KeyValue {

    private final String key;
    private final String value;

    private KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact class check means a subclass instance never compares equal.
        if (other == null || KeyValue.class != other.getClass()) {
            return false;
        }
        KeyValue otherEntry = (KeyValue) other;
        if (key == null && otherEntry.key != null) {
            return false;
        }
        if (value == null && otherEntry.value != null) {
            return false;
        }
        if (key != null && !key.equals(otherEntry.key)) {
            return false;
        }
        if (value != null && !value.equals(otherEntry.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // hashCode dereferences both key and value, so both must be non-null here.
        int result = key.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}

}
