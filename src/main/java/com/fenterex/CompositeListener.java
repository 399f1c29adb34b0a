package com.fenterex;

/**
 * Aggregates multiple {@link Listener} instances and fans out events to each.
 * 多监听器聚合
 */
public class CompositeListener implements Listener {

    public Listener[] listeners;

    public CompositeListener(Listener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void handle(Payload payload) {
        for (Listener listener : listeners) {
            listener.handle(payload);
        }
    }

    @Override
    public void handle(PairSource pairSource) {
        for (Listener listener : listeners) {
            listener.handle(pairSource);
        }
    }

    @Override
    public void handle(XmlEndTag tag) {
        for (Listener listener : listeners) {
            listener.handle(tag);
        }
    }

    @Override
    public void handle(PairSink pairSink) {
        for (Listener listener : listeners) {
            listener.handle(pairSink);
        }
    }
}
