package io.lanrara;

import io.lanrara.common.jpa.domain.template.TemplateWeaver;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Weaves the template state into the platform classes before the test classes are discovered (and load them).
 */
public class TemplateWeavingListener implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs once per launcher session, before any test class has been loaded.
        TemplateWeaver.weave();
    }
}
