/*
 * Describes one error as a type code, a message and an HTTP status number, and can be built empty,
 * from an ErrorType, or from any Throwable. The Throwable constructor copies the three fields of
 * the ErrorDTO that an ErrorTypeException carries; for any other throwable, or one whose error is
 * null, it reports an internal error.
 */
package io.lanrara.common.exception.error;

import io.lanrara.common.exception.ErrorTypeException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

/**
 * The error carried in a response: type code, message and HTTP status.
 */
public class ErrorDTO {

    public static final String INTERNAL_ERROR = "INTERNAL_SERVER_ERROR";

    protected String type;
    protected String message;
    /**
     * Defaults to 500, so the no-argument and plain-Throwable constructors report a server error
     * unless setStatus changes it.
     */
    protected int status = HttpStatus.INTERNAL_SERVER_ERROR.value();

    public ErrorDTO() {
    }

    public ErrorDTO(ErrorType errorType) {
        this.type = errorType.getType();
        // Uses the friendly type when the description is null or empty.
        this.message = StringUtils.defaultIfEmpty(errorType.getDescription(), errorType.getFriendlyType());
        this.status = errorType.getStatus();
    }

    /**
     * The error of an exception: an ErrorTypeException gives its own error, any other exception is an internal error.
     */
    public ErrorDTO(Throwable throwable) {
        if (throwable instanceof ErrorTypeException && ((ErrorTypeException) throwable).getError() != null) {
            ErrorDTO error = ((ErrorTypeException) throwable).getError();
            this.type = error.getType();
            this.message = error.getMessage();
            this.status = error.getStatus();
        } else {
            this.type = INTERNAL_ERROR;
            // For example, a NullPointerException with no message gives
            // java.lang.NullPointerException as the message; a null throwable leaves the message
            // null.
            this.message = throwable == null ? null
                    : StringUtils.defaultIfEmpty(throwable.getMessage(), throwable.getClass().getName());
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ErrorDTO{type='" + type + "', message='" + message + "', status=" + status + "}";
    }
}
