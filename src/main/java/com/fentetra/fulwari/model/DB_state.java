/*
 * Plain data holder for one state row: an id, a language id, a name, an insert timestamp and a
 * deleted flag, set through the constructor or the setters and read back unchanged.
 */
package com.fentetra.fulwari.model;

public class DB_state {
    private int state_id;
    private int language_id;
    private String statename;
    private String insertDateTime;
    private String deleted;


    /**
     * Leaves both ids at 0 and the strings null.
     */
    public DB_state() {


    }


    public DB_state(int state_id,int language_id, String statename, String insertDateTime, String deleted) {
        this.state_id = state_id;
        this.language_id = language_id;
        this.statename = statename;
        this.insertDateTime = insertDateTime;
        this.deleted = deleted;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int get_State_Id() {
        return this.state_id;
    }

    public void set_State_Id(int state_id) {
        this.state_id = state_id;
    }

    public String get_State_Name() {
        return this.statename;
    }

    public void set_State_Name(String statename) {
        this.statename = statename;
    }

    /**
     * Returns insertDateTime, although the getter and setter names do not follow the field name.
     */
    public String getLast_Insert_Datetime() {
        return this.insertDateTime;
    }

    public void setLast_Insert_Datetime(String date) {
        this.insertDateTime = date;
    }
    /**
     * The deleted flag is a String, so callers compare its text rather than test a boolean.
     */
    public String getDeleted() {
        return this.deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }
}
