/*
 * Holds one selectable value of a filter attribute. Everything is fixed at construction except the
 * checked flag, which setChecked changes as the user ticks the value. attributeId ties the value
 * to the FilterAttributeModel that has the same id.
 */
package com.fentetra.fulwari.model;

/**
 * One value of a filter attribute and whether it is checked. FilterTempValue and
 * FilterSelectedItemModel carry the same fields.
 */
public class FilterAttributeValue {

    private String id;
    private int attributeId;
    private String name;
    /**
     * The colour as hex text; rgbColorCode holds it as RGB text and is read through
     * getRGBColorCode.
     */
    private String hexColorCode;
    private String rgbColorCode;
    private boolean checked;

    public FilterAttributeValue(String id, int attributeId, String name, String hexColorCode, String rgbColorCode, boolean checked) {
        this.id = id;
        this.attributeId = attributeId;
        this.name = name;
        this.hexColorCode = hexColorCode;
        this.rgbColorCode = rgbColorCode;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public String getName() {
        return name;
    }

    public String getHexColorCode() {
        return hexColorCode;
    }

    public String getRGBColorCode() {
        return rgbColorCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
