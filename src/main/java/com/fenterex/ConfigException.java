/*
 * An unchecked exception that carries only a message.
 */
package com.fenterex;

public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
