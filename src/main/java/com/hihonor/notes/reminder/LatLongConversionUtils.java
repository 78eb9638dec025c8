/*
 * Converts coordinates between WGS-84 and GCJ-02 in static methods with no shared state, returning
 * two-element arrays with latitude at index 0 and longitude at index 1. gps84ToGcj02 gets raw
 * offsets from transformLat and transformLon for the point shifted by LON_DIFF and LAT_DIFF, then
 * scales them to degrees with the ellipsoid constants at the point's latitude. gcj02ToGps84
 * reverses this in one step: it computes the forward-shifted point with transform and mirrors the
 * input across it.
 */
package com.hihonor.notes.reminder;

/**
 * Latitude and longitude conversion between GCJ-02 and WGS-84 coordinates
 */
public class LatLongConversionUtils {
    /**
     * Array positions used by every result array.
     */
    private static final int LATITUDE_INDEX_IN_RESULT = 0;
    private static final int LONGTITUDE_INDEX_IN_RESULT = 1;
    private static final int LONGTITUDE_AND_LATITUDE = 2;
    private static final double SIX_TIMES_DOUBLE = 6.0;
    private static final double THREE_TIMES_DOUBLE = 3.0;
    private static final double TWENTY_TIMES_DOUBLE = 20.0;
    private static final double ONE_SIXTY_TIMES_DOUBLE = 160.0;
    /**
     * Constant term of the transformLat polynomial.
     */
    private static final double POSITIVE_ONE_HUNDRED_TIMES = -100.0;
    private static final double HALF_CIRCLE = 180.0;
    private static final double TWELVE_TIMES_DOUBLE = 12.0;
    private static final double ONE_FIFTH = 0.2;
    private static final double THIRTY_TIMES_DOUBLE = 30.0;
    private static final double THREE_HUNDRED_TWENTY_TIMES_DOUBLE = 320.0;
    private static final double THREE_HUNDRED_TIMES_DOUBLE = 300.0;
    private static final double ONE_TENTH = 0.1;
    private static final double TWO_TIMES_DOUBLE = 2.0;
    private static final double FOURTY_TIMES_DOUBLE = 40.0;
    private static final int TWO_TIMES_INT = 2;
    private static final double ONE_FIFTY_TIMES_DOUBLE = 150.0;

    /**
     * Center point subtracted from the longitude and latitude before the offset polynomials are
     * evaluated.
     */
    private static final double LON_DIFF = 105.0;

    private static final double LAT_DIFF = 35.0;

    // Semi-major axis of the reference ellipsoid
    private static final double SEMI_MAJOR_AXIS = 6378245.0;
    // Eccentricity squared of the reference ellipsoid
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * GCJ-02 coordinates -- > standard/world coordinates
     */
    public static double[] gcj02ToGps84(double lat, double lon) {
        // One-step inverse: result = 2 * input - forward(input). For example, if transform moves
        // latitude 30.000 to 30.002, the result is 29.998; it is close only while the offset
        // changes little between nearby points.
        double[] gps = new double[LONGTITUDE_AND_LATITUDE];
        double[] newPoints = transform(lat, lon);
        double mlat = lat * TWO_TIMES_DOUBLE - newPoints[LATITUDE_INDEX_IN_RESULT];
        double mlon = lon * TWO_TIMES_DOUBLE - newPoints[LONGTITUDE_INDEX_IN_RESULT];

        gps[LATITUDE_INDEX_IN_RESULT] = mlat;
        gps[LONGTITUDE_INDEX_IN_RESULT] = mlon;

        return gps;
    }

    /**
     * Standard/world coordinates -- > GCJ-02 coordinates
     */
    public static double[] gps84ToGcj02(double lat, double lon) {
        double dlat = transformLat(lon - LON_DIFF, lat - LAT_DIFF);
        double dlon = transformLon(lon - LON_DIFF, lat - LAT_DIFF);
        // Latitude in radians for the sine and cosine below.
        double radlat = lat / HALF_CIRCLE * Math.PI;
        double magic = Math.sin(radlat);
        // magic is 1 - e^2 sin^2(lat), used by both radii of curvature.
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        // Latitude offset divided by the meridian radius of curvature a(1 - e^2)/magic^1.5, with
        // the factor 180/PI turning radians into degrees.
        dlat = (dlat * HALF_CIRCLE) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtmagic) * Math.PI);
        // Longitude offset divided by the prime vertical radius a/sqrt(magic) times cos(lat),
        // since parallels shrink toward the poles.
        dlon = (dlon * HALF_CIRCLE) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * Math.PI);
        double mglat = lat + dlat;
        double mglon = lon + dlon;
        double[] lanLong = new double[2];
        lanLong[LATITUDE_INDEX_IN_RESULT] = mglat;
        lanLong[LONGTITUDE_INDEX_IN_RESULT] = mglon;
        return lanLong;
    }

    /**
     * Applies the GCJ-02 offset to the given WGS-84 latitude and longitude
     */
    private static double[] transform(double lat, double lon) {
        // Same computation as gps84ToGcj02, with the result built as an array literal.
        double dlat = transformLat(lon - LON_DIFF, lat - LAT_DIFF);
        double dlon = transformLon(lon - LON_DIFF, lat - LAT_DIFF);
        double radlat = lat / HALF_CIRCLE * Math.PI;
        double magic = Math.sin(radlat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * HALF_CIRCLE) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtmagic) * Math.PI);
        dlon = (dlon * HALF_CIRCLE) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * Math.PI);
        double mglat = lat + dlat;
        double mglon = lon + dlon;
        return new double[] {mglat, mglon};
    }

    private static double transformLat(double x, double y) {
        // Polynomial in the shifted longitude x and latitude y; abs keeps the square root defined
        // for negative x. Each of the three sine groups below is scaled by 2/3.
        double value = POSITIVE_ONE_HUNDRED_TIMES + TWO_TIMES_DOUBLE * x + THREE_TIMES_DOUBLE * y + ONE_FIFTH * y * y
                + ONE_TENTH * x * y + ONE_FIFTH * Math.sqrt(Math.abs(x));
        value += (TWENTY_TIMES_DOUBLE * Math.sin(SIX_TIMES_DOUBLE * x * Math.PI)
                + TWENTY_TIMES_DOUBLE * Math.sin(TWO_TIMES_DOUBLE * x * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        value += (TWENTY_TIMES_DOUBLE * Math.sin(y * Math.PI) + FOURTY_TIMES_DOUBLE * Math.sin(y / THREE_TIMES_DOUBLE * Math.PI)) * TWO_TIMES_DOUBLE
                / THREE_TIMES_DOUBLE;
        value += (ONE_SIXTY_TIMES_DOUBLE * Math.sin(y / TWELVE_TIMES_DOUBLE * Math.PI)
                + THREE_HUNDRED_TWENTY_TIMES_DOUBLE * Math.sin(y * Math.PI / THIRTY_TIMES_DOUBLE)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        return value;
    }

    private static double transformLon(double x, double y) {
        // Same structure as transformLat, but the polynomial has a linear x term and the last two
        // sine groups depend on x instead of y.
        double value = x + THREE_HUNDRED_TIMES_DOUBLE + TWO_TIMES_DOUBLE * y + ONE_TENTH * x * x + ONE_TENTH * x * y + ONE_TENTH * Math.sqrt(Math.abs(x));
        value += (TWENTY_TIMES_DOUBLE * Math.sin(SIX_TIMES_DOUBLE * x * Math.PI)
                + TWENTY_TIMES_DOUBLE * Math.sin(TWO_TIMES_DOUBLE * x * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        value += (TWENTY_TIMES_DOUBLE * Math.sin(x * Math.PI) + FOURTY_TIMES_DOUBLE * Math.sin(x / THREE_TIMES_DOUBLE * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        value += (ONE_FIFTY_TIMES_DOUBLE * Math.sin(x / TWELVE_TIMES_DOUBLE * Math.PI)
                + THREE_HUNDRED_TIMES_DOUBLE * Math.sin(x / THIRTY_TIMES_DOUBLE * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        return value;
    }
}
