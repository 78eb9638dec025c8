/*
 * Holds one shared ReporterWrapper that static callers report through.
 */
package app.report;

public class ReporterHolder {
    public static ReporterWrapper reporter = new ReporterWrapper();
}
