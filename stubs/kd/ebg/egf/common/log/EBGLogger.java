// Replacement for the framework's logger, over slf4j.
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {

    private static final EBGLogger instance = new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return instance;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void infoRequest(String format, Object... args) {
        logger.info(format, args);
    }

    public void infoResponse(String format, Object... args) {
        logger.info(format, args);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void monitorInfo(String message) {
        logger.info(message);
    }
}
