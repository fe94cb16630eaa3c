/*
 * Adds nothing to CropModel; its own type lets the extra be cast back to PlantTypeModel.
 */
package com.fentetra.fulwari.model;

/**
 * One plant type: id, name and image path, as a plant has them. Serializable, because it travels
 * to PlantViewActivity as the "plant_type_obj" extra.
 */
public class PlantTypeModel extends CropModel {

    public PlantTypeModel(String id, String name, String image) {
        super(id, name, image);
    }
}
