package com.fentetra.fulwari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentetra.fulwari.activities.FarmerLoginSignUpActivity;
import com.fentetra.fulwari.activities.FulwariDashboardActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.DbContract;
import com.fentetra.fulwari.db_config.DB_DatabaseHandler;
import com.fentetra.fulwari.model.DB_Block;
import com.fentetra.fulwari.model.DB_District;
import com.fentetra.fulwari.model.DB_state;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

/**
 * Launch, language, sign-up, OTP login (typed and read from the SMS), password login.
 */
public class LoginSignUpTest extends AppTestCase {

    private FarmerLoginSignUpActivity launch() {
        return Robolectric.buildActivity(FarmerLoginSignUpActivity.class).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTheLoginScreenInHindiByDefault() {
        FarmerLoginSignUpActivity activity = launch();
        assertEquals("ओटीपी प्राप्त करें", text(activity, R.id.actv_login_user));
        assertEquals("साइन अप", text(activity, R.id.actv_register));
        assertEquals("मोबाइल नंबर", ((EditText) activity.findViewById(R.id.et_login_id)).getHint().toString());
        assertEquals("1", new AppPreferences(activity).getLanguageId());
    }

    @Test
    public void launchWithAStoredLoginOpensTheDashboard() throws Exception {
        loggedIn("2");
        FarmerLoginSignUpActivity activity = launch();
        assertNotNull(waitForStart(activity, FulwariDashboardActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageRadioButtonsSwitchEveryLabel() {
        FarmerLoginSignUpActivity activity = launch();
        activity.findViewById(R.id.rb_english).performClick();
        assertEquals("2", new AppPreferences(activity).getLanguageId());
        assertEquals("GET OTP", text(activity, R.id.actv_login_user));
        assertEquals("SIGN UP", text(activity, R.id.actv_register));
        assertEquals("Password", text(activity, R.id.tv_lbl_pass));
        assertEquals("Resend OTP", text(activity, R.id.tv_resend_otp));

        activity.findViewById(R.id.rb_hindi).performClick();
        assertEquals("1", new AppPreferences(activity).getLanguageId());
        assertEquals("पासवर्ड", text(activity, R.id.tv_lbl_pass));
    }

    /**
     * Chooses like a user: once the list has come and the screen has settled, so that no answer
     * still on its way resets the choice.
     */
    private static void choose(Spinner spinner, String name) throws InterruptedException {
        waitFor("the list of " + name, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        settle();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) row.findViewById(R.id.text_spinner_text)).getText().toString().equals(name)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void signUpStoresTheFarmerLogsInAndOpensTheDashboard() throws Exception {
        FarmerLoginSignUpActivity activity = launch();
        activity.findViewById(R.id.rb_english).performClick();
        activity.findViewById(R.id.actv_register).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_form).getVisibility());
        ((EditText) activity.findViewById(R.id.et_name)).setText("सीता वर्मा");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9123456780");
        choose(activity.findViewById(R.id.spinner_state), "Madhya Pradesh");
        choose(activity.findViewById(R.id.spinner_district), "Jabalpur");
        choose(activity.findViewById(R.id.spinner_block), "Panagar");
        pause();
        activity.findViewById(R.id.btn_register).performClick();

        waitForStart(activity, FulwariDashboardActivity.class);
        AppPreferences preferences = new AppPreferences(activity);
        assertTrue(preferences.isLoggedIn());
        assertEquals("सीता वर्मा", preferences.getUserDetails().get("name"));
        assertEquals("23", preferences.getStateId());
        assertEquals("2302", preferences.getDistrictId());
        assertEquals("230202", preferences.getBlockId());
        assertTrue(PortalServer.lastSms("9123456780").startsWith("Welcome to Fulwari. Your password is "));
    }

    @Test
    public void aDistrictWithoutBlocksIsNotAskedForAgainAndAgain() throws Exception {
        FarmerLoginSignUpActivity activity = launch();
        activity.findViewById(R.id.rb_english).performClick();
        activity.findViewById(R.id.actv_register).performClick();
        choose(activity.findViewById(R.id.spinner_state), "Madhya Pradesh");
        choose(activity.findViewById(R.id.spinner_district), "Indore");
        settle();
        int asked = PortalServer.requests("/DSSNew/webservices/GetAllBlockFromState.aspx");
        settle();
        assertEquals(asked, PortalServer.requests("/DSSNew/webservices/GetAllBlockFromState.aspx"));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_block)).getAdapter().getCount());
    }

    @Test
    public void signUpShowsWhatIsMissingOrWrong() throws Exception {
        FarmerLoginSignUpActivity activity = launch();
        activity.findViewById(R.id.actv_register).performClick();
        EditText name = activity.findViewById(R.id.et_name);
        EditText mobile = activity.findViewById(R.id.et_mobile);
        View register = activity.findViewById(R.id.btn_register);

        register.performClick();
        assertEquals("कृपया नाम दर्ज करें", name.getError().toString());
        name.setText("Sita Verma");
        mobile.setText("91234");
        register.performClick();
        assertEquals("कृपया मान्य संख्या दर्ज करें", mobile.getError().toString());
        mobile.setText("9123456780");
        register.performClick();
        assertEquals("राज्य का चयन करें", ShadowToast.getTextOfLatestToast());
        choose(activity.findViewById(R.id.spinner_state), "छत्तीसगढ़");
        register.performClick();
        assertEquals("जिले का चयन करें", ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPreferences(activity).isLoggedIn());
    }

    private static FarmerLoginSignUpActivity requestOtp(String mobile) throws InterruptedException {
        FarmerLoginSignUpActivity activity = Robolectric.buildActivity(FarmerLoginSignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_id)).setText(mobile);
        pause();
        activity.findViewById(R.id.actv_login_user).performClick();
        return activity;
    }

    private static String otpOf(String sms) {
        Matcher matcher = Pattern.compile(": (\\d{4})").matcher(sms);
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    @Test
    public void otpTypedIntoThePinViewLogsIn() throws Exception {
        FarmerLoginSignUpActivity activity = requestOtp("9876543210");
        waitFor("the OTP toast", () -> "OTP Sent in your mobile".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_otp).getVisibility());

        ((Pinview) activity.findViewById(R.id.pinview)).setText(otpOf(PortalServer.lastSms("9876543210")));
        waitForStart(activity, FulwariDashboardActivity.class);
        AppPreferences preferences = new AppPreferences(activity);
        assertTrue(preferences.isLoggedIn());
        assertEquals("Ramesh Sahu", preferences.getUserDetails().get("name"));
        assertEquals("a1b2c3d4", preferences.getLoginToken());
    }

    @Test
    public void wrongOtpIsRefusedAndClearsThePinView() throws Exception {
        FarmerLoginSignUpActivity activity = requestOtp("9876543210");
        waitFor("the OTP toast", () -> "OTP Sent in your mobile".equals(ShadowToast.getTextOfLatestToast()));
        Pinview pinview = activity.findViewById(R.id.pinview);
        pinview.setText("0999");
        assertEquals("OTP not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("", pinview.getValue());
        assertFalse(new AppPreferences(activity).isLoggedIn());
    }

    @Test
    public void serverErrorsOnOtpCallsGetTheToast() throws Exception {
        PortalServer.unavailable("FarmerLoginGetOTP");
        FarmerLoginSignUpActivity activity = requestOtp("9876543210");
        waitFor("the failure toast", () -> "Sorry Something went wrong".equals(ShadowToast.getTextOfLatestToast()));

        pause();
        activity.findViewById(R.id.tv_resend_otp).performClick();
        waitFor("the OTP toast", () -> "OTP Sent in your mobile".equals(ShadowToast.getTextOfLatestToast()));
        PortalServer.unavailable("FarmerLoginThroughOTP");
        ((Pinview) activity.findViewById(R.id.pinview)).setText(otpOf(PortalServer.lastSms("9876543210")));
        waitFor("the failure toast", () -> "Sorry Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new AppPreferences(activity).isLoggedIn());
    }

    @Test
    public void unknownMobileOffersTheSignUp() throws Exception {
        FarmerLoginSignUpActivity activity = requestOtp("9000000001");
        waitFor("the sign-up dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_yes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button signUp = dialog.findViewById(R.id.dialog_btn_yes);
        assertEquals("साइन अप", signUp.getText().toString());
        signUp.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_form).getVisibility());
        assertNull(PortalServer.lastSms("9000000001"));
    }

    @Test
    public void otpReadFromTheRetrievedSmsLogsIn() throws Exception {
        FarmerLoginSignUpActivity activity = requestOtp("9876543210");
        waitFor("the OTP toast", () -> "OTP Sent in your mobile".equals(ShadowToast.getTextOfLatestToast()));
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, PortalServer.lastSms("9876543210"));
        activity.sendBroadcast(sms);

        waitForStart(activity, FulwariDashboardActivity.class);
        assertEquals(otpOf(PortalServer.lastSms("9876543210")), ((Pinview) activity.findViewById(R.id.pinview)).getValue());
        assertTrue(new AppPreferences(activity).isLoggedIn());
    }

    @Test
    public void passwordLoginAcceptsTheRightPasswordOnly() throws Exception {
        FarmerLoginSignUpActivity activity = launch();
        activity.findViewById(R.id.rb_password).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_password).getVisibility());
        ((EditText) activity.findViewById(R.id.et_login_id)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_password)).setText("1111");
        pause();
        activity.findViewById(R.id.actv_login_with_pass).performClick();
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("password is incorrect"));
        assertFalse(new AppPreferences(activity).isLoggedIn());

        ((EditText) activity.findViewById(R.id.et_password)).setText("4321");
        pause();
        activity.findViewById(R.id.actv_login_with_pass).performClick();
        waitForStart(activity, FulwariDashboardActivity.class);
        assertEquals("101", new AppPreferences(activity).getFarmerId());
    }

    @Test
    public void phoneNumberRuleTakesExactlyTenDigits() {
        assertTrue(DbContract.isValidPhoneNumber("9876543210"));
        assertFalse(DbContract.isValidPhoneNumber("987654321"));
        assertFalse(DbContract.isValidPhoneNumber("98765432101"));
        assertFalse(DbContract.isValidPhoneNumber("98765 4321"));
    }

    @Test
    public void cachedPlacesAreReadByLanguageAndParent() {
        FarmerLoginSignUpActivity.Language_Id = "2";
        DB_DatabaseHandler db = new DB_DatabaseHandler(RuntimeEnvironment.getApplication());
        db.AddState(new DB_state(22, 1, "छत्तीसगढ़", "", "N"));
        db.AddState(new DB_state(22, 2, "Chhattisgarh", "", "N"));
        db.AddDistrict(new DB_District(2201, 2, 22, "Raipur", "", "N"));
        db.AddDistrict(new DB_District(2301, 2, 23, "Bhopal", "", "N"));

        List<DB_state> states = db.getAllState(2);
        assertEquals(2, states.size());
        assertEquals("--Select State--", states.get(0).get_State_Name());
        assertEquals("Chhattisgarh", states.get(1).get_State_Name());
        List<DB_District> districts = db.getAllDistrict(2, 22);
        assertEquals(2, districts.size());
        assertEquals("Raipur", districts.get(1).get_District_Name());
        assertEquals(1, db.getAllDistrict(1, 22).size());
        assertEquals("Raipur", db.getDistrict(2, 22, 2201).get_District_Name());
        assertNull(db.getDistrict(2, 23, 2201));
        assertEquals("Chhattisgarh", db.getState(2, 22).get_State_Name());
        assertNull(db.getState(2, 23));
        db.AddBlock(new DB_Block(220101, 2201, 2, "Abhanpur", "", "N"));
        assertEquals("Abhanpur", db.getBlock(2, 220101, 2201).get_Block_Name());
        assertNull(db.getBlock(2, 220101, 2202));
    }

    @Test
    public void anUpgradeMakesTheCacheTablesAnew() {
        FarmerLoginSignUpActivity.Language_Id = "2";
        DB_DatabaseHandler db = new DB_DatabaseHandler(RuntimeEnvironment.getApplication());
        db.AddState(new DB_state(22, 2, "Chhattisgarh", "", "N"));
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(1, db.getAllState(2).size());
        db.AddState(new DB_state(23, 2, "Madhya Pradesh", "", "N"));
        assertEquals("Madhya Pradesh", db.getAllState(2).get(1).get_State_Name());
    }
}
