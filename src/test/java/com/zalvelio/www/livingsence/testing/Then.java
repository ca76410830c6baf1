/*
 * Adapts a Consumer to the server-call listener: success passes the result on to it, and any error
 * throws an AssertionError carrying the message.
 */
package com.zalvelio.www.livingsence.testing;

import com.zalvelio.www.livingsence.http.InterfaceFactory;

import java.util.function.Consumer;

/** A server-call listener for tests: hands on the result; an error fails the test. */
public class Then<T> implements InterfaceFactory.OnResultListener<T> {
    private final Consumer<T> then;

    public Then(Consumer<T> then) {
        this.then = then;
    }

    @Override
    public void onSuccess(T result) {
        then.accept(result);
    }

    @Override
    public void onError(int code, String msg) {
        throw new AssertionError(msg);
    }
}
