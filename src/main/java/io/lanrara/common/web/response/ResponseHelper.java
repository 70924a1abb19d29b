/*
 * Static factories that build ResponseData and ResponseListData. The HTTP status comes from the
 * error carried in the body: 200 when there is none, otherwise the error's own status as checked
 * by statusOf.
 */
package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;

/**
 * Builds the responses: 200 with the data, or the status of the error with the error in the body.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    public static <T> ResponseData<T> result(T data) {
        return new ResponseData<>(new ResponseWrapper<>(data), HttpStatus.OK);
    }

    public static <T> ResponseData<T> result(T data, ErrorDTO error) {
        return new ResponseData<>(new ResponseWrapper<>(data, error), statusOf(error));
    }

    /**
     * Turns the exception into an ErrorDTO with null data, so the status of the response is the
     * status that ErrorDTO reports, through statusOf.
     */
    public static <T> ResponseData<T> result(Exception e) {
        return result(null, new ErrorDTO(e));
    }

    public static ResponseData<Void> returnVoid() {
        return new ResponseData<>(new ResponseWrapper<>(), HttpStatus.OK);
    }

    public static <T, S> ResponseListData<T, S> resultList(ResponseListWrapper<T, S> wrapper) {
        return new ResponseListData<>(wrapper, statusOf(wrapper.getError()));
    }

    public static <T, S> ResponseListData<T, S> resultList(List<T> list, ErrorDTO error) {
        // The whole list becomes a single page: totalCount is its size and totalPage is 1. A null
        // list leaves the empty page made by the wrapper constructor, with both totals at zero;
        // the error is set either way.
        ResponseListWrapper<T, S> wrapper = new ResponseListWrapper<>();
        if (list != null) {
            list.forEach(wrapper::addListItem);
            wrapper.setTotalCount(list.size());
            wrapper.setTotalPage(1);
        }
        wrapper.setError(error);
        return resultList(wrapper);
    }

    /** 200 without error, else the status of the error (500 when it has none) */
    static HttpStatusCode statusOf(ErrorDTO error) {
        if (error == null) {
            return HttpStatus.OK;
        }
        int status = error.getStatus();
        // Only values from 100 to 999 go to HttpStatusCode.valueOf, and anything else falls back
        // to 500. For example, status 404 gives 404, while status 0 or 1200 gives 500.
        return status >= 100 && status <= 999 ? HttpStatusCode.valueOf(status) : HttpStatus.INTERNAL_SERVER_ERROR;
    }
}
