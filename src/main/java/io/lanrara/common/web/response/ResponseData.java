/*
 * Wraps a ResponseWrapper body in a Spring ResponseEntity with an HTTP status. The data and error
 * of the body can be read directly, without unwrapping it; each accessor returns null when no body
 * is set.
 */
package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/**
 * A response whose body is a {@link ResponseWrapper}; built by {@link ResponseHelper}.
 */
public class ResponseData<T> extends ResponseEntity<ResponseWrapper<T>> {

    public ResponseData(ResponseWrapper<T> body, HttpStatusCode status) {
        super(body, status);
    }

    public ResponseData(ResponseWrapper<T> body) {
        // With only a body, the status is 200 OK.
        this(body, HttpStatus.OK);
    }

    public T getData() {
        return hasBody() ? getBody().getData() : null;
    }

    public ErrorDTO getError() {
        return hasBody() ? getBody().getError() : null;
    }

    public boolean isError() {
        return getError() != null;
    }
}
