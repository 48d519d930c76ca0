package com.milavia;

/**
 * Link in a chain of ad steps, each pointing to the one after it.
 */
@SuppressWarnings("WeakerAccess")
public interface AdSequencer {

    /**
     * Sets the sequencer that follows this one in the chain.
     */
    void setNext(AdSequencer end);

    void reset();

    void load();

    void show();

    void close();
}
