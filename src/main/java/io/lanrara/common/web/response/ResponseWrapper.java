package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

/**
 * The body of every response: the data, or the error when the request failed.
 */
public class ResponseWrapper<T> {

    protected T data;
    protected ErrorDTO error;

    /**
     * Body for void responses: both data and error stay null, so isError is false.
     */
    public ResponseWrapper() {
    }

    public ResponseWrapper(T data) {
        this.data = data;
    }

    /**
     * Data may be kept alongside an error; isError depends only on the error.
     */
    public ResponseWrapper(T data, ErrorDTO error) {
        this.data = data;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    /** true when the request failed (the "error" JSON property is the ErrorDTO of getError) */
    public boolean isError() {
        return error != null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{data=" + data + ", error=" + error + "}";
    }
}
