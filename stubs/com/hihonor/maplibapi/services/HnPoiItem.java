/* Stand-in for the map library's point of interest (outside code, not served): a place the map engine finds, with its title, address line (snippet) and position. */
package com.hihonor.maplibapi.services;

public class HnPoiItem {
    private String title;

    private String snippet;

    private double latitude;

    private double longitude;

    public HnPoiItem() {
    }

    public HnPoiItem(String title, String snippet, double latitude, double longitude) {
        this.title = title;
        this.snippet = snippet;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
