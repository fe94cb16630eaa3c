/*
 * Drives the plant description, filter, season list and two adapters through Robolectric, reading
 * what each screen shows once its data has loaded. Each test first sets a login through the shared
 * base and then builds one or more activities. It then waits on a view condition before asserting,
 * because lists and pagers fill in after setup returns. The grid and row adapters have no screen
 * of their own, so they are attached to fresh RecyclerViews added to a screen's content frame.
 * Static helpers shared with BrowsingTest read item texts and find the dialog that is showing.
 */
package com.fentetra.fulwari;

import static com.fentetra.fulwari.BrowsingTest.texts;
import static com.fentetra.fulwari.BrowsingTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentetra.fulwari.activities.CropDescriptionActivity;
import com.fentetra.fulwari.activities.FilterActivity;
import com.fentetra.fulwari.activities.FulwariBaseActivity;
import com.fentetra.fulwari.activities.MorePlantActivity;
import com.fentetra.fulwari.activities.PlantViewActivity;
import com.fentetra.fulwari.adapter.FitGridCropAdapter;
import com.fentetra.fulwari.adapter.SubDashboardAdapter;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.SubDashboardModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The plant description, the filter, the season list, and the grid and row adapters.
 */
public class DetailAndFilterTest extends AppTestCase {

    /**
     * Flattens one table row into the text of each cell. Any cell that is not a TextView becomes
     * the word "swatches", so a row of colour chips can be compared as a plain list.
     */
    private static List<String> cells(View row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View cell = ((ViewGroup) row).getChildAt(i);
            texts.add(cell instanceof TextView ? ((TextView) cell).getText().toString() : "swatches");
        }
        return texts;
    }

    @Test
    public void descriptionShowsImagesThumbnailsAndFeaturesWithColourSwatches() throws Exception {
        loggedIn("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropDescriptionActivity.class)
                .putExtra("crop_obj", new CropModel("1", "Rose", "crops/rose_1.png"));
        ActivityController<CropDescriptionActivity> screen = Robolectric.buildActivity(CropDescriptionActivity.class, intent).setup();
        CropDescriptionActivity activity = screen.get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView thumbnails = activity.findViewById(R.id.recycler_horizontal);
        TableLayout features = activity.findViewById(R.id.table_features);
        // All three parts must be ready together: the pager adapter, both thumbnails and all eight
        // feature rows. Otherwise the asserts below could run against a half-bound screen.
        waitFor("the images and features", () -> pager.getAdapter() != null && thumbnails.getChildCount() == 2
                && features.getChildCount() == 8);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the second thumbnail must move the pager to page 1, which ties the strip's
        // positions to the pager's pages.
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Keeps the adapter instance so the wait below can tell a rebuilt pager from the old one
        // by reference, since both have two pages.
        Object shown = pager.getAdapter();
        activity.sendBroadcast(new Intent(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE));
        waitFor("the images again", () -> pager.getAdapter() != shown && pager.getAdapter().getCount() == 2);
        BrowsingTest.assertOneSlideshow(screen, pager);

        // Only the even rows are read below; the table holds eight children, so each feature takes
        // the even index that precedes an odd one.
        assertTrue(((TextView) activity.findViewById(R.id.tv_flower_name)).getText().toString().contains("Rose"));
        assertEquals("Features", ((TextView) activity.findViewById(R.id.tv_description_title)).getText().toString());
        assertEquals(List.of("Colour", ":", "Red,White,Pink"), cells(features.getChildAt(0)));
        // The same Colour feature appears twice, first as text and then as a row whose value cell
        // is a group of chips, one per listed colour.
        assertEquals(List.of("Colour", ":", "swatches"), cells(features.getChildAt(2)));
        assertEquals(List.of("Flowering time", ":", "All day"), cells(features.getChildAt(4)));
        assertEquals(List.of("Fragrance", ":", "Fragrant"), cells(features.getChildAt(6)));
        TextView fragrant = (TextView) ((TableRow) features.getChildAt(6)).getChildAt(2);
        assertEquals(activity.getColor(R.color.black_color), fragrant.getCurrentTextColor());
        ViewGroup swatches = (ViewGroup) ((TableRow) features.getChildAt(2)).getChildAt(2);
        // These are the three colours from the text row, in the same order, so chip i must carry
        // colour i.
        int[] colours = {Color.RED, Color.WHITE, Color.parseColor("#FFC0CB")};
        assertEquals(3, swatches.getChildCount());
        for (int i = 0; i < 3; i++) {
            GradientDrawable swatch = (GradientDrawable) swatches.getChildAt(i).getBackground();
            assertEquals(colours[i], swatch.getColor().getDefaultColor());
        }
    }

    /**
     * Returns the checkbox inside the item at the given child index. Both the dialog list and the
     * selected strip use the same item layout, so it works on either.
     */
    private static CheckBox value(RecyclerView list, int index) {
        return list.getChildAt(index).findViewById(R.id.checkbox_attribute_value);
    }

    @Test
    public void filterChecksValuesAppliesThemAndClears() throws Exception {
        loggedIn("2");
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        RecyclerView attributes = activity.findViewById(R.id.recycle_filter_attribute_h);
        waitFor("the attributes", () -> attributes.getChildCount() == 3);
        assertEquals(List.of("Colour", "Flowering time", "Fragrance"), texts(attributes, R.id.tv_title_text));

        attributes.getChildAt(0).performClick();
        Dialog dialog = waitForDialog(R.id.recycle_attribute_value_list);
        RecyclerView values = dialog.findViewById(R.id.recycle_attribute_value_list);
        // Opening the first attribute, Colour, lists its six values in the dialog.
        waitFor("the colours", () -> values.getChildCount() == 6);
        assertEquals("Choose any from them", ((TextView) dialog.findViewById(R.id.tv_lbl_title)).getText().toString());
        assertEquals(List.of("Red", "White", "Yellow", "Pink", "Orange", "Purple"), texts(values, R.id.checkbox_attribute_value));

        // Applying with nothing checked only shows the toast and does not load plants.
        activity.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please check any one from check boc to filter", ShadowToast.getTextOfLatestToast());

        value(values, 0).performClick();
        // Checking a value rebinds the dialog's list, so the test waits for all six items to be
        // back before tapping the next one.
        waitFor("the dialog's list", () -> values.getChildCount() == 6);
        value(values, 3).performClick();
        RecyclerView selected = activity.findViewById(R.id.recycle_selected_value);
        waitFor("the selected values", () -> selected.getChildCount() == 2 && values.getChildCount() == 6);
        // The selected strip lists the checked values in the order they were checked, not in list
        // order; Pink is fourth in the dialog but second here.
        assertEquals(List.of("Red", "Pink"), texts(selected, R.id.checkbox_attribute_value));

        // Unchecking in the selected strip unchecks in the dialog too.
        value(selected, 1).performClick();
        waitFor("the unchecked value", () -> selected.getChildCount() == 1 && values.getChildCount() == 6);
        assertFalse(value(values, 3).isChecked());
        assertTrue(value(values, 0).isChecked());
        // Pink is checked again before closing, so the apply below runs on Red and Pink.
        value(values, 3).performClick();
        dialog.findViewById(R.id.tv_dismiss_dialog).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_apply).performClick();
        RecyclerView plants = activity.findViewById(R.id.recycler_filtered_flower_list);
        // The seven plants are the result for Red and Pink together.
        waitFor("the filtered plants", () -> plants.getChildCount() == 7);
        assertEquals(List.of("Rose", "Hibiscus", "Bougainvillea", "Oleander", "Dahlia", "Rangoon creeper", "Periwinkle"),
                texts(plants, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_any_filter_item).getVisibility());
        // The fifth row, Dahlia, opens with crop id "10", so the description receives the plant's
        // own id rather than its list position.
        plants.getChildAt(4).performClick();
        CropModel plant = (CropModel) waitForStart(activity, CropDescriptionActivity.class).getSerializableExtra("crop_obj");
        assertEquals("10", plant.getId());

        // Clearing resets the whole screen: results and selected strip are hidden and the
        // empty-state message is shown.
        activity.findViewById(R.id.btn_clear_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_any_filter_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_crop_data_recycle).getVisibility());
        assertEquals(View.GONE, selected.getVisibility());
        assertEquals("No any selected filter item", ((TextView) activity.findViewById(R.id.tv_no_selected_filter_msg)).getText().toString());

        // Up navigation both reports it was handled and finishes the screen.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seasonListScreenListsTheSeasons() throws Exception {
        loggedIn("1");
        MorePlantActivity activity = Robolectric.buildActivity(MorePlantActivity.class).setup().get();
        RecyclerView seasons = activity.findViewById(R.id.recycler_dashboard_list);
        // Language "1" gives the season titles in Hindi. The shimmer placeholder is gone once the
        // three seasons are bound.
        waitFor("the seasons", () -> seasons.getChildCount() == 3);
        assertEquals(List.of("ग्रीष्म ऋतु", "शीत ऋतु", "वर्षा ऋतु"), texts(seasons, R.id.tv_title_text));
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_recycle_dashboard_list).getVisibility());
        assertEquals("फुलवारी", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void imageGridShowsStoredImagesAndOpensThePlantTypeDialogAndRowsFollowTheirViewType() throws Exception {
        loggedIn("2");
        ActivityController<MorePlantActivity> screen = Robolectric.buildActivity(MorePlantActivity.class).setup();
        MorePlantActivity activity = screen.get();
        FrameLayout frame = activity.findViewById(R.id.content_frame);
        // The grid is built by hand with three columns and hung in the content frame, so the
        // adapter runs inside a live activity.
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        frame.addView(grid);
        // The first image path contains a space, and the stored copy below carries it encoded as
        // %20 in its file name.
        List<CropModel> plants = List.of(new CropModel("1", "Rose", "crops/rose bud.png"),
                new CropModel("2", "Marigold", "crops/marigold_1.png"));
        grid.setAdapter(new FitGridCropAdapter(activity, plants, "7_2"));
        // The stored copy lives under the app's files dir, at a path that is the external storage
        // directory's absolute path plus "app_tempimages". The wait holds until that file has
        // bytes.
        File stored = new File(activity.getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/rose%20bud.png");
        waitFor("the stored image", () -> stored.length() > 0);
        // Bound again, the row shows the stored copy.
        grid.setAdapter(new FitGridCropAdapter(activity, plants, "7_2"));
        waitFor("the stored image shown", () -> grid.getChildCount() == 2 && shadowOf(
                ((ImageView) grid.getChildAt(0).findViewById(R.id.cropImage)).getDrawable()).getCreatedFromResId() != R.drawable.ic_plant);
        // Tapping the second cell opens a plant type list of four items. Choosing the third starts
        // the plant view with the adapter's "7_2" passed on as the season id.
        RecyclerView types = BrowsingTest.openList(grid.getChildAt(1), R.id.recycle_language_list, 4);
        types.getChildAt(2).performClick();
        Intent intent = waitForStart(activity, PlantViewActivity.class);
        assertEquals("7_2", intent.getStringExtra("season_id"));

        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        frame.addView(rows);
        // Each model's first two values are 1, 2 and 3, and each row's view type must match, so
        // one adapter serves three layouts.
        rows.setAdapter(new SubDashboardAdapter(activity, List.of(new SubDashboardModel(1, 1, 0, "", "", 0),
                new SubDashboardModel(2, 2, 0, "", "", 0), new SubDashboardModel(3, 3, 0, "", "", 0))));
        // Captured after the row adapter is set, this is the most recent speech engine at that
        // moment. Destroying the screen must shut it down.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFor("the rows", () -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, rows.getChildViewHolder(rows.getChildAt(i)).getItemViewType());
        }
        screen.destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }
}
