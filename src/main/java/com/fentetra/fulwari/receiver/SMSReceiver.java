/*
 * Receives SMS Retriever broadcasts and reports the outcome to one registered OTPReceiveListener.
 * On SUCCESS the message text is cut down to a four-character code and passed to onOTPReceived,
 * and TIMEOUT calls onOTPTimeOut. Three error codes each map to a fixed message for
 * onOTPReceivedError. Other actions and other status codes are ignored, and so is every result
 * while no listener is set.
 */
package com.fentetra.fulwari.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Set by setOTPListener and checked for null before each callback, so broadcasts that arrive
     * before registration are dropped.
     */
    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("auto_sms", "" + intent.getAction());
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The Status stored under EXTRA_STATUS decides which listener callback runs below.
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Extract one-time code from the message and complete verification
                    if (otpListener != null) {
                        // Passes null when the message has no colon.
                        otpListener.onOTPReceived(getVerificationCode(otp));
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    if (otpListener != null) {
                        otpListener.onOTPTimeOut();
                    }
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("NETWORK ERROR");
                    }
                    break;
                case CommonStatusCodes.ERROR:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("SOME THING WENT WRONG");
                    }
                    break;
                case CommonStatusCodes.API_NOT_CONNECTED:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("API NOT CONNECTED");
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same slicing as MyBroadCastReceiver: four characters starting two places after the
     * first colon. Here a message that is too short throws out of onReceive, because nothing
     * catches the exception.
     */
    private String getVerificationCode(String message) {
        int index = message.indexOf(":");
        if (index != -1) {
            int start = index + 2;
            int length = 4;
            return message.substring(start, start + length);
        }
        return null;
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
