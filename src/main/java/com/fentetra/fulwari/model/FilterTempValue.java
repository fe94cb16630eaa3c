/*
 * Adds nothing to FilterAttributeValue; it only gives the full list of values its own type.
 */
package com.fentetra.fulwari.model;

/**
 * Every value of every attribute, as the filter screen keeps them.
 */
public class FilterTempValue extends FilterAttributeValue {

    public FilterTempValue(String id, int attributeId, String name, String hexColorCode, String rgbColorCode, boolean checked) {
        super(id, attributeId, name, hexColorCode, rgbColorCode, checked);
    }
}
