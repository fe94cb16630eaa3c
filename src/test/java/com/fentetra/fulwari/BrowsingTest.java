/*
 * Checks the dashboard, the plant list of a season and plant type, and the image cache against the
 * data PortalServer serves. Each test stores a session with loggedIn, builds a screen with
 * dashboard or plantList and waits for its rows. It then taps views and checks the started intents
 * through waitForStart. The shared slideshow checks move looper time on in fixed steps and read
 * the slider's page.
 */
package com.fentetra.fulwari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentetra.fulwari.activities.CropDescriptionActivity;
import com.fentetra.fulwari.activities.FilterActivity;
import com.fentetra.fulwari.activities.FulwariBaseActivity;
import com.fentetra.fulwari.activities.FulwariDashboardActivity;
import com.fentetra.fulwari.activities.MorePlantActivity;
import com.fentetra.fulwari.activities.PlantViewActivity;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.PlantTypeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PortalServer;

/**
 * The dashboard, the plant list of a season and type, and the image cache.
 */
public class BrowsingTest extends AppTestCase {

    /**
     * Reads only children the list has laid out, so rows outside the visible area are left out; a
     * child without that id throws.
     */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the latest dialog once it holds a view with the given id.
     */
    static Dialog waitForDialog(int id) throws InterruptedException {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps until the dialog's list shows its rows; a dialog opened before its list arrived is
     * closed and opened again, as a user would.
     */
    static RecyclerView openList(View tap, int listId, int rows) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        waitFor("the dialog's list", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Until a dialog with the list is showing, the view is tapped again on every round.
            if (dialog == null || !dialog.isShowing() || dialog.findViewById(listId) == null) {
                tap.performClick();
                return false;
            }
            list[0] = dialog.findViewById(listId);
            // A list without an adapter belongs to a dialog opened before its data came;
            // dismissing it makes the next round tap again.
            if (list[0].getAdapter() == null) {
                dialog.dismiss();
            }
            // The wait ends only when exactly the given number of rows are laid out.
            return list[0].getChildCount() == rows;
        });
        return list[0];
    }

    private static ActivityController<FulwariDashboardActivity> dashboard() throws InterruptedException {
        // Language "2" gives the English texts the tests compare.
        loggedIn("2");
        ActivityController<FulwariDashboardActivity> screen = Robolectric.buildActivity(FulwariDashboardActivity.class).setup();
        ViewPager slider = screen.get().findViewById(R.id.viewpager);
        // Six pages mark the loaded slider; right after a refresh it holds 2.
        waitFor("the slider's plants", () -> slider.getAdapter().getCount() == 6);
        return screen;
    }

    private static RecyclerView section(Activity activity, int index) throws InterruptedException {
        RecyclerView sections = activity.findViewById(R.id.recycler_dashboard_list);
        // Index 0 holds the season cards, index 1 the plant types, each in its own horizontal
        // list.
        waitFor("the sections", () -> sections.getChildCount() == 2);
        return sections.getChildAt(index).findViewById(R.id.recycler_horizontal);
    }

    /**
     * The season section shows three cards, and its View more link starts MorePlantActivity.
     * Tapping the third card opens a dialog of four plant types. Choosing the fourth starts
     * PlantViewActivity for that season and type and closes the dialog.
     */
    @Test
    public void dashboardSeasonCardOpensThePlantListOfTheChosenType() throws Exception {
        FulwariDashboardActivity activity = dashboard().get();
        assertEquals("Fulwari", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView seasons = section(activity, 0);
        waitFor("the season cards", () -> seasons.getChildCount() == 3);
        assertEquals(List.of("Summer", "Winter", "Rainy season"), texts(seasons, R.id.tv_title_text));
        TextView viewMore = ((View) seasons.getParent()).findViewById(R.id.tv_view_more);
        assertEquals("View more", viewMore.getText().toString());
        viewMore.performClick();
        // Consuming this intent here leaves only the card tap's start for the later wait.
        waitForStart(activity, MorePlantActivity.class);

        // The type dialog's rows sit in a list with the language list's id.
        RecyclerView types = openList(seasons.getChildAt(2), R.id.recycle_language_list, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bulbous plant", ((TextView) types.getChildAt(3).findViewById(R.id.tv_title_text)).getText().toString());
        types.getChildAt(3).performClick();

        Intent intent = waitForStart(activity, PlantViewActivity.class);
        // Season "7_3" is the third card's id; the chosen type travels as a PlantTypeModel extra.
        assertEquals("7_3", intent.getStringExtra("season_id"));
        assertEquals("4", ((PlantTypeModel) intent.getSerializableExtra("plant_type_obj")).getId());
        assertTrue(!dialog.isShowing());
    }

    /**
     * The plant type section loads 10 rows first. Scrolling to the bottom loads 6 more, and a
     * further Load more returns nothing and hides the button.
     */
    @Test
    public void plantTypeSectionPagesUntilTheServerHasNoMore() throws Exception {
        FulwariDashboardActivity activity = dashboard().get();
        RecyclerView plants = section(activity, 1);
        waitFor("the first page", () -> plants.getAdapter() != null && plants.getChildCount() == 10);
        View lastRow = plants.getChildAt(9);
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.btn_load_more).getVisibility());
        assertEquals("Load more", ((TextView) lastRow.findViewById(R.id.btn_load_more)).getText().toString());

        // Scrolling to the bottom asks for the next page, as the button does.
        androidx.core.widget.NestedScrollView scroll = activity.findViewById(R.id.scrollView_home);
        // 100000 is far past the content height, so the view stops at the bottom, which asks for
        // the next page.
        scroll.scrollTo(0, 100000);
        // 16 rows mean the second page brought 6, and the last row still offers Load more.
        waitFor("the second page", () -> plants.getChildCount() == 16);
        assertEquals("Pansy", ((TextView) plants.getChildAt(15).findViewById(R.id.tv_heading_text)).getText().toString());
        assertEquals(View.VISIBLE, plants.getChildAt(15).findViewById(R.id.btn_load_more).getVisibility());

        plants.getChildAt(15).findViewById(R.id.btn_load_more).performClick();
        // The count stays 16 after the third request, and the button disappears to show the end.
        waitFor("the end of the list", () -> plants.getChildCount() == 16
                && plants.getChildAt(15).findViewById(R.id.btn_load_more).getVisibility() == View.GONE);
        assertEquals(16, plants.getAdapter().getItemCount());
    }

    /**
     * Reads the slider's page after each of a number of ticks, and checks that it moved one page
     * a tick, wrapping after the last.
     */
    static void assertOnePageATick(ViewPager slider, int ticks) {
        // Each tick runs 6 seconds of looper time, in which exactly one page change is expected.
        List<Integer> pages = new ArrayList<>();
        for (int tick = 0; tick < ticks; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
            pages.add(slider.getCurrentItem());
        }
        // Only consecutive readings are compared; with 6 pages, the readings 4, 5, 0, 1 pass and
        // 4, 0 fails, since (4 + 1) % 6 is 5.
        for (int i = 1; i < pages.size(); i++) {
            assertEquals("pages " + pages, (pages.get(i - 1) + 1) % slider.getAdapter().getCount(), (int) pages.get(i));
        }
    }

    /**
     * After a rebuild, one slideshow is left: it stays while the screen is paused, and moves one
     * page a tick once resumed.
     */
    static void assertOneSlideshow(ActivityController<?> screen, ViewPager slider) {
        screen.pause();
        int shown = slider.getCurrentItem();
        // 12 seconds, two ticks, must leave the page unchanged while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertEquals("page while paused", shown, slider.getCurrentItem());
        screen.resume();
        // A slideshow left from before the rebuild would move two pages a tick and break the
        // one-step check.
        assertOnePageATick(slider, 4);
    }

    /**
     * Eight ticks check the first slideshow. After onRefresh the new pages must be driven by one
     * slideshow only. Tapping a slide then opens a plant whose id is not "0".
     */
    @Test
    public void sliderMovesEveryTickAndWrapsAfterTheLastPlantAlsoAfterARefresh() throws Exception {
        ActivityController<FulwariDashboardActivity> screen = dashboard();
        FulwariDashboardActivity activity = screen.get();
        ViewPager slider = activity.findViewById(R.id.viewpager);
        assertOnePageATick(slider, 8);
        activity.onRefresh();
        waitFor("the slider again", () -> slider.getAdapter().getCount() == 6);
        assertOneSlideshow(screen, slider);

        slider.getChildAt(0).performClick();
        CropModel plant = (CropModel) waitForStart(activity, CropDescriptionActivity.class).getSerializableExtra("crop_obj");
        assertNotEquals("0", plant.getId());
    }

    @Test
    public void dashboardRefreshesFilterShortcutsAndBackTwiceLeaves() throws Exception {
        FulwariDashboardActivity activity = dashboard().get();
        ViewPager slider = activity.findViewById(R.id.viewpager);
        // With no looper time run yet after onRefresh, the slider holds 2 pages; the loaded 6
        // return once the reply is applied.
        activity.onRefresh();
        assertEquals(2, slider.getAdapter().getCount());
        waitFor("the slider again", () -> slider.getAdapter().getCount() == 6);

        // waitForStart pops each intent, so every view's start of FilterActivity is checked on its
        // own.
        for (int id : new int[]{R.id.imgFilter, R.id.imgSort, R.id.layout_filter, R.id.btn_filter}) {
            activity.findViewById(id).performClick();
            waitForStart(activity, FilterActivity.class);
        }

        // The first back press only shows the toast and keeps the activity; the second finishes
        // it.
        activity.onBackPressed();
        assertEquals("Press click Back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<PlantViewActivity> plantList(String season, String type) {
        // The type is given by its id alone, with name and image left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlantViewActivity.class)
                .putExtra("plant_type_obj", new PlantTypeModel(type, "", ""))
                .putExtra("season_id", season);
        return Robolectric.buildActivity(PlantViewActivity.class, intent).setup();
    }

    /**
     * Season "7_1" with type "1" lists three plants in a fixed order, with a slider of the same
     * three. A language broadcast rebuilds the slider with one slideshow. The second plant opens
     * with id "8".
     */
    @Test
    public void plantListShowsTheSeasonsPlantsOfTheTypeAndOpensOne() throws Exception {
        loggedIn("2");
        ActivityController<PlantViewActivity> screen = plantList("7_1", "1");
        PlantViewActivity activity = screen.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_plant_list);
        waitFor("the plants", () -> grid.getChildCount() == 3);
        assertEquals(List.of("Hibiscus", "Oleander", "Mogra"), texts(grid, R.id.tv_heading_text));
        ViewPager slider = activity.findViewById(R.id.viewpager);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_any_item).getVisibility());
        // Kept so the wait can tell the rebuilt adapter from the old one.
        Object shown = slider.getAdapter();
        activity.sendBroadcast(new Intent(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE));
        waitFor("the plants again", () -> slider.getAdapter() != shown && slider.getAdapter().getCount() == 3);
        assertOneSlideshow(screen, slider);

        grid.getChildAt(1).performClick();
        CropModel plant = (CropModel) waitForStart(activity, CropDescriptionActivity.class).getSerializableExtra("crop_obj");
        assertEquals("8", plant.getId());
    }

    /**
     * In Hindi, season "7_2" with type "2" has no plants, so the warning shows. The slider still
     * has 2 pages, and tapping a slide shows only the error toast.
     */
    @Test
    public void plantListWithoutPlantsShowsTheWarningAndTwoSlides() throws Exception {
        loggedIn("1");
        PlantViewActivity activity = plantList("7_2", "2").get();
        waitFor("the warning", () -> activity.findViewById(R.id.layout_no_any_item).getVisibility() == View.VISIBLE);
        assertEquals("कोई पौधा उपलब्ध नहीं", ((TextView) activity.findViewById(R.id.tv_lbl_msg_warning1)).getText().toString());
        ViewPager slider = activity.findViewById(R.id.viewpager);
        assertEquals(2, slider.getAdapter().getCount());
        slider.getChildAt(0).performClick();
        assertEquals("Sorry something went wrong!!!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first screen stores the shown image in a file. A second screen with the same plants must
     * draw it from that file, with no new request for the image.
     */
    @Test
    public void shownImageIsStoredAndTheNextBindUsesTheLocalCopy() throws Exception {
        loggedIn("2");
        plantList("7_1", "1");
        // File(parent, child) puts the absolute external-storage path under the files directory,
        // where the stored copy is expected.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/hibiscus_1.png");
        waitFor("the stored image", () -> stored.length() > 0);
        // A real sleep and then one looper round let loads still in flight finish before the
        // requests are counted.
        Thread.sleep(500);
        // A condition of true makes waitFor run exactly one 16 ms looper round.
        waitFor("the loads", () -> true);
        int requests = PortalServer.requests("/DSSNew//crops/hibiscus_1.png");

        PlantViewActivity again = plantList("7_1", "1").get();
        RecyclerView grid = again.findViewById(R.id.recycler_plant_list);
        waitFor("the plants", () -> grid.getChildCount() == 3);
        Thread.sleep(500);
        waitFor("the loads", () -> true);
        // An unchanged count shows the second screen's bind used the stored copy.
        assertEquals(requests, PortalServer.requests("/DSSNew//crops/hibiscus_1.png"));
    }
}
