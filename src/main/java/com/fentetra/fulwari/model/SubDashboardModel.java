/*
 * Describes one entry of a sub-dashboard list: an id, two int view-type codes, header and title
 * text, and an int header image value. It implements Serializable, so an instance can go through
 * Java serialization, and every field is a primitive or a String.
 */
package com.fentetra.fulwari.model;

import java.io.Serializable;

public class SubDashboardModel implements Serializable {

    private int id;
    private int ViewType;
    private int HeaderViewType;
    private String headerText;
    private String titleText;
    private int headerImage;

    /**
     * This is the only constructor, so every field must be supplied. ViewType and HeaderViewType
     * are assigned without this because their capitalised names differ from the parameter names.
     */
    public SubDashboardModel(int id, int viewType, int headerViewType, String headerText, String titleText, int headerImage) {
        this.id = id;
        ViewType = viewType;
        HeaderViewType = headerViewType;
        this.headerText = headerText;
        this.titleText = titleText;
        this.headerImage = headerImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }

    public int getHeaderViewType() {
        return HeaderViewType;
    }

    public void setHeaderViewType(int headerViewType) {
        HeaderViewType = headerViewType;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(int headerImage) {
        this.headerImage = headerImage;
    }
}
