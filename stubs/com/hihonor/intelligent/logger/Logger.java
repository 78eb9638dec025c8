package com.hihonor.intelligent.logger;

/**
 * Stand-in for the intelligent voice kit's logger interface (the kit's class is not in the
 * tree); the same as the doc AI kit's Logger in the tree.
 */
public interface Logger {
    /**
     * info log
     *
     * @param message log content
     */
    void info(String message);

    /**
     * warn log
     *
     * @param message log content
     */
    void warn(String message);

    /**
     * debug log
     *
     * @param message log content
     */
    void debug(String message);

    /**
     * error log
     *
     * @param message log content
     */
    void error(String message);

    /**
     * error log
     *
     * @param methodName method name
     * @param message log content
     * @param throwable exception
     */
    void error(String methodName, String message, Throwable throwable);

    /**
     * error log
     *
     * @param message log content
     * @param throwable exception
     */
    void error(String message, Throwable throwable);
}
