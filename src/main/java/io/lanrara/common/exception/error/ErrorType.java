package io.lanrara.common.exception.error;

/**
 * An error kind: the enum-like error type classes (subclasses of EnumType) implement it.
 * The type, friendlyType and description come from EnumType; getStatus is the HTTP status of the error.
 */
public interface ErrorType {

    /**
     * These three come from EnumType, so an implementing type need not declare them itself.
     */
    String getType();

    String getFriendlyType();

    String getDescription();

    /** HTTP status code answered for this error */
    int getStatus();
}
