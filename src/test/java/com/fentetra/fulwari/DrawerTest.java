/*
 * Checks the shared base screen's drawer, language switch, theme, logout, location and speech,
 * plus the feedback screen's URL handling. Each test sets a login, opens screens through the small
 * helpers here and taps drawer entries by their visible title. Several tests leave screens open
 * together, because a language choice must reach every open one through the refresh broadcast.
 * Started screens, links and toasts are read back from Robolectric shadows rather than real
 * navigation.
 */
package com.fentetra.fulwari;

import static com.fentetra.fulwari.BrowsingTest.texts;
import static com.fentetra.fulwari.BrowsingTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.activities.CropDescriptionActivity;
import com.fentetra.fulwari.activities.FarmerLoginSignUpActivity;
import com.fentetra.fulwari.activities.FeedbackActivity;
import com.fentetra.fulwari.activities.FilterActivity;
import com.fentetra.fulwari.activities.FulwariBaseActivity;
import com.fentetra.fulwari.activities.FulwariDashboardActivity;
import com.fentetra.fulwari.activities.MorePlantActivity;
import com.fentetra.fulwari.activities.PlantViewActivity;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.db_config.DB_DatabaseHandler;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.DB_District;
import com.fentetra.fulwari.model.DB_state;
import com.fentetra.fulwari.model.PlantTypeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The drawer, the language refresh of open screens, the feedback screen, location and speech.
 */
public class DrawerTest extends AppTestCase {

    /**
     * The places the login screen and the sign-up cache, for the drawer's header.
     */
    private static void cachePlaces(boolean withDistrict) {
        // Puts state 22 under two values of the second argument, 1 and 2, and the header picks the
        // name matching the current language id. The district is added only under 2, so a Hindi
        // header has no district to show.
        DB_DatabaseHandler db = new DB_DatabaseHandler(RuntimeEnvironment.getApplication());
        db.AddState(new DB_state(22, 1, "छत्तीसगढ़", "", "N"));
        db.AddState(new DB_state(22, 2, "Chhattisgarh", "", "N"));
        if (withDistrict) {
            db.AddDistrict(new DB_District(2201, 2, 22, "Raipur", "", "N"));
        }
    }

    /**
     * Builds the screen and runs it through setup, so its views and drawer are bound before it is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static RecyclerView drawer(Activity activity) throws InterruptedException {
        RecyclerView entries = activity.findViewById(R.id.recycler_view_nev_item);
        // The drawer always shows ten entries, so waiting for ten means every title can be read.
        waitFor("the drawer", () -> entries.getChildCount() == 10);
        return entries;
    }

    /**
     * Finds the entry by its shown title rather than a fixed index, so the lookup follows the
     * current language. The assert names the missing entry instead of failing on a -1 index.
     */
    private static void tap(Activity activity, String entry) throws InterruptedException {
        RecyclerView entries = drawer(activity);
        int index = texts(entries, R.id.nav_title).indexOf(entry);
        assertTrue(entry + " is in the drawer", index >= 0);
        entries.getChildAt(index).performClick();
    }

    private static String header(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerListsItsEntriesAndTheFarmersPlace() throws Exception {
        loggedIn("2");
        cachePlaces(true);
        MorePlantActivity activity = open(MorePlantActivity.class);
        assertEquals(List.of("Home", "Change Language", "Feedback", "Theme", "Communication", "Website",
                "Tell your friends", "Like Crop Doctor? Rate it!", "More Apps", "Logout"), texts(drawer(activity), R.id.nav_title));
        assertEquals("RAMESH SAHU", header(activity, R.id.farmer_Name));
        // The header is district then state, each followed by a space, which leaves the trailing
        // space checked here.
        assertEquals("Raipur, Chhattisgarh ", header(activity, R.id.textView));

        // District 2202 was never cached, so the next screen falls back to the state alone.
        new AppPreferences(activity).setDistrictId("2202");
        assertEquals("Chhattisgarh ", header(open(MorePlantActivity.class), R.id.textView));
        new AppPreferences(activity).setLanguageId("1");
        // After switching to language 1, a newly opened screen shows the drawer and state name in
        // Hindi.
        MorePlantActivity hindi = open(MorePlantActivity.class);
        assertEquals("होम", texts(drawer(hindi), R.id.nav_title).get(0));
        assertEquals("छत्तीसगढ़ ", header(hindi, R.id.textView));
    }

    @Test
    public void languageChoiceRebuildsEveryOpenScreen() throws Exception {
        loggedIn("1");
        // Three screens stay open at once so the test can prove one language choice reaches all of
        // them, not just the one where it was made.
        FilterActivity filter = open(FilterActivity.class);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        MorePlantActivity seasons = open(MorePlantActivity.class);
        assertEquals("\u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u092b\u0942\u0932", header(filter, R.id.tv_title));

        seasons.findViewById(R.id.btn_translate).performClick();
        Dialog dialog = waitForDialog(R.id.recycle_language_list);
        RecyclerView languages = dialog.findViewById(R.id.recycle_language_list);
        waitFor("the languages", () -> languages.getChildCount() == 2);
        assertEquals(List.of("हिंदी", "English"), texts(languages, R.id.tv_title_text));
        // The second entry is English. Picking it saves language "2", closes the dialog and
        // retitles every open screen.
        languages.getChildAt(1).performClick();

        assertEquals("2", new AppPreferences(seasons).getLanguageId());
        assertFalse(dialog.isShowing());
        waitFor("the open screens in English", () -> header(filter, R.id.tv_title).equals("Filter Flower")
                && header(feedback, R.id.tv_title).equals("Feedback") && header(seasons, R.id.tv_title).equals("Fulwari"));
        assertEquals("Change Language", texts(drawer(seasons), R.id.nav_title).get(1));

        // The Change Language entry opens the same language dialog as the toolbar button.
        tap(seasons, "Change Language");
        assertNotNull(waitForDialog(R.id.recycle_language_list));
    }

    @Test
    public void drawerEntriesStartTheirScreensAndLinks() throws Exception {
        loggedIn("2");
        MorePlantActivity activity = open(MorePlantActivity.class);
        tap(activity, "Home");
        // Home starts the dashboard and finishes the current screen, so a new screen is opened for
        // the remaining entries.
        waitForStart(activity, FulwariDashboardActivity.class);
        assertTrue(activity.isFinishing());

        activity = open(MorePlantActivity.class);
        tap(activity, "Feedback");
        waitForStart(activity, FeedbackActivity.class);
        tap(activity, "Website");
        assertEquals(Uri.parse("http://agri-portal.example/"), shadowOf(activity).getNextStartedActivity().getData());
        tap(activity, "Tell your friends");
        // The share entry wraps its ACTION_SEND intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details"));
        tap(activity, "More Apps");
        assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The rate entry's store intent then fails, and the screen shows the
        // toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, "Like Crop Doctor? Rate it!");
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() throws Exception {
        loggedIn("2");
        MorePlantActivity activity = open(MorePlantActivity.class);
        tap(activity, "Logout");
        Dialog dialog = waitForDialog(R.id.dialog_btn_no);
        assertEquals("Are you sure you want to logout?", ((TextView) dialog.findViewById(R.id.inform_text)).getText().toString());
        // Answering no leaves the session logged in.
        dialog.findViewById(R.id.dialog_btn_no).performClick();
        assertTrue(new AppPreferences(activity).isLoggedIn());

        tap(activity, "Logout");
        dialog = waitForDialog(R.id.dialog_btn_yes);
        dialog.findViewById(R.id.dialog_btn_yes).performClick();
        assertFalse(new AppPreferences(activity).isLoggedIn());
        assertEquals("", new AppPreferences(activity).getFarmerId());
        Intent login = waitForStart(activity, FarmerLoginSignUpActivity.class);
        // The login screen starts with NEW_TASK and CLEAR_TASK together, which removes the
        // logged-in screens from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("You have been successfully logged out.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeChoiceChangesTheToolbar() throws Exception {
        loggedIn("2");
        MorePlantActivity activity = open(MorePlantActivity.class);
        // Theme "1" is the starting style, drawn from style1 on the toolbar.
        assertEquals(R.drawable.style1, shadowOf(activity.findViewById(R.id.toolbar).getBackground()).getCreatedFromResId());
        tap(activity, "Theme");
        Dialog dialog = waitForDialog(R.id.recycle_view_theme);
        RecyclerView themes = dialog.findViewById(R.id.recycle_view_theme);
        waitFor("the themes", () -> themes.getChildCount() == 2);
        // The second theme sets the preference to "2", redraws this toolbar at once and closes the
        // dialog.
        themes.getChildAt(1).findViewById(R.id.theme_image).performClick();
        assertEquals("2", new AppPreferences(activity).getThemeStyle());
        assertEquals(R.drawable.style2, shadowOf(activity.findViewById(R.id.toolbar).getBackground()).getCreatedFromResId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dashboardOpenedWithTheSeasonListLinkOpensFeedbackWithIt() throws Exception {
        loggedIn("2");
        // The season list URL with a season query is a link the manifest routes to the dashboard.
        // The next lines check that routing before building the screen from it.
        String link = AllApiActivity.GET_SEASON_LIST_URL + "?season=7_1";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(FulwariDashboardActivity.class.getName(), target.name);
        // Setting the resolved class on the intent lets Robolectric build exactly the activity the
        // link resolved to.
        intent.setClassName(target.packageName, target.name);
        Activity dashboard = Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), intent).setup().get();
        Intent feedback = waitForStart(dashboard, FeedbackActivity.class);
        // The dashboard hands the full link, query included, to the feedback screen as its "url"
        // extra.
        assertEquals(link, feedback.getStringExtra("url"));

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        assertEquals(link, shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opened without the extra, the feedback screen loads FULWARI_URL instead.
        FeedbackActivity fromDrawer = open(FeedbackActivity.class);
        assertEquals(AllApiActivity.FULWARI_URL, shadowOf((android.webkit.WebView) fromDrawer.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Feedback", header(fromDrawer, R.id.tv_title));
    }

    @Test
    public void locationIsGivenWhenTheDeviceHasOneElseTheSettingIsAskedFor() throws Exception {
        loggedIn("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MorePlantActivity activity = open(MorePlantActivity.class);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no fix, so getLocation returns "0.0|0.0" and raises the
        // GPS settings dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("0.0|0.0", activity.getLocation());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("GPS settings", shadowOf(prompt).getTitle().toString());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.25);
        here.setLongitude(81.63);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With GPS on and a last known location set, the result is latitude and longitude joined
        // by "|".
        assertEquals("21.25|81.63", activity.getLocation());
    }

    @Test
    public void eachScreenListensOnceForTheLanguageRefreshAfterAResume() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seven screens, each given the extras it reads at start: the plant view needs a plant
        // type and season, the description a crop.
        Intent[] screens = {new Intent(app, FarmerLoginSignUpActivity.class), new Intent(app, FulwariDashboardActivity.class),
                new Intent(app, PlantViewActivity.class).putExtra("plant_type_obj", new PlantTypeModel("1", "", "")).putExtra("season_id", "7_1"),
                new Intent(app, CropDescriptionActivity.class).putExtra("crop_obj", new CropModel("1", "Rose", "crops/rose_1.png")),
                new Intent(app, MorePlantActivity.class), new Intent(app, FilterActivity.class), new Intent(app, FeedbackActivity.class)};
        for (Intent screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
            // Pausing and resuming checks that the receiver registered again on resume does not
            // add a second copy.
            controller.pause().resume();
            long listening = shadowOf((Application) app).getRegisteredReceivers().stream()
                    .filter(registered -> registered.intentFilter.hasAction(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE)).count();
            // The base screen's receiver and the screen's own; the login screen has only its own.
            assertEquals(screen.getComponent().getShortClassName(), controller.get() instanceof FulwariBaseActivity ? 2 : 1, listening);
            // Each screen is destroyed before the next, so its receivers leave the count. A
            // leftover one would raise the next screen's total. The first screen is built before
            // any login, and loggedIn runs after each pass for the screens that follow.
            controller.destroy();
            loggedIn("2");
        }
    }

    @Test
    public void speakNowSpeaksTheTextAndEachEngineIsReleased() throws Exception {
        loggedIn("1");
        ActivityController<MorePlantActivity> screen = Robolectric.buildActivity(MorePlantActivity.class).setup();
        MorePlantActivity activity = screen.get();
        activity.speakNow("गुलाब");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("गुलाब", shadowOf(tts).getLastSpokenText());
        // QUEUE_FLUSH means a new phrase replaces anything still being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());

        activity.sendBroadcast(new Intent(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE));
        // Idling the main looper delivers the refresh broadcast, which must shut down the current
        // engine.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(tts).isShutdown());
        screen.destroy();
        // The last engine is read again after destroy, since the refresh may have replaced it, and
        // that one must be shut down too.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void degreesToCardinalCoversItsRangeAsDefined() {
        assertEquals("उ.", FulwariBaseActivity.DegreesToCardinal(0));
        assertEquals("पू.", FulwariBaseActivity.DegreesToCardinal(90));
        assertEquals("उ.प.", FulwariBaseActivity.DegreesToCardinal(315));
        // 359 and 720 give the same result as 0, so input wraps at full circles.
        assertEquals("उ.", FulwariBaseActivity.DegreesToCardinal(359));
        assertEquals("उ.", FulwariBaseActivity.DegreesToCardinal(720));
        // -22.5 is the lowest value tested that still maps to the first entry, while -23 falls
        // below the table's start and throws.
        assertEquals("उ.", FulwariBaseActivity.DegreesToCardinal(-22.5));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> FulwariBaseActivity.DegreesToCardinal(-23));
    }
}
