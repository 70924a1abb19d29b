package io.lanrara.common.extension;

/**
 * Carries the result of an extension call from the handler that produced it back to the caller.
 */
public class ExtensionResultHolder<T> {

    /**
     * Stays null until a handler stores a result, e.g. after the no-argument constructor.
     */
    protected T result;

    public ExtensionResultHolder() {
    }

    public ExtensionResultHolder(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
