/*
 * Holds one dashboard section, set once in the constructor and never changed. isEmptyImage tells
 * how the header image string is read.
 */
package com.fentetra.fulwari.model;

/**
 * One dashboard section: its id (a DbContract section id or a season id), its header text and its
 * header image, which is a drawable resource id as text when isEmptyImage is true and a server
 * path otherwise.
 */
public class MainDashboardModel {

    private String id;
    private int viewType;
    private String headerText;
    private String headerImage;
    /**
     * True means getHeaderImage is parsed as a drawable resource id; false means it is a path on
     * the server.
     */
    private boolean isEmptyImage;

    public MainDashboardModel(String id, int viewType, String headerText, String headerImage, boolean isEmptyImage) {
        this.id = id;
        this.viewType = viewType;
        this.headerText = headerText;
        this.headerImage = headerImage;
        this.isEmptyImage = isEmptyImage;
    }

    public String getId() {
        return id;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public boolean isEmptyImage() {
        return isEmptyImage;
    }
}
