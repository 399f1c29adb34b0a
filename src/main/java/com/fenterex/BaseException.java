/*
 * Base of the checked reading exceptions; with captureStackTrace false, subclasses hand out one
 * shared instance with an empty stack trace.
 */
package com.fenterex;

/**
 * 读码过程中的受检异常基类；不收集调用栈时，子类复用同一个实例。
 */
public abstract class BaseException extends Exception {

    protected static final boolean captureStackTrace = false;
    protected static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    protected BaseException() {
    }
}
