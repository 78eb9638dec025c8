package report;

/**
 * Reporting options a caller may hand to a service configuration.
 */
public class ReportOptions {
}
