/*
 * Stand-in for the Live2D Cubism framework, which no package registry serves. It keeps only the
 * life cycle that the app's Live2D layer drives (start up, initialize, dispose, clean up), its
 * options and the id manager that exists while the framework is initialized. Models are not
 * parsed or rendered here: the app's own LAppModel draws a plain placeholder.
 */
package com.live2d.sdk.cubism.framework;

public final class CubismFramework {

    /** Receives the framework's log lines. */
    public interface LogFunction {
        void print(String message);
    }

    /** Log levels, least severe first; messages below the option's level are dropped. */
    public enum LogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, OFF }

    /** Settings handed to startUp. */
    public static final class Option {
        public LogFunction logFunction;
        public LogLevel loggingLevel = LogLevel.INFO;
    }

    /** Exists while the framework is initialized; the app only checks for it. */
    public static final class IdManager {
    }

    private static Option option;
    private static boolean started;
    private static IdManager idManager;

    private CubismFramework() {
    }

    /** Takes the options; a second call before cleanUp is ignored. Returns whether it is started. */
    public static boolean startUp(Option startOption) {
        if (started) {
            log(LogLevel.INFO, "startUp: already started");
            return true;
        }
        option = startOption;
        started = true;
        log(LogLevel.INFO, "startUp");
        return true;
    }

    /** Creates the id manager; needs startUp first, and a second call keeps the first manager. */
    public static void initialize() {
        if (!started) {
            log(LogLevel.WARNING, "initialize: not started");
            return;
        }
        if (idManager == null) {
            idManager = new IdManager();
            log(LogLevel.INFO, "initialize");
        }
    }

    /** Drops the id manager; the options stay until cleanUp. */
    public static void dispose() {
        if (idManager != null) {
            log(LogLevel.INFO, "dispose");
        }
        idManager = null;
    }

    /** Returns to the state before startUp. */
    public static void cleanUp() {
        idManager = null;
        started = false;
        option = null;
    }

    /** Null unless the framework is initialized. */
    public static IdManager getIdManager() {
        return idManager;
    }

    public static void log(LogLevel level, String message) {
        Option current = option;
        if (current == null || current.logFunction == null || current.loggingLevel == null) {
            return;
        }
        if (level.ordinal() >= current.loggingLevel.ordinal()) {
            current.logFunction.print("[CSM] " + message);
        }
    }
}
