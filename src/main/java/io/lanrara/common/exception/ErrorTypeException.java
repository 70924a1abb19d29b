package io.lanrara.common.exception;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

import org.apache.commons.lang3.StringUtils;

/**
 * An exception of a known error type; the error it carries becomes the error of the response.
 */
public class ErrorTypeException extends Exception {

    protected final ErrorType errorType;
    protected final ErrorDTO error;

    public ErrorTypeException(ErrorType errorType) {
        // The errorType must not be null; its description becomes the exception message.
        super(errorType.getDescription());
        this.errorType = errorType;
        this.error = new ErrorDTO(errorType);
    }

    public ErrorTypeException(ErrorType errorType, Throwable cause) {
        super(errorType.getDescription(), cause);
        this.errorType = errorType;
        this.error = new ErrorDTO(errorType);
    }

    /**
     * An error of the given type with a detail (e.g. the field in error) added to its message.
     */
    public ErrorTypeException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
        this.error = new ErrorDTO(errorType);
        // The detail is appended to the type's message: "Invalid value" with "email" gives
        // "Invalid value (email)". With no type message, the detail is used alone.
        if (StringUtils.isNotEmpty(message)) {
            this.error.setMessage(StringUtils.isEmpty(this.error.getMessage()) ? message : this.error.getMessage() + " (" + message + ")");
        }
    }

    /**
     * No error type here: getErrorType returns null, so callers read getError.
     */
    public ErrorTypeException(String message, ErrorDTO error) {
        super(message);
        this.errorType = null;
        this.error = error;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public ErrorDTO getError() {
        return error;
    }
}
