/*
 * Plain data holder for one block row: numeric ids for the block, its district and a language, a
 * name, an insert timestamp and a deleted flag kept as strings, plus an optional JSONArray. Values
 * go in through the six-argument constructor or the setters and come out through matching getters,
 * and nothing is validated or derived.
 */
package com.fentetra.fulwari.model;

import org.json.JSONArray;

public class DB_Block {
    private int block_id;
    private int district_id;
    private int language_id;
    private String block_name;
    private String insertDateTime;
    private String deleted;
    /**
     * Neither constructor sets this, so it stays null until setJSON_Array is called.
     */
    private JSONArray _Json;
    /**
     * Leaves the ints at 0 and every reference field null, so callers must fill it through the
     * setters.
     */
    public DB_Block() {


    }


    public DB_Block(int block_id,int district_id,int language_id, String block_name, String insertDateTime, String deleted) {
        this.block_id = block_id;
        this.district_id = district_id;
        this.language_id = language_id;
        this.block_name = block_name;
        this.insertDateTime = insertDateTime;
        this.deleted = deleted;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int get_District_Id() {
        return this.district_id;
    }

    public void set_District_Id(int district_id) {
        this.district_id = district_id;
    }

    public int get_Block_Id() {
        return this.block_id;
    }

    public void set_Block_Id(int block_id) {
        this.block_id = block_id;
    }

    public String get_Block_Name() {
        return this.block_name;
    }

    public void set_Block_Name(String block_name) {
        this.block_name = block_name;
    }

    /**
     * Reads insertDateTime, although the accessor name differs from the field name.
     */
    public String getLast_Insert_Datetime() {
        return this.insertDateTime;
    }

    public void setLast_Insert_Datetime(String date) {
        this.insertDateTime = date;
    }
    public String getDeleted() {
        return this.deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public JSONArray getJSON_Array() {
        return this._Json;
    }

    public void setJSON_Array(JSONArray _Json) {
        this._Json = _Json;
    }
}
