/*
 * Holds a plant's id, name and image string, which are set once in the constructor and have no
 * setters. What the image string means depends on the subclass: a drawable id as text for
 * SeasonModel, an image path for plant types.
 */
package com.fentetra.fulwari.model;

import java.io.Serializable;

/**
 * One plant, or one image of a plant, as the lists and the pagers show it. Serializable, because
 * it travels to CropDescriptionActivity as the "crop_obj" extra.
 */
public class CropModel implements Serializable {

    private String id;
    private String name;
    private String image;

    public CropModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
