/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    private Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public static Log getLog(Class<?> theClass) {
        return new Log(theClass.getName());
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void warn(String message, Throwable error) {
        logger.log(Level.WARNING, message, error);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.SEVERE, message, error);
    }
}
