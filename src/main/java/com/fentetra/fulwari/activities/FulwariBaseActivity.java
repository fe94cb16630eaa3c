/*
 * Shared activity behaviour: a toolbar styled from the saved theme, a navigation drawer whose
 * labels switch between Hindi and English, dialogs for choosing language or theme and for
 * confirming logout, text-to-speech, and location helpers. initView is the central rebuild step:
 * onCreate, theme and language choices and the refresh broadcast all run it again, and each run
 * re-reads AppPreferences, rebuilds the drawer list and recreates the speech engine. Language
 * changes reach other open screens through a broadcast on INTENT_REFRESH_LANGUAGE, which this
 * class both sends and listens for, and through one optional AutoRefreshListener. The three
 * dialogs share the alertDialog field, so selection callbacks dismiss whichever dialog was opened
 * last. startActivity and finish are overridden so that navigation from this activity uses slide
 * animations.
 */
package com.fentetra.fulwari.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codesgood.views.JustifiedTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.LanguageListAdapter;
import com.fentetra.fulwari.adapter.Navigation_View_Adapter;
import com.fentetra.fulwari.adapter.Theme_View_Adapter;
import com.fentetra.fulwari.app.GPSTracker;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.DbContract;
import com.fentetra.fulwari.db_config.DB_DatabaseHandler;
import com.fentetra.fulwari.model.DB_District;
import com.fentetra.fulwari.model.DB_state;
import com.fentetra.fulwari.model.LanguageModel;
import com.fentetra.fulwari.model.NavViewModel;
import com.fentetra.fulwari.model.ThemeViewModel;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FulwariBaseActivity extends AppCompatActivity implements View.OnClickListener, Navigation_View_Adapter.OnButtonClickListener
, Theme_View_Adapter.OnButtonClickListener, LanguageListAdapter.OnButtonClickListener {

    private ImageView btn_translate;
    Toolbar toolbar;
    private AppPreferences appPreferences;
    /**
     * Holds whichever dialog was opened most recently (language, theme or logout); each display
     * method replaces it, and the selection callbacks dismiss it, so they act on the dialog that
     * produced the click.
     */
    private Dialog alertDialog;

    /**
     * Copy of the saved language id, refreshed on every initView run; "1" selects the Hindi labels
     * in setNavItem, and any other value selects English.
     */
    private String Language_Id;
    private RecyclerView recycle_language_list, recycler_view_nev_item;
    private List<LanguageModel> languageModelList;
    private DrawerLayout drawer;

    private MyBroadCastReceiver autoRefreshLanguage;
    private IntentFilter intentFilter;
    /**
     * Action string shared by sender and receiver: setAutoRecallLanguage broadcasts it and
     * setAutoRefreshLanguage listens for it, so both must use this same value.
     */
    public static String INTENT_REFRESH_LANGUAGE = "com.snss.snsjfeedback.broadcastreceiver.REFRESH_LANGUAGE";

    /**
     * At most one listener is kept; setOnRefreshListener replaces any earlier one, and it is
     * called after a language change is broadcast.
     */
    public AutoRefreshListener autoRefreshListener;

    /**
     * Recreated on every initView run and shut down in onDestroy; speakNow uses whichever instance
     * is current.
     */
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fulwari);

        appPreferences =new AppPreferences(this);
        // The receiver is registered here, once, so that onResume can unregister and re-register
        // it and onDestroy can unregister it without failing on an unregistered receiver.
        setAutoRefreshLanguage();

        initView();
    }

    @Override
    public void onClickThemItem(ThemeViewModel model) {
        // The theme id is stored as a string ("1" or "2" from displayThemeListDialog) because
        // initView switches on the string form.
        appPreferences.setThemeStyle(String.valueOf(model.getId()));
        // Rebuilding the view applies the new toolbar background immediately instead of waiting
        // for the next launch.
        initView();
        alertDialog.dismiss();
    }

    public void setOnRefreshListener(AutoRefreshListener autoRefreshListener) {
        this.autoRefreshListener = autoRefreshListener;
    }

    private void initView(){
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            // permitAll lifts every thread-policy restriction, so disk or network work on the main
            // thread runs without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        btn_translate = findViewById(R.id.btn_translate);
        toolbar = findViewById(R.id.toolbar);


        // Only "1" and "2" map to a drawable; any other stored value leaves the toolbar background
        // as the layout defined it.
        switch (appPreferences.getThemeStyle()){
            case "1":
                toolbar.setBackgroundResource(R.drawable.style1);
                break;
            case "2":
                toolbar.setBackgroundResource(R.drawable.style2);
                break;

        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Read before setNavItem runs, since that method chooses its label language from this
        // field.
        Language_Id=appPreferences.getLanguageId();

        recycler_view_nev_item = findViewById(R.id.recycler_view_nev_item);
        recycler_view_nev_item.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view_nev_item.setLayoutManager(layoutManager);
        recycler_view_nev_item.setNestedScrollingEnabled(false);

        // Locks the screen to portrait on each rebuild, not only at creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Requests any missing permissions; the boolean result is not used here, and the system
        // reports the user's answer asynchronously.
        getRuntimePermissions();

        initDrawer();
        setNavItem();

        // The engine of the previous run is released before a new one is bound.
        if (tts != null) {
            tts.shutdown();
        }
        tts=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The Hindi locale is applied only when the engine started without error;
                // otherwise the engine keeps its default language.
                if(status != TextToSpeech.ERROR) {
                    tts.setLanguage(new Locale("hi"));
                }
            }
        });
        // Listener is attached after findViewById so it binds to the translate button found in
        // this run.
        setClickListener();
    }

    @Override
    public void onClickLanguageItem(LanguageModel model) {
        // Stored as "1" or "2" from the language dialog; initView then reads it back into
        // Language_Id before the drawer labels are rebuilt.
        appPreferences.setLanguageId(String.valueOf(model.getId()));
        alertDialog.dismiss();
        // The view is rebuilt before the broadcast is sent, so this screen already shows the new
        // language when other screens receive it.
        initView();
        setAutoRecallLanguage();
    }

    private void setAutoRefreshLanguage() {

        autoRefreshLanguage = new MyBroadCastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only this action, so the check matters only if the same
                // receiver is registered with a wider filter.
                if (intent.getAction().equals(INTENT_REFRESH_LANGUAGE)){
                    // Rebuilding reloads the language id and drawer labels from preferences, which
                    // the sender has already updated.
                    initView();
                }

            }
        };
        intentFilter = new IntentFilter(INTENT_REFRESH_LANGUAGE);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps a single registration across pause and resume; registering
        // again without it would add a second registration of the same receiver.
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the speech engine is released as well so it
        // does not outlive the activity.
        unregisterReceiver(autoRefreshLanguage);
        tts.shutdown();
    }

    private void setClickListener() {
        btn_translate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Only the translate button is given this listener, so every click here opens the language
       // dialog.
       displayLanguageListDialog();
    }

    private void setNavItem() {
        String home, change_language, logout, website, tell_friend, like_app, more_app, feedback, communication, theme;
        // Id "1" (Hindi in the language dialog) selects the Hindi labels; every other id,
        // including an unset one, falls through to English.
        if (Language_Id.equals("1")){
            home="होम";
            change_language="भाषा बदलो";
            logout="लॉग आउट";
            website="वेबसाइट";
            tell_friend="अपने दोस्तों को बताएँ";
            like_app="क्रॉप डॉक्टर पसंद है? रेटिंग दे !";
            more_app="और ऐप";
            feedback="प्रक्रिया";
            communication="संपर्क";
            theme="थीम";
        }
        else{
            home="Home";
            change_language="Change Language";
            logout="Logout";
            website="Website";
            tell_friend="Tell your friends";
            like_app="Like Crop Doctor? Rate it!";
            more_app="More Apps";
            feedback="Feedback";
            communication="Communication";
            theme="Theme";
        }

        // List order is display order in the drawer; the DbContract ids are what onClickNavItem
        // compares to decide the action.
        List<NavViewModel> navViewModelList = new ArrayList<>();

        navViewModelList.add(new NavViewModel(DbContract.HOME, R.drawable.ic_house, home, 1));
        navViewModelList.add(new NavViewModel(DbContract.LANGUAGE, R.drawable.ic_translate, change_language, 1));
        navViewModelList.add(new NavViewModel(DbContract.FEEDBACK, R.drawable.ic_review, feedback, 1));
        navViewModelList.add(new NavViewModel(DbContract.THEME, R.drawable.style1, theme, 1));
        // Built with only a label and 2, unlike the other entries, which carry an id, an icon, a
        // label and 1; the adapter receives both forms in the same list.
        navViewModelList.add(new NavViewModel(communication, 2));
        navViewModelList.add(new NavViewModel(DbContract.WEBSITE, R.drawable.ic_website, website, 1));
        navViewModelList.add(new NavViewModel(DbContract.TELL_FRIEND, R.drawable.ic_share, tell_friend, 1));
        navViewModelList.add(new NavViewModel(DbContract.LIKE_APP, R.drawable.ic_heartbeat, like_app, 1));
        navViewModelList.add(new NavViewModel(DbContract.MORE_APP, R.drawable.ic_app_store, more_app, 1));
        navViewModelList.add(new NavViewModel(DbContract.LOGOUT, R.drawable.ic_power, logout, 1));

        Navigation_View_Adapter adapter = new Navigation_View_Adapter(this, navViewModelList, this, recycler_view_nev_item);
        recycler_view_nev_item.setAdapter(adapter);
        // A fresh adapter is set on every rebuild, so the labels follow the current language
        // without keeping the previous list.
        adapter.notifyDataSetChanged();
    }

    private void initDrawer(){
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState then matches
        // the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        TextView farmer_name = findViewById(R.id.farmer_Name);
        TextView textView = findViewById(R.id.textView);

        // Name and address are filled only for a logged-in user with a stored name; otherwise the
        // header views keep the text from the layout.
        if (appPreferences.isLoggedIn()) {
            HashMap<String, String> userDetails = appPreferences.getUserDetails();
            if (appPreferences.getUserDetails()!=null) {
                if (userDetails.get("name")!=null) {
                    farmer_name.setText(userDetails.get("name").toUpperCase());

                    DB_DatabaseHandler db_helper = new DB_DatabaseHandler(this);
                    String address = "";
                    // Language, state and district ids come from preferences as strings and must
                    // parse as integers, or parseInt throws NumberFormatException.
                    DB_District db_district = db_helper.getDistrict(Integer.parseInt(appPreferences.getLanguageId()), Integer.parseInt(appPreferences.getStateId()), Integer.parseInt(appPreferences.getDistrictId()));
                    if (db_district != null) {
                        // The address is assembled as "District, State ", for example district A
                        // and state B give "A, B "; a part whose lookup returns null is simply
                        // left out.
                        address = db_district.get_District_Name() + ", ";
                    }
                    DB_state db_state = db_helper.getState(Integer.parseInt(appPreferences.getLanguageId()),
                            Integer.parseInt(appPreferences.getStateId()));
                    if (db_state != null) {
                        address = address + db_state.get_State_Name() + " ";
                    }
                    textView.setText(address);
                }
            }
        }
    }


    /**
     * Returns true on API levels below 23 or when all seven permissions are already granted; if
     * any one is missing it requests all seven with request code 0 and returns false.
     */
    private boolean getRuntimePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Builds the logout confirmation dialog in the chosen language and stores it in alertDialog,
     * so it replaces any earlier dialog reference.
     */
    private void logout(){
        View view = View.inflate(FulwariBaseActivity.this, R.layout.dialog_no_register_msg, null);
        alertDialog = new Dialog(FulwariBaseActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;

        Button btnYes = alertDialog.findViewById(R.id.dialog_btn_yes);
        Button btnNo = alertDialog.findViewById(R.id.dialog_btn_no);
        JustifiedTextView inform_text = alertDialog.findViewById(R.id.inform_text);
        inform_text.setGravity(Gravity.CENTER);


        // Same language rule as the drawer: "1" gives Hindi text, anything else English.
        if (appPreferences.getLanguageId().equals("1")){
            inform_text.setText("क्या आप लॉगआउट करना चाहते हैं?");
            btnNo.setText("रद्द करें");
            btnYes.setText("हाँ");
        }
        else{
            inform_text.setText("Are you sure you want to logout?");
            btnNo.setText("Cancel");
            btnYes.setText("YES");
        }

        alertDialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The session is cleared before the login screen starts, so that screen sees a
                // logged-out state.
                appPreferences.clearSession();
                Intent intent = new Intent(FulwariBaseActivity.this, FarmerLoginSignUpActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from the
                // login screen cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // Called after the overridden startActivity and finish, so this fade replaces the
                // slide animations they set.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                Toast.makeText(FulwariBaseActivity.this, "You have been successfully logged out.", Toast.LENGTH_SHORT).show();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed(){

        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onClickNavItem(NavViewModel model) {

        // Dispatches on the DbContract id that setNavItem gave each entry; an id with no matching
        // branch does nothing.
        if (model.getId()== DbContract.HOME){
            closeDrawer();
            Intent intent = new Intent(this, FulwariDashboardActivity.class);
            // CLEAR_TOP brings an existing dashboard forward and removes the activities above it,
            // and finish closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();


        }else if (model.getId()== DbContract.LANGUAGE){
            closeDrawer();
            displayLanguageListDialog();


        }else if (model.getId()== DbContract.WEBSITE){
            // Website and share open without closing the drawer, unlike the other entries.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://agri-portal.example/")));

        } else if (model.getId()== DbContract.TELL_FRIEND) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSub = "Crop Doctor";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"+
                    "https://play.google.com/store/apps/details?id=igkv.igkvcropdoctor");
            // The chooser lets the user pick any app that accepts plain-text ACTION_SEND intents.
            startActivity(Intent.createChooser(sharingIntent, "choose one"));

        }
        else if (model.getId() == DbContract.LIKE_APP) {
            closeDrawer();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=igkv.igkvcropdoctor");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // No app may handle the store link, in which case startActivity throws
            // ActivityNotFoundException and a toast is shown instead of crashing.
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
            }

        }
        else if (model.getId() == DbContract.MORE_APP) {
            closeDrawer();
            Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=igkv.igkvcropdoctor");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri1);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
            }

        }
        else if (model.getId() == DbContract.THEME) {
            closeDrawer();
            displayThemeListDialog();

        }
        else if (model.getId()== DbContract.LOGOUT) {
            // The drawer is not closed here; the confirmation dialog opens on top of it.
            logout();
        }

        else if (model.getId()==DbContract.FEEDBACK){
            closeDrawer();
            startActivity(new Intent(FulwariBaseActivity.this, FeedbackActivity.class));
        }

    }


    /**
     * Lists the two supported languages; their ids 1 and 2 are what onClickLanguageItem stores and
     * what the "1" checks elsewhere compare against.
     */
    private void displayLanguageListDialog() {
        View view = View.inflate(FulwariBaseActivity.this, R.layout.dialog_language_list, null);
        alertDialog = new Dialog(FulwariBaseActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;

        recycle_language_list = alertDialog.findViewById(R.id.recycle_language_list);
        recycle_language_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycle_language_list.setLayoutManager(layoutManager);

        languageModelList = new ArrayList<>();

        languageModelList.add(new LanguageModel(1, "हिंदी"));
        languageModelList.add(new LanguageModel(2, "English"));

        LanguageListAdapter adapter = new LanguageListAdapter(this, languageModelList, this);
        recycle_language_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        alertDialog.show();
    }

    /**
     * Shows the two themes side by side; ids 1 and 2 match the cases in initView's theme switch.
     */
    private void displayThemeListDialog() {
        View view = View.inflate(FulwariBaseActivity.this, R.layout.dialog_theme_list, null);
        alertDialog = new Dialog(FulwariBaseActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;

        RecyclerView recycle_view_theme = alertDialog.findViewById(R.id.recycle_view_theme);
        recycle_view_theme.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycle_view_theme.setLayoutManager(layoutManager);

        List<ThemeViewModel> themeViewModels = new ArrayList<>();

        themeViewModels.add(new ThemeViewModel(1, R.drawable.style1));



        themeViewModels.add(new ThemeViewModel(2, R.drawable.style2));

        Theme_View_Adapter adapter = new Theme_View_Adapter(this, themeViewModels, this, recycle_view_theme);
        recycle_view_theme.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        alertDialog.show();
    }

    private void setAutoRecallLanguage() {
        // The broadcast reaches every registered receiver, this activity's own included, so this
        // screen runs initView again after onClickLanguageItem has already rebuilt it.
        sendBroadcast(new Intent(INTENT_REFRESH_LANGUAGE));
        if (autoRefreshListener != null) {
            autoRefreshListener.onSuccessRefreshed();
        }
    }

    /**
     * Lets another component react once the language change has been broadcast.
     */
    public interface AutoRefreshListener{
        public void onSuccessRefreshed();
    }
    public void speakNow(String text){
        // QUEUE_FLUSH drops anything still queued or speaking, so each call replaces the previous
        // utterance.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private GoogleApiClient googleApiClient;
    /**
     * Request code passed to startResolutionForResult; the activity given to enableLoc receives
     * the user's answer under this code.
     */
    static final int REQUEST_LOCATION = 199;
    public void enableLoc(Activity activity) {
        // Runs only on the first call for this activity; later calls find googleApiClient set and
        // return without checking settings again.
        if(googleApiClient==null){
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is retried by reconnecting the same client.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Desired update interval of 30 seconds, with updates accepted as often as every 5
            // seconds.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Asks the settings check to always show the enable-location dialog when a change is
            // needed.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        // Location is off or too coarse but fixable: the system dialog is launched
                        // on the caller's activity, and a failure to send it is ignored.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                status.startResolutionForResult(activity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        // Settings cannot be changed from here, so nothing is done and no location
                        // dialog appears.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns latitude and longitude joined by a pipe, for example 21.5 and 81.5 give "21.5|81.5";
     * when the tracker reports that no location is available it shows its settings alert and
     * starts the settings check before reading the values.
     */
    public String getLocation() {

        // The permission request is asynchronous, so the tracker below is created before the user
        // has answered.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        GPSTracker gpsTracker = new GPSTracker(this);

        if (gpsTracker.canGetLocation()) {
            gpsTracker.getLatitude();
            gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
            enableLoc(this);
        }
        String latLong = gpsTracker.getLatitude() + "|" + gpsTracker.getLongitude();


        return latLong;
    }

    /**
     * Maps a bearing to one of eight Hindi direction abbreviations in 45-degree sectors starting
     * from north; for example 100 gives 100/45 = 2.22, rounded to index 2, the third entry.
     */
    public static String DegreesToCardinal(double angle) {
        // The ninth entry repeats the first so that angles that round up to 8 (about 337.5 to 360)
        // land on north again.
        String[] cardinals = new String[]{"उ.", "उ.पू.", "पू.", "द.पू.", "द.", "द.प.", "प.", "उ.प.", "उ."};
        // Expects a non-negative angle: the remainder keeps the sign, so an angle below -22.5
        // rounds to a negative index and the lookup throws.
        return cardinals[(int) Math.round((angle % 360) / 45)];
    }


    /**
     * Despite the parameter name, the argument is a package name; returns true when the package
     * manager knows it and false when it throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    public void finish(){
        super.finish();
        // Every finish from this activity and its subclasses plays the exit slide; a later
        // overridePendingTransition call, as in logout, replaces it.
        overridePendingTransitionExit();
    }

    @Override
    public void startActivity(Intent intent){
        super.startActivity(intent);
        // Every launch through this method plays the enter slide, including the share chooser and
        // external links opened from the drawer.
        overridePendingTransitionEnter();
    }

    /**
     * Overrides the pending Activity transition by performing the "Enter" animation.
     */
    protected void overridePendingTransitionEnter(){
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animation.
     */
    protected void overridePendingTransitionExit(){
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
