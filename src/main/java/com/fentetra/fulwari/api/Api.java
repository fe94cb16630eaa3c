/*
 * Declares the Retrofit endpoints for a two-step mobile OTP login. Each endpoint is sent as a
 * form-encoded POST to a path relative to the client's base URL, and its reply is parsed into
 * LoginSignUpRes.
 */
package com.fentetra.fulwari.api;

import com.fentetra.fulwari.response_model.getLoginSignupRes.LoginSignUpRes;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

 //`````````````````````````````````````````````````````Login````````````````````````````````````````````````````````````````

    @POST("FarmerLoginGetOTP")
    @FormUrlEncoded
    Call<LoginSignUpRes> getLoginOtp(
            @Field("mobilenumber") String mobilenumber,
            @Field("otp") String otp,
            @Field("hash_key") String hash_key
            );

    /**
     * Second step: sends both the stored OTP and the user-entered OTP, together with device
     * identifiers and the FCM id. The returned Call does nothing until the caller runs execute or
     * enqueue.
     */
    @POST("FarmerLoginThroughOTP")
    @FormUrlEncoded
    Call<LoginSignUpRes> getLoginThroughOTP(
            @Field("mobilenumber") String mobilenumber,
            @Field("stored_otp") String stored_otp,
            @Field("input_otp") String input_otp,
            @Field("device_serial_no") String device_serial_no,
            @Field("release_version") String release_version,
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("sdk_number") String sdk_number,
            @Field("imei_no") String imei_no,
            @Field("fcm_id") String fcm_id
    );

}
