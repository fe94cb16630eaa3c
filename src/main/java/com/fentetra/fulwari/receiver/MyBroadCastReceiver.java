/*
 * Logs each incoming broadcast and, for any action other than the load-more refresh, reads the
 * extras as SMS PDUs. Each PDU is decoded into an SmsMessage. If the sender does not contain the
 * expected tag, the method returns; otherwise a four-character code is cut from the message body
 * and only its length is logged.
 */
package com.fentetra.fulwari.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fentetra.fulwari.activities.FulwariBaseActivity;
import com.fentetra.fulwari.activities.FulwariDashboardActivity;

public class MyBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = MyBroadCastReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("auto_recall", "" + intent.getAction());
        // This check is separate from the one below, so an intent with this action also reaches
        // the else branch and has its extras read for pdus.
        if (intent.getAction().equals(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE)) {
            Log.d("auto_recall_language", "" + intent.getAction());
        }
        if (intent.getAction().equals(FulwariDashboardActivity.INTENT_REFRESH_LOAD_MORE)) {
            Log.d("auto_recall_load_more", "" + intent.getAction());
        } else {
            Bundle dataBundle = intent.getExtras();
            if (dataBundle != null) {
                // Any exception during decoding or slicing is caught and logged here, including a
                // missing pdus key or a code that runs past the end of the body.
                try {
                    Object[] objData = (Object[]) dataBundle.get("pdus");
                    for (Object aObjData : objData) {
                        // get sms objects
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) aObjData);
                        String sender = smsMessage.getDisplayOriginatingAddress();
                        String messageBody = smsMessage.getDisplayMessageBody();
                        Log.e("Received_sms", "Received SMS, Sender: " + sender);

                        // if the SMS is not from our gateway, ignore the
                        // message
                        if (!sender.toLowerCase().contains("NICSMS".toLowerCase())) {
                            Log.e(TAG, "SMS is not for our app!");
                            return;
                        }
                        // verification code from sms
                        String code = getVerificationCode(messageBody);
                        if (code != null)
                            Log.e("Received_Otp", "OTP received, length: " + code.trim().length());
                    }
                } catch (Exception e) {
                    Log.e("Received_sms", "Exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Takes the four characters that start two places after the first colon. For example, in
     * "Code: 4821 ok" the colon is at index 4, so it returns the characters at 6 to 9, "4821".
     * With no colon it returns null, and fewer than five characters after the colon make substring
     * throw StringIndexOutOfBoundsException.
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
}
