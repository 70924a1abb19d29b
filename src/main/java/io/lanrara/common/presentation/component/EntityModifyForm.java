package io.lanrara.common.presentation.component;

import java.io.Serializable;

/**
 * Request of a batch modification of entities from the admin list (see {@code @ModifyAll}).
 * The customer service takes it but does not read it yet, so it carries nothing.
 */
public class EntityModifyForm implements Serializable {
}
