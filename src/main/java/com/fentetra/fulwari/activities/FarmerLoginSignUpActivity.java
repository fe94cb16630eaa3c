/*
 * Runs the farmer entry screen, which offers login by an SMS code, login by password, and
 * registration with a name, a mobile number and a state, district and block picked from chained
 * spinners. initView either forwards at once to the dashboard when preferences already hold a
 * login, or binds the views and listeners and applies every label in Hindi (language id "1") or
 * English. It runs again whenever the language changes. Location lists are read from the local
 * database and filled from web services when they hold almost nothing. Code login goes through
 * Retrofit calls, while password login and registration use AsyncTasks built on Apache HttpClient.
 * Every successful path writes the returned ids and token to AppPreferences and then opens the
 * dashboard. Fields such as store_otp, mLastClickTime and the chosen location ids are shared
 * between these flows, so a code must be requested before pin entry can log in.
 */
package com.fentetra.fulwari.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.codesgood.views.JustifiedTextView;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.BlockSpinnerListAdapter;
import com.fentetra.fulwari.adapter.DistrictSpinnerListAdapter;
import com.fentetra.fulwari.adapter.StateSpinnerListAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.DbContract;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DB_DatabaseHandler;
import com.fentetra.fulwari.model.DB_Block;
import com.fentetra.fulwari.model.DB_District;
import com.fentetra.fulwari.model.DB_state;
import com.fentetra.fulwari.receiver.AppSignatureHashHelper;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;
import com.fentetra.fulwari.receiver.SMSReceiver;
import com.fentetra.fulwari.response_model.getLoginSignupRes.IGKVDSSFarmerAuthentication;
import com.fentetra.fulwari.response_model.getLoginSignupRes.LoginSignUpRes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements SMSReceiver.OTPReceiveListener so that the receiver started in startSMSListener can
 * hand a retrieved code straight to this screen's pin view.
 */
public class FarmerLoginSignUpActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {
    private Spinner spinner_state, spinner_district, spinner_block;
    private LinearLayout btn_register, layout_otp, layout_password, login_form;
    private ProgressDialog progressDialog;
    private AppPreferences appPreferences;
    private DB_DatabaseHandler db;
    private RelativeLayout register_form;
    private List<DB_state> stateList;
    private List<DB_District> districtList;
    private List<DB_Block> blockList;
    /**
     * Selects the header tab: 1 means login and 2 means register. Because it is static it outlives
     * a single instance, so setPreTextView restores the last tab's title. For example, once the
     * register tab has been opened, count is 2 and a rebuilt screen shows the register header.
     */
    private static int count = 1;
    private MyBroadCastReceiver autoRefreshLanguage;
    private IntentFilter intentFilterForRefresh;
    private AppCompatTextView actv_login_user, actv_login, actv_register, tv_register;
    private AppCompatTextView actv_login_with_pass;
    private TextView tv_resend_otp, tv_header_title, tv_lbl_otp, tv_lbl_pass, tv_lbl_login_id;
    private EditText et_name, et_mobile, et_login_id, et_password;
    private RadioGroup rg_select_from_login, rg_select_language;
    private RadioButton rb_english, rb_hindi, rb_password, rb_sms;
    /**
     * Copy of the stored language id, refreshed on every initView. getStateList, getDistrictList,
     * getBlockList and the server callbacks parse it as an int, so it must hold a number before
     * any list is loaded.
     */
    public static String Language_Id;
    private String selectedstate, selecteddistrict, selectedblock, farmername, mobilenumber, player_id;
    public String POST_TIME = null;
    /**
     * Debounce window in milliseconds. It is shared by the code login, password login and
     * registration submit paths through the single mLastClickTime.
     */
    private final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Elapsed-realtime stamp of the last accepted submit. Because the three submit paths share it,
     * a registration tap within a second of a login tap is ignored too.
     */
    private long mLastClickTime = 0;
    /**
     * Ids of the current spinner selections. The item-selected listeners set them; the
     * registration task and the district and block fetches read them.
     */
    private int districtId, blockId, stateId;
    private Pinview pinview;
    /**
     * Four-digit code generated on the device in validateFieldForLogin and sent with the request.
     * The pin listener compares the user's entry against it. It stays 0 until the first code is
     * requested.
     */
    private int store_otp;
    private LinearLayout include_no_internet;
    private Button button_retry;
    private Dialog alertDialog;
    /**
     * App signature hash taken in onCreate and sent with each code request, which lets the SMS
     * Retriever API route the reply message to this app.
     */
    private String hashKey;
    /**
     * Receiver for the retrieved SMS. It is set back to null once a code arrives, so onDestroy
     * knows whether it is still registered.
     */
    private SMSReceiver smsReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fulwari_login_sign_up);
        appPreferences = new AppPreferences(this);
        progressDialog = new ProgressDialog(this);
        // Registers the language-refresh receiver before initView, so a language broadcast can
        // rebuild the screen as soon as it exists.
        setAutoRefreshLanguage();
        // Defaults the language to "1" before initView runs, because getStateList calls
        // Integer.parseInt on this value and would throw on null.
        if (appPreferences.getLanguageId() == null || appPreferences.getLanguageId().equals(""))
            appPreferences.setLanguageId("1");
        initView();
        AppSignatureHashHelper appSignature = new AppSignatureHashHelper(this);
        // getAppSignatures must return at least one entry here, since get(0) is read twice without
        // a size check.
        Log.i("HasfhKey", "HashKey: " + appSignature.getAppSignatures().get(0));
        hashKey = appSignature.getAppSignatures().get(0);
        // Arms the SMS listener at creation, so a code message that arrives after the user
        // requests one is caught without further setup.
        startSMSListener();

    }


    /**
     * Creates an SMSReceiver with this activity as its listener, registers it for the SMS
     * Retriever broadcast, and then starts the retriever client.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered before the retriever starts, so the single broadcast
            // carrying a matched message has somewhere to land.
            this.registerReceiver(smsReceiver, intentFilter);
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            // Both task listeners are empty. If the retriever fails to start, the only effect is
            // that the pin view is not filled automatically and the user types the code.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, so the screen still loads and
            // manual code entry still works.
            e.printStackTrace();
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // Puts the received code into the pin boxes. The pin listener then compares it against
        // store_otp.
        pinview.setValue(otp);
    }

    @Override
    public void onOTPTimeOut() {

    }

    @Override
    public void onOTPReceivedError(String error) {

    }

    /**
     * Builds the screen. It can run many times: from onCreate, from the language radio buttons,
     * and from the refresh broadcast. Each run re-finds the views, re-attaches the listeners and
     * reapplies the labels.
     */
    private void initView() {
        db = new DB_DatabaseHandler(this);
        // Stores theme "1" when none is set, so later screens always read a theme value.
        if (appPreferences.getThemeStyle() == null || appPreferences.getThemeStyle().equals(""))
            appPreferences.setThemeStyle("1");
        // A stored login skips this screen entirely. CLEAR_TOP together with NEW_TASK opens the
        // dashboard, and finish removes this activity so back does not return to it.
        if (appPreferences.isLoggedIn()) {
            Intent intent = new Intent(FarmerLoginSignUpActivity.this, FulwariDashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // Takes a fresh copy of the language id. Every list query below filters by this copy.
            Language_Id = appPreferences.getLanguageId();
            pinview = findViewById(R.id.pinview);
            et_password = findViewById(R.id.et_password);
            et_login_id = findViewById(R.id.et_login_id);
            actv_login_user = findViewById(R.id.actv_login_user);
            actv_login = findViewById(R.id.actv_login);
            actv_register = findViewById(R.id.actv_register);
            login_form = findViewById(R.id.login_form);
            include_no_internet = findViewById(R.id.include_no_internet);
            button_retry = findViewById(R.id.button_retry);
            tv_resend_otp = findViewById(R.id.tv_resend_otp);
            register_form = findViewById(R.id.register_form);
            btn_register = findViewById(R.id.btn_register);
            tv_header_title = findViewById(R.id.tv_header_title);
            tv_lbl_login_id = findViewById(R.id.tv_lbl_login_id);
            tv_lbl_otp = findViewById(R.id.tv_lbl_otp);
            et_name = findViewById(R.id.et_name);
            et_mobile = findViewById(R.id.et_mobile);
            spinner_state = findViewById(R.id.spinner_state);
            spinner_district = findViewById(R.id.spinner_district);
            spinner_block = findViewById(R.id.spinner_block);
            tv_register = findViewById(R.id.tv_register);
            layout_otp = findViewById(R.id.layout_otp);
            layout_password = findViewById(R.id.layout_password);
            actv_login_with_pass = findViewById(R.id.actv_login_with_pass);
            tv_lbl_pass = findViewById(R.id.tv_lbl_pass);
            // Listeners are attached only after all the views above are found. setPreTextView and
            // the spinner setup also depend on those references.
            setOnClickListener();
            initializeRadioButton();
            itemSelectedListener();
            setPreTextView();
            // Empties the district and block spinners before the states load, so neither offers
            // choices until a state is picked.
            clearSpinner();
            getStateList();
            // Makes the language radio buttons match the stored id: "1" checks Hindi and any other
            // value checks English.
            if (appPreferences.getLanguageId().equals("1")) {
                rb_hindi.setChecked(true);
                rb_english.setChecked(false);
            } else {
                rb_hindi.setChecked(false);
                rb_english.setChecked(true);
            }
            // Handles a completed pin entry, whether it was typed or filled by onOTPReceived.
            pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
                @Override
                public void onDataEntered(Pinview pinview, boolean b) {
                    // Compares the entered digits with the code held for the last request. For
                    // example, store_otp 4821 becomes "4821"; only an entry of 4821 goes on to
                    // getFarmerLogin, which sends both the generated code and the entered one.
                    if (String.valueOf(store_otp).equals(pinview.getValue())) {
                        getFarmerLogin(et_login_id.getText().toString().trim(), String.valueOf(store_otp), pinview.getValue());
                    } else {
                        Toast.makeText(FarmerLoginSignUpActivity.this, "OTP not matched", Toast.LENGTH_SHORT).show();
                        // Clears the boxes after a mismatch so the user can enter the code again.
                        pinview.setValue("");
                    }

                }
            });
            // Starts in SMS mode, so the get-code button is shown and the password fields are
            // hidden until the user switches.
            rb_sms.setChecked(true);
            setVisibilityForPassAndOtpView();
            // The password login button is set up here rather than in setOnClickListener, so it
            // bypasses the shared onClick switch.
            actv_login_with_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateFieldForLoginWithPassword();
                }
            });

        }
    }

    /**
     * Checks the mobile number and password, with messages in the current language, and then
     * starts GetJsonLogin if the network is up and the debounce window has passed.
     */
    private void validateFieldForLoginWithPassword() {
        boolean valid = true;
        String password, mobile, validation;
        if (appPreferences.getLanguageId().equals("1")) {
            validation = "कृपया मान्य संख्या दर्ज करें";
            password = "कृपया मान्य पासवर्ड दर्ज करें";
            mobile = "कृपया मोबाइल दर्ज करें";
        } else {
            validation = "Please enter valid number";
            password = "Please enter valid password";
            mobile = "Please enter mobile";
        }


        // Only the first failing check in this else-if chain is flagged and focused. An empty
        // number is reported before a badly formed one, and the password is checked only when the
        // number passes.
        if (et_login_id.getText().toString().trim().isEmpty()) {
            et_login_id.setError(mobile);
            et_login_id.requestFocus();
            valid = false;
        } else if (!et_login_id.getText().toString().trim().isEmpty() && !DbContract.isValidPhoneNumber(et_login_id.getText().toString().trim())) {
            et_login_id.setError(validation);
            et_login_id.requestFocus();
            valid = false;
        } else if (et_password.getText().toString().trim().isEmpty()) {
            et_password.setError(password);
            et_password.requestFocus();
            valid = false;
        }
        if (valid) {
            if (NetworkCheckActivity.isNetworkAvailable(FarmerLoginSignUpActivity.this)) {
                // Drops a repeat submit within a second. A tap at 5000 ms followed by one at 5600
                // ms gives 600, which is under 1000, so the second returns. A tap at 6100 ms
                // proceeds and becomes the new stamp.
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                GetJsonLogin getJsonLogin = new GetJsonLogin();
                // Passes the mobile number as params[0] and the password as params[1], which
                // doInBackground sends as mobilenumber and authentication.
                getJsonLogin.execute(et_login_id.getText().toString().trim(), et_password.getText().toString().trim());
            } else {
                // Shows the no-internet overlay instead of sending. Only the retry button hides it
                // again, and only once the network is back.
                include_no_internet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates a receiver that reruns initView when the language-refresh broadcast arrives. This
     * keeps this screen's labels in step with a language change made elsewhere.
     */
    private void setAutoRefreshLanguage() {
        autoRefreshLanguage = new MyBroadCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the refresh action rebuilds the screen. The filter below admits only that
                // action, so this check is a second guard.
                if (intent.getAction().equals(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE)) {
                    initView();
                }
            }
        };
        intentFilterForRefresh = new IntentFilter(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE);
        registerReceiver(autoRefreshLanguage, intentFilterForRefresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is already registered from onCreate, so unregistering first keeps exactly
        // one registration across every resume.
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilterForRefresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the language receiver. The SMS receiver is released only if it is still
        // non-null, meaning no code arrived to release it earlier.
        unregisterReceiver(autoRefreshLanguage);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Replaces both lists with empty ones and rebinds their adapters. The district and block
     * spinners therefore show nothing until their parent selection loads new data.
     */
    private void clearSpinner() {
        districtList = new ArrayList<>();
        blockList = new ArrayList<>();
        setDistrictAdapter();
        setBlockAdapter();
    }

    /**
     * Applies every login and registration label and hint in the current language. It then picks
     * the header title from the static count.
     */
    private void setPreTextView() {
        String signUp, name, mobile, otp, pass, login, getOtp, resend_otp, login_id, header_login, header_register;
        boolean check = appPreferences.getLanguageId().equals("1");
        if (check) {
            getOtp = "ओटीपी प्राप्त करें";
            signUp = "साइन अप";
            header_login = "लॉग इन";
            header_register = "पंजीकरण";
            name = "नाम";
            mobile = "मोबाइल नंबर";
            otp = "ओटीपी";
            pass = "पासवर्ड";
            resend_otp = "ओटीपी पुनः भेजें";
            login = "लॉग इन";
            login_id = "मोबाइल नंबर";
        } else {
            getOtp = "GET OTP";
            signUp = "SIGN UP";
            header_login = "Login";
            header_register = "SignUp";
            name = "Name";
            mobile = "Mobile Number";
            otp = "OTP";
            pass = "Password";
            resend_otp = "Resend OTP";
            login = "LOGIN";
            login_id = "Mobile Number";
        }

        actv_login_user.setText(getOtp);
        actv_login.setText(login);
        actv_register.setText(signUp);
        et_login_id.setHint(login_id);
        tv_lbl_login_id.setText(login_id);
        tv_lbl_otp.setText(otp);
        et_password.setHint(pass);
        tv_lbl_pass.setText(pass);
        tv_resend_otp.setText(resend_otp);
        et_name.setHint(name);
        et_mobile.setHint(mobile);
        tv_register.setText(signUp);

        // Only values 1 and 2 set the header. Any other value leaves whatever title the layout
        // already has.
        if (count == 1) {
            tv_header_title.setText(header_login);
        } else if (count == 2) {
            tv_header_title.setText(header_register);
        }

    }

    /**
     * Routes the tab, submit, resend and retry taps to onClick. The password login button has its
     * own listener in initView.
     */
    private void setOnClickListener() {
        actv_login.setOnClickListener(this);
        actv_register.setOnClickListener(this);
        actv_login_user.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the tapped view. The login tab switches the form and the title
     * itself, while registration, code login and resend go through their validators.
     */
    @Override
    public void onClick(View v) {
        String login;
        Animation animation;
        boolean check = appPreferences.getLanguageId().equals("1");
        if (check) {
            login = "लॉग इन";
        } else {
            login = "Login";
        }
        switch (v.getId()) {
            case R.id.btn_register:
                validateFieldForRegister();
                break;
            case R.id.actv_login:
                // Records the login tab in the static count, so a later setPreTextView keeps the
                // login header.
                count = 1;
                tv_header_title.setText(login);
                actv_login.setBackground(getResources().getDrawable(R.drawable.border_button_login_item_red));
                actv_register.setBackground(getResources().getDrawable(R.drawable.border_button_register_item_gray));
                actv_login.setTextColor(getResources().getColor(R.color.white));
                actv_register.setTextColor(getResources().getColor(R.color.black));
                login_form.setVisibility(View.VISIBLE);
                // The login form slides in from the left, while the register form and its button
                // are hidden.
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
                login_form.setAnimation(animation);
                register_form.setVisibility(View.GONE);
                btn_register.setVisibility(View.GONE);
                break;
            case R.id.actv_register:
                setRegisterButtonView();
                break;
            case R.id.actv_login_user:
                validateFieldForLogin();
                break;
            // Resend runs the same validation as the first request, which draws a new code into
            // store_otp. After a resend only the newest code matches in the pin listener.
            case R.id.tv_resend_otp:
                validateFieldForLogin();
                break;
            case R.id.button_retry:
                // Retry hides the overlay only when a connection exists. Otherwise the overlay
                // stays on screen.
                if (NetworkCheckActivity.isNetworkAvailable(FarmerLoginSignUpActivity.this)) {
                    include_no_internet.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the screen to the registration form with its button and sets count to 2. The
     * sign-up choice in displayProblemDetailDialog also calls it.
     */
    private void setRegisterButtonView() {
        String register;
        boolean check = appPreferences.getLanguageId().equals("1");
        if (check) {
            register = "पंजीकरण";
        } else {
            register = "SignUp";
        }
        count = 2;
        tv_header_title.setText(register);
        actv_login.setBackground(getResources().getDrawable(R.drawable.border_button_login_item_gray));
        actv_register.setBackground(getResources().getDrawable(R.drawable.border_button_register_item_red));
        actv_login.setTextColor(getResources().getColor(R.color.black));
        actv_register.setTextColor(getResources().getColor(R.color.white));
        login_form.setVisibility(View.GONE);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
        register_form.setAnimation(startAnimation);
        register_form.setVisibility(View.VISIBLE);
        btn_register.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the mobile number and then requests a login code. This reveals the pin layout and
     * hides the get-code button, so later codes are requested through resend.
     */
    private void validateFieldForLogin() {
        boolean valid = true;
        String mobile, validation;
        if (appPreferences.getLanguageId().equals("1")) {
            validation = "कृपया मान्य संख्या दर्ज करें";
            mobile = "कृपया मोबाइल दर्ज करें";
        } else {
            validation = "Please enter valid number";
            mobile = "Please enter mobile";
        }
        if (et_login_id.getText().toString().trim().isEmpty()) {
            et_login_id.setError(mobile);
            et_login_id.requestFocus();
            valid = false;
        } else if (!et_login_id.getText().toString().trim().isEmpty() && !DbContract.isValidPhoneNumber(et_login_id.getText().toString().trim())) {
            et_login_id.setError(validation);
            et_login_id.requestFocus();
            valid = false;
        }
        if (valid) {
            if (NetworkCheckActivity.isNetworkAvailable(FarmerLoginSignUpActivity.this)) {
                // Shares the one-second debounce with the other submit paths. A tap inside the
                // window does nothing, with no code generated and no request sent.
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                Animation startAnimation;
                startAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
                layout_otp.setAnimation(startAnimation);
                layout_otp.setVisibility(View.VISIBLE);
                actv_login_user.setVisibility(View.GONE);
                SecureRandom rnd = new SecureRandom();
                // nextInt(8999) returns 0 to 8998, so the code falls between 1000 and 9998. For
                // example, a draw of 3821 gives 4821. The code always has four digits, which suits
                // the pin view.
                store_otp = 1000 + rnd.nextInt(8999);
                // Sends the mobile number and the code just stored, so the server texts the same
                // value the pin listener will check against.
                farmerLoginGetOTP(et_login_id.getText().toString().trim(), String.valueOf(store_otp));
            } else {
                include_no_internet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        FarmerLoginSignUpActivity.this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly, without calling the superclass handler.
        FarmerLoginSignUpActivity.this.finish();
    }

    /**
     * Finds the radio buttons and attaches two group listeners: one stores the chosen language and
     * rebuilds the screen, and one switches between SMS and password login.
     */
    public void initializeRadioButton() {
        rg_select_language = findViewById(R.id.rg_select_language);
        rg_select_from_login = findViewById(R.id.rg_select_from_login);
        rb_hindi = findViewById(R.id.rb_hindi);
        rb_sms = findViewById(R.id.rb_sms);
        rb_english = findViewById(R.id.rb_english);
        rb_password = findViewById(R.id.rb_password);


        rg_select_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_english:
                        // Language id "2" is stored for English and "1" for Hindi. initView then
                        // reapplies the labels and reloads the state list in that language.
                        appPreferences.setLanguageId("2");
                        rb_hindi.setChecked(false);
                        rb_english.setChecked(true);
                        initView();
                        break;
                    case R.id.rb_hindi:
                        appPreferences.setLanguageId("1");
                        rb_hindi.setChecked(true);
                        rb_english.setChecked(false);
                        initView();
                        break;
                }
            }
        });

        // Switching the login mode only changes which controls are visible. Entered values stay in
        // their fields.
        rg_select_from_login.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_password:
                        rb_sms.setChecked(false);
                        rb_password.setChecked(true);
                        setVisibilityForPassAndOtpView();
                        break;
                    case R.id.rb_sms:
                        rb_sms.setChecked(true);
                        rb_password.setChecked(false);
                        setVisibilityForPassAndOtpView();
                        break;
                }
            }
        });
    }

    /**
     * SMS mode shows the get-code button and hides the password field and its button. Password
     * mode does the reverse.
     */
    private void setVisibilityForPassAndOtpView() {
        if (rb_sms.isChecked()) {
            layout_password.setVisibility(View.GONE);
            actv_login_with_pass.setVisibility(View.GONE);
            actv_login_user.setVisibility(View.VISIBLE);
        } else {
            layout_password.setVisibility(View.VISIBLE);
            actv_login_with_pass.setVisibility(View.VISIBLE);
            actv_login_user.setVisibility(View.GONE);

        }
    }

    /**
     * Validates the registration fields in order and then starts GetDataJSON. Name, number
     * presence, number format, state, district and block are checked in turn, and only the first
     * failure is reported.
     */
    private void validateFieldForRegister() {
        boolean valid = true;
        String farmername, mobilenumber, stateform, districtform, blockform, validation;
        if (appPreferences.getLanguageId().equals("1")) {
            validation = "कृपया मान्य संख्या दर्ज करें";
            farmername = "कृपया नाम दर्ज करें";
            mobilenumber = "कृपया मोबाइल दर्ज करें";
            stateform = "राज्य का चयन करें";
            districtform = "जिले का चयन करें";
            blockform = "ब्लॉक का चयन करें";


        } else {
            validation = "Please enter valid number";
            farmername = "Please enter name";
            mobilenumber = "Please enter mobile";
            stateform = "Select State";
            districtform = "Select District";
            blockform = "Select Block";

        }

        if (et_name.getText().toString().trim().isEmpty()) {
            et_name.setError(farmername);
            et_name.requestFocus();
            valid = false;
        } else if (et_mobile.getText().toString().trim().isEmpty()) {
            et_mobile.setError(mobilenumber);
            et_mobile.requestFocus();
            valid = false;
        } else if (!et_mobile.getText().toString().trim().isEmpty() && !DbContract.isValidPhoneNumber(et_mobile.getText().toString().trim())) {
            et_mobile.setError(validation);
            et_mobile.requestFocus();
            valid = false;
        } else if (spinner_state.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(this, stateform, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            valid = false;
        } else if (spinner_district.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(this, districtform, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            valid = false;
        } else if (spinner_block.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(this, blockform, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            valid = false;
        }

        if (valid) {
            if (NetworkCheckActivity.isNetworkAvailable(FarmerLoginSignUpActivity.this)) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                // The prefix is needed because local strings with the same names hold the error
                // messages. The fields set here are what GetDataJSON reads on its worker thread.
                this.farmername = et_name.getText().toString().trim();
                this.mobilenumber = et_mobile.getText().toString().trim();
                // Converts the ids recorded by the spinner listeners into the strings the
                // registration form sends.
                selectedstate = String.valueOf(getStateId());
                selecteddistrict = String.valueOf(getDistrictId());
                selectedblock = String.valueOf(getBlockId());
                player_id = "";
                GetDataJSON getDataJSON = new GetDataJSON();
                // The task takes its values from the fields set above, not from this argument.
                getDataJSON.execute("");
            } else {
                Toast toast = Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    /**
     * Chains the three spinners. A state choice loads its districts, and a district choice loads
     * its blocks. Each listener records the id of the selected entry.
     */
    private void itemSelectedListener() {
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // The id is recorded even at position 0, so stateId always reflects the entry
                // shown. Loading happens only for a real choice at index 1 or above.
                setStateId(stateList.get(position).get_State_Id());
                if (spinner_state.getSelectedItemPosition() > 0) {
                    // Resets the district and block lists before loading the new districts, so
                    // blocks from a previous state cannot remain selectable.
                    clearSpinner();
                    getDistrictList(getStateId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                setDistrictId(districtList.get(position).get_District_Id());
                if (spinner_district.getSelectedItemPosition() > 0) {
                    // The block list is replaced here without clearSpinner, so the district list
                    // keeps its current entries.
                    getBlockList(getDistrictId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // The block list has no children, so only the id is recorded for registration.
                setBlockId(blockList.get(position).get_Block_Id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads states for the current language from the database. A list of one or fewer entries
     * holds nothing past position 0, which validation treats as no choice, so the server is also
     * asked.
     */
    private void getStateList() {
        stateList = db.getAllState(Integer.parseInt(Language_Id));
        if (stateList.size() <= 1) {
            getStateListFromServer();
        }
        // The adapter is bound to the local list at once. If a server fetch was started, its
        // response binds a fresh list later.
        StateSpinnerListAdapter adapter = new StateSpinnerListAdapter(FarmerLoginSignUpActivity.this, stateList);
        spinner_state.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getDistrictList(int state_id) {
        // Same pattern as the states, filtered by both language and the chosen state id.
        districtList = db.getAllDistrict(Integer.parseInt(Language_Id), state_id);
        if (districtList.size() <= 1) {
            getDistrictListFromServer();
        }
        setDistrictAdapter();
    }

    private void setDistrictAdapter() {
        DistrictSpinnerListAdapter adapter = new DistrictSpinnerListAdapter(FarmerLoginSignUpActivity.this, districtList);
        spinner_district.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getBlockList(int district_id) {
        // Blocks are filtered by language and district. The server fetch, when needed, sends the
        // state id instead.
        blockList = db.getAllBlock(Integer.parseInt(Language_Id), district_id);
        if (blockList.size() <= 1) {
            getBlockListFromServer();
        }
        setBlockAdapter();
    }

    private void setBlockAdapter() {
        BlockSpinnerListAdapter adapter = new BlockSpinnerListAdapter(FarmerLoginSignUpActivity.this, blockList);
        spinner_block.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    /**
     * Downloads every state row, saves each to the database, and then rebinds the spinner from a
     * fresh database query. The progress dialog covers the request until the parse finishes or an
     * error arrives.
     */
    private void getStateListFromServer() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://farmportal.example/DSSNew/webservices/GetAllStateList.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonobject = new JSONObject(response);
                                Log.d("state_response", response);
                                // The dialog closes as soon as the body parses as JSON, before the
                                // rows are saved.
                                progressDialog.dismiss();
                                JSONArray jsonArray = jsonobject.getJSONArray("IGKVDSS_StateList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String state_id = obj.getString("state_id");
                                    String language_id = obj.getString("language_id");
                                    String name = obj.getString("statename");
                                    String insert_date_time = obj.getString("insertDateTime");
                                    // Each row keeps the language id given by the server, so rows
                                    // for all languages can be stored. The query below then shows
                                    // only the current one.
                                    db.AddState(new DB_state
                                            (Integer.parseInt(state_id), Integer.parseInt(language_id),
                                                    name, insert_date_time, "N"));
                                }
                                stateList = db.getAllState(Integer.parseInt(Language_Id));
                                spinner_state.setAdapter(new StateSpinnerListAdapter(FarmerLoginSignUpActivity.this, stateList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // The request sends no parameters, so the full state list is requested.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Downloads district rows, saves them, and rebinds the district spinner. The request sends no
     * state filter.
     */
    private void getDistrictListFromServer() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://farmportal.example/DSSNew/webservices/GetAllDistrictListByState.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonobject = new JSONObject(response);
                                Log.d("state_response", response);
                                progressDialog.dismiss();
                                JSONArray jsonArray = jsonobject.getJSONArray("IGKVDSS_DistrictList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String district_id = obj.getString("district_id");
                                    String language_id = obj.getString("language_id");
                                    String name = obj.getString("district_name");
                                    String state_id = obj.getString("state_id");
                                    String insert_date_time = obj.getString("insertDateTime");
                                    db.AddDistrict(new DB_District
                                            (Integer.parseInt(district_id), Integer.parseInt(language_id),
                                                    Integer.parseInt(state_id), name, insert_date_time, "N"));
                                }
                                // Because the request is unfiltered, the choice is narrowed
                                // locally to the state selected when the response arrives.
                                districtList = db.getAllDistrict(Integer.parseInt(Language_Id), getStateId());
                                setDistrictAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Downloads block rows for the selected state, saves them, and rebinds the block spinner
     * filtered by the selected district.
     */
    private void getBlockListFromServer() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://farmportal.example/DSSNew/webservices/GetAllBlockFromState.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonobject = new JSONObject(response);
                                Log.d("state_response", response);
                                progressDialog.dismiss();
                                JSONArray jsonArray = jsonobject.getJSONArray("IGKVDSS_BlockList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String district_id = obj.getString("district_id");
                                    String language_id = obj.getString("language_id");
                                    String name = obj.getString("blockname");
                                    String id = obj.getString("block_id");
                                    String insert_date_time = obj.getString("insertDateTime");
                                    db.AddBlock(new DB_Block
                                            (Integer.parseInt(id), Integer.parseInt(district_id),
                                                    Integer.parseInt(language_id), name,
                                                    insert_date_time, "N"));
                                }
                                // The server returns blocks for the whole state, so the district
                                // filter is applied here from the database.
                                blockList = db.getAllBlock(Integer.parseInt(Language_Id), getDistrictId());
                                setBlockAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getStateId is read when Volley builds the body, which gives the state chosen at
                // send time.
                params.put("state_id", String.valueOf(getStateId()));
                return params;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server to text the locally generated code to the number, together with the
     * signature hash. The response states whether the number belongs to a registered farmer.
     */
    private void farmerLoginGetOTP(String mobilenumber, String otp) {
        progressDialog.show();
        // The dialog is made non-cancelable, so the user cannot dismiss it while the request is
        // pending.
        progressDialog.setCancelable(false);
        Call<LoginSignUpRes> call = AllApiActivity.getInstance().getApi().getLoginOtp(mobilenumber, otp, hashKey);
        call.enqueue(new retrofit2.Callback<LoginSignUpRes>() {
            @Override
            public void onResponse(Call<LoginSignUpRes> call, retrofit2.Response<LoginSignUpRes> response) {
                Log.d("response", "" + response);
                // A null body becomes an empty list, so it falls through to the generic error
                // toast instead of throwing.
                List<IGKVDSSFarmerAuthentication> igkvdssFarmerAuthentications = response.body() != null ? response.body().getIGKVDSSFarmerAuthentication() : new ArrayList<IGKVDSSFarmerAuthentication>();
                progressDialog.dismiss();
                if (igkvdssFarmerAuthentications.size() > 0) {
                    for (int i = 0; i < igkvdssFarmerAuthentications.size(); i++) {

                        // A farmer id of "0" means the number is not recognised. The dialog then
                        // offers to switch to sign-up. Any other id confirms that the code was
                        // sent.
                        if (igkvdssFarmerAuthentications.get(i).getFarmerId().equals("0")) {
                            displayProblemDetailDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), "OTP Sent in your mobile", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginSignUpRes> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("JSON_error", "" + t.getMessage());
            }
        });
    }

    /**
     * Completes code login by sending the number, the generated code, the entered code and device
     * details. On acceptance it saves the session and opens the dashboard.
     */
    private void getFarmerLogin(String mobilenumber, String generated_otp, String user_otp) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The trailing two empty strings fill the last two API arguments. Device serial, release,
        // brand, model and SDK level come from Build.
        Call<LoginSignUpRes> call = AllApiActivity.getInstance().getApi().getLoginThroughOTP(mobilenumber, generated_otp, user_otp, Build.SERIAL, Build.VERSION.RELEASE, Build.BRAND, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), "", "");
        call.enqueue(new retrofit2.Callback<LoginSignUpRes>() {
            @Override
            public void onResponse(Call<LoginSignUpRes> call, retrofit2.Response<LoginSignUpRes> response) {
                Log.d("response_login", "" + response);
                List<IGKVDSSFarmerAuthentication> igkvdssFarmerAuthentications = response.body() != null ? response.body().getIGKVDSSFarmerAuthentication() : new ArrayList<IGKVDSSFarmerAuthentication>();
                progressDialog.dismiss();
                if (igkvdssFarmerAuthentications.size() > 0) {
                    for (int i = 0; i < igkvdssFarmerAuthentications.size(); i++) {
                        // A farmer id of "0" means the code was rejected. The user stays on this
                        // screen and can retype or resend.
                        if (igkvdssFarmerAuthentications.get(i).getFarmerId().equals("0")) {
                            Toast.makeText(getApplicationContext(), "Please enter correct OTP", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Welcome to Phulwari", Toast.LENGTH_LONG).show();
                            // Stores the location ids, user id and token before createLogin, so
                            // the dashboard finds them all when it opens.
                            appPreferences.setStateId(igkvdssFarmerAuthentications.get(i).getStateId());
                            appPreferences.setDistrictId(igkvdssFarmerAuthentications.get(i).getDistrictId());
                            appPreferences.setBlockId(igkvdssFarmerAuthentications.get(i).getBlockId());
                            appPreferences.setUserId(igkvdssFarmerAuthentications.get(i).getId());
                            appPreferences.setLoginToken(igkvdssFarmerAuthentications.get(i).getLoginToken());
                            appPreferences.createLogin(igkvdssFarmerAuthentications.get(i).getFarmerId(), igkvdssFarmerAuthentications.get(i).getName(), igkvdssFarmerAuthentications.get(i).getMobileNumber());
                            Log.d("name", igkvdssFarmerAuthentications.get(i).getName());
                            Intent intent = new Intent(FarmerLoginSignUpActivity.this, FulwariDashboardActivity.class);
                            // CLEAR_TOP with NEW_TASK together with finish leaves the dashboard as
                            // the only screen, so back does not reach the login form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginSignUpRes> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("JSON_error", "" + t.getMessage());
            }
        });
    }

    /**
     * Posts the registration form on a worker thread and then, on the UI thread, stores the
     * returned farmer record and opens the dashboard. It reads the fields filled by
     * validateFieldForRegister.
     */
    class GetDataJSON extends AsyncTask<String, Void, String> {
        boolean running;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog is shown before the request starts and dismissed at the
            // end of onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            final String url_select = "http://farmportal.example/DSSNew/webservices/Fulwari.asmx/FarmerRegistration";
            // Spaces in the address are percent-encoded before the request is built.
            HttpPost httpPost = new HttpPost(url_select.replace(" ", "%20"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Sends the mobile number, name and location ids captured at submit time, followed by
            // the app id, the empty player id and the device details.
            nameValuePairs.add(new BasicNameValuePair("mobilenumber", mobilenumber));
            nameValuePairs.add(new BasicNameValuePair("farmername", farmername));
            nameValuePairs.add(new BasicNameValuePair("state_id", selectedstate));
            nameValuePairs.add(new BasicNameValuePair("district_Id", selecteddistrict));
            nameValuePairs.add(new BasicNameValuePair("block_id", selectedblock));
            nameValuePairs.add(new BasicNameValuePair("app_name_id", "1"));
            nameValuePairs.add(new BasicNameValuePair("player_id", player_id));
            nameValuePairs.add(new BasicNameValuePair("device_serial_no", Build.SERIAL));
            nameValuePairs.add(new BasicNameValuePair("release_version", Build.VERSION.RELEASE));
            nameValuePairs.add(new BasicNameValuePair("brand", Build.BRAND));
            nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL));
            nameValuePairs.add(new BasicNameValuePair("sdk_number", String.valueOf(Build.VERSION.SDK_INT)));
            nameValuePairs.add(new BasicNameValuePair("imei_no", ""));
            nameValuePairs.add(new BasicNameValuePair("fcm_id", ""));
            InputStream isr = null;
            try {
                // The form body is encoded as UTF-8, so a Hindi name reaches the server intact.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                isr = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(isr, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after each line, so the joined text keeps the
                    // response's line breaks.
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception e) {
                // the stream is closed below; the request simply yields no result
            } finally {
                try {
                    if (isr != null)
                        isr.close();
                } catch (Exception e) {
                    Log.d("sasa-er", e.getMessage());
                }
            }
            // Strips the XML declaration and the opening wrapper element from the body, so the
            // remaining text starts with the JSON object.
            if (result != null) {
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", "");
                result = result.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                Log.d("login_result", result);
                JSONArray jArray = new JSONObject(result).getJSONArray("IGKVDSS_FarmerRegistration");
                // Each row overwrites the stored values, so with several rows the last one wins.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    appPreferences.setStateId(json.getString("state_id"));
                    appPreferences.setDistrictId(json.getString("district_id"));
                    appPreferences.setBlockId(json.getString("block_id"));
                    appPreferences.setUserId(json.getString("id"));
                    appPreferences.setLoginToken(json.getString("login_token"));
                    appPreferences.createLogin(json.getString("farmer_id"), json.getString("name"), json.getString("mobile_number"));
                }
                // The dashboard opens only when at least one row came back. An empty array ends
                // with the dialog dismissed and no message.
                if (jArray.length() > 0) {
                    Toast.makeText(getApplicationContext(), "Welcome to Phulwari", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(FarmerLoginSignUpActivity.this, FulwariDashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } catch (Exception e) {
                Log.d("sasa-r", e.getMessage());
                Toast.makeText(getApplicationContext(), "Sorry Something went wrong", Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on every path, after the success or failure handling.
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the mobile number and password, along with device details, to the login service. It
     * then either saves the session or reports a bad credential.
     */
    class GetJsonLogin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            final String url_select = "https://farmportal.example/DSSNew/webservices/Fulwari.asmx/FarmerLogin";
            HttpPost httpPost = new HttpPost(url_select.replace(" ", "%20"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("mobilenumber", params[0]));
            // The password is sent under the field name authentication.
            nameValuePairs.add(new BasicNameValuePair("authentication", params[1]));
            nameValuePairs.add(new BasicNameValuePair("device_serial_no", Build.SERIAL));
            nameValuePairs.add(new BasicNameValuePair("release_version", Build.VERSION.RELEASE));
            nameValuePairs.add(new BasicNameValuePair("brand", Build.BRAND));
            nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL));
            nameValuePairs.add(new BasicNameValuePair("sdk_number", String.valueOf(Build.VERSION.SDK_INT)));
            nameValuePairs.add(new BasicNameValuePair("imei_no", ""));
            nameValuePairs.add(new BasicNameValuePair("fcm_id", ""));
            InputStream isr = null;
            try {
                // The form entity is built without a charset argument, and the header below still
                // declares UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                //For reading data
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                isr = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(isr, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception e) {
                Log.d("sasa", e.getMessage());
            }
            // Shuts down the client's connections after the single request, whether or not the
            // request succeeded.
            httpClient.getConnectionManager().shutdown();
            // Unlike the registration task, this one also removes the closing wrapper tag, leaving
            // bare JSON.
            if (result != null) {
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", "");
                result = result.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
                result = result.replace("</string>", "");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                Log.d("LoginResult", result);
                JSONArray jArray = new JSONObject(result).getJSONArray("IGKVDSS_FarmerAuthentication");
                // An empty array means no answer at all, which is reported with the generic error
                // toast.
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // A farmer id of "0" means the number or password is wrong. The message is
                        // shown in both languages regardless of the current setting.
                        if (json.getString("farmer_id").equals("0")) {
                            Toast.makeText(getApplicationContext(), "मोबाइल नंबर / किसान आईडी या पासवर्ड गलत है \n Mobile number / farmer ID or password is incorrect", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Welcome to Phulwari", Toast.LENGTH_LONG).show();
                            // A success stores the same fields, in the same order, as code login,
                            // so the dashboard sees identical preferences whichever path was used.
                            appPreferences.setStateId(json.getString("state_id"));
                            appPreferences.setDistrictId(json.getString("district_id"));
                            appPreferences.setBlockId(json.getString("block_id"));
                            appPreferences.setUserId(json.getString("id"));
                            appPreferences.setLoginToken(json.getString("login_token"));
                            appPreferences.createLogin(json.getString("farmer_id"), json.getString("name"), json.getString("mobile_number"));
                            Log.d("name", json.getString("name"));
                            Intent intent = new Intent(FarmerLoginSignUpActivity.this, FulwariDashboardActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry Something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.d("sasa", e.getMessage());
                Toast.makeText(getApplicationContext(), "Sorry Something went wrong", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the not-registered dialog from its layout, with language-matched text. Yes switches
     * to the registration form and No only closes the dialog.
     */
    private void displayProblemDetailDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.dialog_no_register_msg, null);
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout draw its own shape. The
        // attribute below selects the dialog's window animation.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.MyAlertDialogStyle;
        final Button dialog_btn_yes = alertDialog.findViewById(R.id.dialog_btn_yes);
        final Button dialog_btn_no = alertDialog.findViewById(R.id.dialog_btn_no);
        final JustifiedTextView inform_text = alertDialog.findViewById(R.id.inform_text);

        if (appPreferences.getLanguageId().equals("1")) {
            inform_text.setText("1. ऐसा लगता है जैसे आपका मोबाइल नंबर गलत है\n2. या यह हो सकता है कि आप हमारे ऐप में रजिस्टर न हों\n" +
                    "\u00a0 क्या आप इस ऐप में साइन अप करना चाहते हैं");
            dialog_btn_no.setText("रद्द करें");
            dialog_btn_yes.setText("साइन अप");
        } else {
            inform_text.setText("1. Seems like your mobile number is wrong \n2. Or it may " +
                    "be you are not a register in our app\n Do you want to sign up in this app");
            dialog_btn_no.setText("Cancel");
            dialog_btn_yes.setText("SIGN UP");
        }

        // The dialog is shown before its button listeners are attached. Both are set in this same
        // UI-thread call, so no tap can be handled before they exist.
        alertDialog.show();
        dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Closes the dialog and then shows the registration form.
                setRegisterButtonView();
            }
        });
        dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
}
