package io.lanrara.common.presentation.type;

/**
 * Tabs of the admin entity form (GENERAL: the default tab).
 */
public enum TabEnumType {
    /**
     * Default of ViewTab.type, the tab fields go to unless set.
     */
    GENERAL,
    STATUS,
    ADVANCED,
    HISTORY
}
