/*
 * Writes DFX trace lines via VisionLog.debug under the tag "DFXLog". Each line is the context's
 * log string, a lowercase phase name, a stage name and, optionally, an extra field, joined by "_".
 * log takes an explicit context, logCurrent uses the one DFXContextHolder installed for the
 * calling thread, and logWithExtra also appends a shortened extra value. A null context, phase or
 * stage drops the line without any output.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import app.vision.log.VisionLog;

public class DFXLogger {

    public enum Phase {
        PREPARE, PROCESS, RELEASE
    }

    public enum Stage {
        E2ESTART, E2EEND, SVCSTART, SVCEND, MDLLOAD, MDLINF,
        EESTART, SVCCONN, SVCBIND, DATAPREP, DATAPARSE, ITERTAG
    }

    public static void log(DFXContext ctx, Phase phase, Stage stage) {
        if (ctx == null || phase == null || stage == null) {
            return;
        }
        // Despite its name, this variable holds the context's log string, not a time.
        String timestamp = ctx.toLogString();
        String msg = timestamp + "_" + phaseName(phase) + "_" + stageName(stage);
        VisionLog.debug("DFXLog", msg);
    }

    public static void logWithExtra(DFXContext ctx, Phase phase, Stage stage, String extra) {
        if (ctx == null || phase == null || stage == null) {
            return;
        }
        String timestamp = ctx.toLogString();
        // "_" and "-" become "*", so the extra cannot add fields to the separator-based format,
        // and the result is cut to 10 characters. Example: "model-load_v2" becomes
        // "model*load*v2", which is cut to "model*load".
        if (extra != null && !extra.isEmpty()) {
            extra = extra.replace("_", "*");
            extra = extra.replace("-", "*");
            if (extra.length() > 10) {
                extra = extra.substring(0, 10);
            }
        }
        // A null extra is appended as the text "null", and an empty extra leaves the line ending
        // in "_".
        String msg = timestamp + "_" + phaseName(phase) + "_" + stageName(stage) + "_" + extra;
        VisionLog.debug("DFXLog", msg);
    }

    public static void logCurrent(Phase phase, Stage stage) {
        // On a thread where no context was installed, this is null and nothing is logged.
        DFXContext ctx = DFXContextHolder.getInstance().getCurrentContext();
        if (ctx == null || phase == null || stage == null) {
            return;
        }
        String timestamp = ctx.toLogString();
        String msg = timestamp + "_" + phaseName(phase) + "_" + stageName(stage);
        VisionLog.debug("DFXLog", msg);
    }

    /**
     * Maps each phase to the lowercase name that appears in the log line.
     */
    private static String phaseName(Phase phase) {
        switch (phase) {
            case PREPARE:
                return "prepare";
            case PROCESS:
                return "process";
            case RELEASE:
                return "release";
            default:
                return "";
        }
    }

    private static String stageName(Stage stage) {
        switch (stage) {
            case E2ESTART:
                return "e2estart";
            case E2EEND:
                return "e2eend";
            case SVCSTART:
                return "svcstart";
            case SVCEND:
                return "svcend";
            case MDLLOAD:
                return "mdlload";
            case MDLINF:
                return "molinf";
            case EESTART:
                return "eestart";
            case SVCCONN:
                return "svcconn";
            case SVCBIND:
                return "svcbind";
            case DATAPREP:
                return "dataprep";
            case DATAPARSE:
                return "dataparse";
            case ITERTAG:
                return "itertag";
            default:
                return "";
        }
    }
}
