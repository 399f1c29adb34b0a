/*
 * Implements SdkCallbacks.Listener and only holds the SdkInitializer passed at construction.
 */
package com.fenterex;

class CallbackHolder implements SdkCallbacks.Listener {
    final SdkInitializer target;

    CallbackHolder(final SdkInitializer target) {
        this.target = target;
    }

}
