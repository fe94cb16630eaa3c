/*
 * Adds nothing to FilterAttributeValue; it only gives the checked values their own type.
 */
package com.fentetra.fulwari.model;

/**
 * A checked value, as the selected strip of the filter screen shows it.
 */
public class FilterSelectedItemModel extends FilterAttributeValue {

    public FilterSelectedItemModel(String id, int attributeId, String name, String hexColorCode, String rgbColorCode, boolean checked) {
        super(id, attributeId, name, hexColorCode, rgbColorCode, checked);
    }
}
