/*
 * Logs a Spring StopWatch's timing table at debug level, noting a still-running task first.
 */
package io.lanrara.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

public final class StopWatchUtil {

    private static final Logger log = LoggerFactory.getLogger(StopWatchUtil.class);

    private StopWatchUtil() {
    }

    /**
     * Logs the task timings of the stop watch (debug level).
     */
    public static void print(StopWatch stopWatch) {
        // Returns early when debug is off, so prettyPrint's table is never built.
        if (stopWatch == null || !log.isDebugEnabled()) {
            return;
        }
        // Otherwise the running task would be missing from the printed table.
        if (stopWatch.isRunning()) {
            log.debug("[{}] task '{}' still running", stopWatch.getId(), stopWatch.currentTaskName());
        }
        log.debug(stopWatch.prettyPrint());
    }
}
