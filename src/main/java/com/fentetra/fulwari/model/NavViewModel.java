/*
 * Holds one drawer row, which Navigation_View_Adapter reads through getViewType, getTitle and
 * getImage, and through getId when the row is tapped.
 */
package com.fentetra.fulwari.model;

/**
 * One drawer row: view type 1 is an entry with a DbContract id, an icon and a title, view type 2
 * a section title.
 */
public class NavViewModel {

    private int id;
    private int image;
    private String title;
    private int viewType;

    public NavViewModel(int id, int image, String title, int viewType) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Section titles use this constructor, which leaves id and image at 0.
     */
    public NavViewModel(String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }
}
