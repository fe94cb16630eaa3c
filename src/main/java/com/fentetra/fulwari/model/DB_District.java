/*
 * Plain data holder for one district row: its own id, the id of its state, a language id, a name,
 * an insert timestamp and a deleted flag. It has the same shape as DB_Block and DB_state, and the
 * records link only through these int ids, with no lookup or check done here.
 */
package com.fentetra.fulwari.model;

public class DB_District {
    private int state_id;
    private int district_id;
    private int language_id;
    private String district_name;
    private String insertDateTime;
    private String deleted;

    public DB_District() {

    }
    /**
     * Sets only the id and the name, so state_id and language_id stay 0 and the timestamp and
     * deleted flag stay null.
     */
    public DB_District(int district_id, String district_name) {
        this.district_id = district_id;
        this.district_name = district_name;
    }

    /**
     * The arguments come in the order district, language, state, which differs from the field
     * order, so swapping two ints still compiles without any error.
     */
    public DB_District(int district_id,int language_id, int state_id, String district_name, String insertDateTime, String deleted) {
        this.district_id = district_id;
        this.language_id = language_id;
        this.state_id = state_id;
        this.district_name = district_name;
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

    public int get_District_Id() {
        return this.district_id;
    }

    public void set_District_Id(int district_id) {
        this.district_id = district_id;
    }

    public String get_District_Name() {
        return this.district_name;
    }

    public void set_District_Name(String district_name) {
        this.district_name = district_name;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getLast_Insert_Datetime() {
        return this.insertDateTime;
    }

    public void setLast_Insert_Datetime(String date) {
        this.insertDateTime = date;
    }
}
