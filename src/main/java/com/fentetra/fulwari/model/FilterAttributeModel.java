/*
 * Holds a filter attribute's int id, display name and drawable resource id, which are fixed at
 * construction; FilterAttributeValue rows point back to it through attributeId.
 */
package com.fentetra.fulwari.model;

/**
 * One filter attribute (colour, flowering time, ...) with the drawable shown for it.
 */
public class FilterAttributeModel {

    private int id;
    private String name;
    private int image;

    public FilterAttributeModel(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
