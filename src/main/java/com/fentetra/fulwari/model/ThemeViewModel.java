/*
 * Holds a stored theme id and the drawable resource that the theme dialog shows for it, both fixed
 * at construction.
 */
package com.fentetra.fulwari.model;

/**
 * One toolbar style of the theme dialog: the stored theme id and its drawable.
 */
public class ThemeViewModel {

    private int id;
    private int image;

    public ThemeViewModel(int id, int image) {
        this.id = id;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }
}
