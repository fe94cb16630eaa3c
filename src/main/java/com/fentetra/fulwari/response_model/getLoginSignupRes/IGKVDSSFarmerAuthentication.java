/*
 * Gson fills these fields by reflection for one row of the login or signup reply, each from the
 * JSON value under its SerializedName key. A key missing from the reply leaves its field null.
 * With no setters, the values stay as Gson read them.
 */
package com.fentetra.fulwari.response_model.getLoginSignupRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of "IGKVDSS_FarmerAuthentication"; farmer_id is "0" when the server refuses.
 */
public class IGKVDSSFarmerAuthentication {

    @SerializedName("farmer_id")
    @Expose
    private String farmerId;
    @SerializedName("state_id")
    @Expose
    private String stateId;
    @SerializedName("district_id")
    @Expose
    private String districtId;
    @SerializedName("block_id")
    @Expose
    private String blockId;
    /**
     * The row's own id, a separate key from farmer_id.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("login_token")
    @Expose
    private String loginToken;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    public String getFarmerId() {
        return farmerId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getId() {
        return id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
