package io.lanrara.common.transformer;

import io.lanrara.common.jpa.domain.template.TemplateWeaver;

/**
 * Start-up hook of the platform: transforms the platform classes (the template state woven in by
 * {@link TemplateWeaver}) before the application context loads them. Calling it more than once is harmless.
 */
public final class PlatformClassTransformHelper {

    private PlatformClassTransformHelper() {
    }

    /**
     * Call before the application context loads the platform classes. All work is delegated to
     * TemplateWeaver.weave.
     */
    public static void initializeDefaultTransformedClasses() {
        TemplateWeaver.weave();
    }
}
