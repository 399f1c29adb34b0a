/*
 * Stand-in for the ByteDance AppLog (attribution) SDK, which can't be had here: the members that
 * AppLogManager calls. It sends nothing anywhere.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
