package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/**
 * A list response whose body is a {@link ResponseListWrapper}; built by {@link ResponseHelper}.
 */
public class ResponseListData<T, S> extends ResponseEntity<ResponseListWrapper<T, S>> {

    public ResponseListData(ResponseListWrapper<T, S> body, HttpStatusCode status) {
        super(body, status);
    }

    public ResponseListData(ResponseListWrapper<T, S> body) {
        this(body, HttpStatus.OK);
    }

    /** the items of the page */
    public List<T> getData() {
        // Null when the response has no body.
        return hasBody() ? getBody().getData() : null;
    }

    public ErrorDTO getError() {
        return hasBody() ? getBody().getError() : null;
    }

    /**
     * True only when the body carries an error. The status code is not consulted.
     */
    public boolean isError() {
        return getError() != null;
    }
}
