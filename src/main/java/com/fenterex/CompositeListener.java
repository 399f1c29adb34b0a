/*
 * Forwards each of the four XML events it receives to every wrapped Listener in array order, so
 * all listeners see events in the same sequence.
 */
package com.fenterex;

/**
 * Aggregates multiple {@link Listener} instances and fans out events to each.
 * 多监听器聚合
 */
public class CompositeListener implements Listener {

    /**
     * The varargs array is stored as passed and is public, so changes to it affect later
     * dispatches. A null element throws when reached, after the earlier listeners have already
     * run.
     */
    public Listener[] listeners;

    public CompositeListener(Listener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void handle(XmlCData cdata) {
        for (Listener listener : listeners) {
            listener.handle(cdata);
        }
    }

    @Override
    public void handle(XmlEndNamespace endNamespace) {
        for (Listener listener : listeners) {
            listener.handle(endNamespace);
        }
    }

    @Override
    public void handle(XmlEndTag tag) {
        for (Listener listener : listeners) {
            listener.handle(tag);
        }
    }

    @Override
    public void handle(XmlStartNamespace startNamespace) {
        for (Listener listener : listeners) {
            listener.handle(startNamespace);
        }
    }
}
