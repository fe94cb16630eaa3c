/*
 * Gson model for a login or signup response, holding the farmer authentication records under one
 * JSON key.
 */
package com.fentetra.fulwari.response_model.getLoginSignupRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginSignUpRes {

    /**
     * Stays null when the response lacks this key.
     */
    @SerializedName("IGKVDSS_FarmerAuthentication")
    @Expose
    private List<IGKVDSSFarmerAuthentication> iGKVDSSFarmerAuthentication = null;

    /**
     * Returns the stored list itself, so callers share it.
     */
    public List<IGKVDSSFarmerAuthentication> getIGKVDSSFarmerAuthentication() {
        return iGKVDSSFarmerAuthentication;
    }

    public void setIGKVDSSFarmerAuthentication(List<IGKVDSSFarmerAuthentication> iGKVDSSFarmerAuthentication) {
        this.iGKVDSSFarmerAuthentication = iGKVDSSFarmerAuthentication;
    }

}
