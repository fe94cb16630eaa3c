/*
 * Adds nothing to CropModel; its image is a drawable id held as text.
 */
package com.fentetra.fulwari.model;

/**
 * One season card: id, name and image, which holds a drawable resource id as text.
 */
public class SeasonModel extends CropModel {

    public SeasonModel(String id, String name, String image) {
        super(id, name, image);
    }
}
