/*
 * Holds a language id and the name the dialog shows for it; the int id matches the stored text id.
 */
package com.fentetra.fulwari.model;

/**
 * One entry of the language dialog; the id is the stored language id ("1" Hindi, "2" English).
 */
public class LanguageModel {

    private int id;
    private String name;

    public LanguageModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
