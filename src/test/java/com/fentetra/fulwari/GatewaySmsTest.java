package com.fentetra.fulwari;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;

/**
 * The manifest's SMS receiver reads the code out of an SMS from the gateway.
 */
public class GatewaySmsTest extends AppTestCase {

    /**
     * GSM 7-bit packing; letters, digits, space and colon have their ASCII codes there.
     */
    private static byte[] pack(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7f;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }

    /**
     * An SMS-DELIVER PDU from an alphanumeric sender, as the radio hands it to the app.
     */
    private static Intent smsFrom(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.writeBytes(pack(sender));
        pdu.writeBytes(new byte[]{0x00, 0x00, 0x62, 0x21, 0x61, 0x11, 0x00, 0x00, 0x00});
        pdu.write(body.length());
        pdu.writeBytes(pack(body));
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void codeIsReadFromTheGatewaysSmsOnly() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(smsFrom("NICSMS", "Fulwari OTP: 4821"));
        waitFor("the gateway SMS", () -> logged("Received_Otp", "OTP received, length: 4"));

        RuntimeEnvironment.getApplication().sendBroadcast(smsFrom("AXBANK", "Your code: 1234"));
        waitFor("the other SMS", () -> logged("MyBroadCastReceiver", "SMS is not for our app!"));
        assertTrue(logged("Received_sms", "Received SMS, Sender: AXBANK"));
    }
}
