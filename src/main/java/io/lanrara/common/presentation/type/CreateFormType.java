package io.lanrara.common.presentation.type;

/**
 * Whether a field appears on the admin create form: NONE (not shown), REQUIRED or OPTIONAL.
 */
public enum CreateFormType {
    /**
     * Default of CreateForm.type; the field stays off the create form.
     */
    NONE,
    REQUIRED,
    OPTIONAL
}
