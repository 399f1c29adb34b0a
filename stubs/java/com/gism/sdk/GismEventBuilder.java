/*
 * Stand-in for the Gism (attribution) SDK, which can't be had here: the members that GismManager
 * calls. It sends nothing anywhere.
 */
package com.gism.sdk;

/** Builds the register and pay events; build() hands back the event itself. */
public class GismEventBuilder {

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder();
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder();
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return this;
    }

    public GismEventBuilder registerType(String type) {
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        return this;
    }

    public GismEventBuilder build() {
        return this;
    }
}
