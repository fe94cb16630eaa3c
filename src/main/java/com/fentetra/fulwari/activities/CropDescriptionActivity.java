/*
 * Shows one crop's detail screen: an auto-advancing image pager with a matching horizontal
 * thumbnail strip, a header with the plant name, and a table of feature rows. Two POST requests,
 * keyed by the crop id passed in the launching intent, fill these views. initView wires the views,
 * starts both requests and builds the slideshow runnable, and the responses then build the
 * adapters and table rows. The handler, runnable and page index are shared by the slideshow, the
 * thumbnail click callback and the lifecycle methods, which post and remove the runnable on resume
 * and pause. A broadcast receiver reruns initView when the app language changes, so headings and
 * feature data are requested again with the new language id.
 */
package com.fentetra.fulwari.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.CropAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DownloadFileFromURL;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives thumbnail clicks from the horizontal CropAdapter through onClickImageItem, which jumps
 * the pager to the tapped image.
 */
public class CropDescriptionActivity extends FulwariBaseActivity implements CropAdapter.OnButtonClickListener {
    private static final String TAG = "CropDescriptionActivity";

    private AppPreferences appPreferences;

    /* BroadcastReceiver to auto refresh the language */
    private MyBroadCastReceiver autoRefreshLanguage;
    /**
     * Kept as a field so onResume can register the same receiver again with the same filter.
     */
    private IntentFilter intentFilter;

    private ViewPager viewPager;
    private Handler handler;
    private Runnable runnable;
    /**
     * Milliseconds between slideshow steps, and before the first step after a resume.
     */
    private int delay = 6000;
    /**
     * Index of the pager page the slideshow last moved to; both the runnable and thumbnail clicks
     * write it, so both advance from the same place.
     */
    private int page = 0;

    private CropModel cropModel;
    /**
     * Image list from the last successful image response; the same list is handed to both the
     * pager and the thumbnail adapter.
     */
    private List<CropModel> cropModelList;

    private TextView tv_flower_name;
    private CustomPageAdapter customPageAdapter;
    /**
     * Set from the pager adapter's constructor to the ImageLoader singleton.
     */
    private ImageLoader imageLoader;
    private RecyclerView recycler_horizontal;

    private LinearLayout image_color_layout;
    private TableLayout mTableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, so this runs ahead of
        // the base class onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);

        // content_frame comes from the layout the base activity sets up; this screen's layout is
        // inflated into it rather than replacing it.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);

        getLayoutInflater().inflate(R.layout.activity_crop_description, contentFrameLayout);

        appPreferences = new AppPreferences(CropDescriptionActivity.this);
        // The receiver is registered here, before the first onResume, which unregisters it and
        // registers it again.
        setAutoRefreshLanguage();

        initView();

    }

    /* Create TextView dynamically */
    private TextView getTextView(int id, String title, int color, int bgColor, boolean isWidth, boolean isImage) {
        // Builds one table cell, loading the font from assets on every call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Roboto-Condensed.ttf");

        // A null title becomes empty; for text cells a non-empty title gets its first letter
        // upper-cased, e.g. "height" becomes "Height", and the result is parsed as HTML so tags in
        // server values take effect.
        if (title != null) {
            if (!isImage && !title.isEmpty()) title = title.substring(0, 1).toUpperCase() + title.substring(1);
        } else {
            title = "";
        }

        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(Html.fromHtml(title));
        tv.setTextColor(color);
        tv.setPadding(10, 15, 10, 15);
        tv.setTypeface(typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams());

        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Value cells take 60 percent of screen width, e.g. 648 px on a 1080 px wide screen,
        // leaving the rest for the label and colon cells.
        if (isWidth) {
            tv.getLayoutParams().width = (int) (width * 0.6);
        }
        // Image cells become a square a tenth of screen width wide, 108 px on a 1080 px screen,
        // drawn as a bordered oval; a failure while building that background leaves the plain
        // background colour set above.
        if (isImage) {
            int wh = (int) (width * 0.1);
            tv.getLayoutParams().width = wh;
            tv.getLayoutParams().height = wh;
            try {
                int border = Color.parseColor("#BDACE6");
                int fill = Color.parseColor("#FFF000");
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fill); // Changes this drawable to use a single color instead of a gradient
                gd.setShape(GradientDrawable.OVAL);
                gd.setStroke(3, border);
                tv.setBackground(gd);
            } catch (Exception ignored) {
            }
        }

        return tv;
    }

    /* Create a round colour swatch for the given colour string */
    private ImageView getImageView(int id, String color) {
        // Makes one round colour swatch; color is the text after "=" in one attribute item.
        ImageView iv = new ImageView(this);
        iv.setId(id);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                (int) (17 * getResources().getDisplayMetrics().density),
                (int) (17 * getResources().getDisplayMetrics().density));
        iv.setLayoutParams(params);
        iv.requestLayout();
        // These assignments replace the density-based 17 dp size set just above, so the swatch
        // ends up 50 by 50 pixels on every screen.
        iv.getLayoutParams().height = 50;
        iv.getLayoutParams().width = 50;
        iv.setPadding(5, 2, 5, 2);
        // Color.parseColor throws on an unknown colour string; the catch leaves the swatch with no
        // background drawable.
        try {
            int border = Color.parseColor("#BDACE6");
            int fill = Color.parseColor(color);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fill); // Changes this drawable to use a single color instead of a gradient
            gd.setShape(GradientDrawable.OVAL);
            gd.setStroke(3, border);
            iv.setBackground(gd);
        } catch (Exception ignored) {
        }
        return iv;
    }

    /**
     * Shared params for cells, rows and the swatch strip: full width, content height, with small
     * left and bottom margins.
     */
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /* Initialize Views */
    private void initView() {
        // Language id "1" selects the fixed heading in that language; any other id gets the
        // English heading.
        TextView tv_header = findViewById(R.id.tv_title);
        if (appPreferences.getLanguageId().equals("1")) {
            tv_header.setText("फसल विवरण");
        } else {
            tv_header.setText("Crops Description");
        }


        // The crop arrives as a Serializable extra; its id drives both requests below, and its
        // name fills the header until the attribute response replaces it.
        if (getIntent().getExtras() != null) {
            cropModel = (CropModel) getIntent().getExtras().getSerializable("crop_obj");
        }

        View image = findViewById(R.id.image);

        // Only theme styles "1" and "2" change the top background; other values keep the layout's
        // default.
        switch (appPreferences.getThemeStyle()) {
            case "1":
                image.setBackgroundResource(R.drawable.bg_top_style1);
                break;
            case "2":
                image.setBackgroundResource(R.drawable.bg_top_style2);
                break;
        }


        // A rebuild first takes off the slideshow runnable it replaces.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // A fresh main-thread Handler replaces the old one only after the old pending callback has
        // been removed.
        handler = new Handler();
        viewPager = findViewById(R.id.viewpager);

        tv_flower_name = findViewById(R.id.tv_flower_name);

        // Thumbnails scroll sideways, with nested scrolling turned off so the list does not take
        // part in nested scrolling with its parent.
        recycler_horizontal = findViewById(R.id.recycler_horizontal);
        recycler_horizontal.setHasFixedSize(true);
        recycler_horizontal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ViewCompat.setNestedScrollingEnabled(recycler_horizontal, false);
        recycler_horizontal.setNestedScrollingEnabled(false);

        mTableLayout = findViewById(R.id.table_features);

        // Without a network neither request method is called and only a toast is shown; on a
        // rebuild, views filled earlier keep their content.
        if (NetworkCheckActivity.isNetworkAvailable(CropDescriptionActivity.this)) {
            getCropImages(String.valueOf(cropModel.getId()));
            getCropAttributeValue(String.valueOf(cropModel.getId()));
        } else {
            Toast.makeText(CropDescriptionActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }


        // Auto-advances the image pager every "delay" milliseconds
        runnable = new Runnable() {

            public void run() {
                // The runnable re-posts itself on every tick; it moves the pager once the image
                // list has arrived.
                if (customPageAdapter != null) {
                    // The index wraps to 0 after the last item. With 3 images it runs 0, 1, 2, 0.
                    if (page >= customPageAdapter.getCount() - 1) {
                        page = 0;
                    } else {
                        page++;
                    }
                    viewPager.setCurrentItem(page, true);
                }
                // Re-posting from inside run keeps the loop alive until onPause or a rebuild
                // removes the pending callback.
                handler.postDelayed(this, delay);
            }

        };
        // A rebuild while the screen is shown keeps the slideshow going; else onResume starts it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.postDelayed(runnable, delay);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The image area gets 40 percent of screen height, e.g. 800 px on a 2000 px tall screen.
        ViewGroup.LayoutParams layoutParams =
                findViewById(R.id.layout_root).getLayoutParams();
        layoutParams.height = (int) (height * 0.40);

        // Shows the name carried in the intent with no extra description; the attribute response
        // later calls this again with the server's crop name.
        setPreData(cropModel.getName(), "");

        ViewGroup.LayoutParams layoutParams1 =
                findViewById(R.id.view_header_design).getLayoutParams();
        // The header band gets a tenth of screen height, 200 px on a 2000 px tall screen.
        layoutParams1.height = (int) (height * 0.10);
    }

    /**
     * Fills the name line as HTML, with a bold italic label, the name in blue, and a parenthesised
     * desc only when desc is not empty; language id "1" picks that language's label and feature
     * title.
     */
    private void setPreData(String name, String desc) {

        TextView tv_desc_title = findViewById(R.id.tv_description_title);

        if (appPreferences.getLanguageId().equals("1")) {
            if (!desc.equals("")) {
                String text = "<B> <I> पौधे का नाम</I> </B> " + "<B> <font color=\"blue\">" + name + "</font></B>" + " " + "(" + desc + ")";
                tv_flower_name.setText(Html.fromHtml(text));
            } else {
                String text = "<B> <I> पौधे का नाम </I> </B> " + "<font color=\"blue\">" + name + "</font></B>";
                tv_flower_name.setText(Html.fromHtml(text));
            }

            tv_desc_title.setText("विशेषताएं ");
        } else {
            tv_desc_title.setText("Features");
            if (!desc.equals("")) {
                String text = "<B><I> Plant name </I></B> " + "<B> <font color=\"blue\">" + name + "</font></B>" + " " + "(" + desc + ")";
                tv_flower_name.setText(Html.fromHtml(text));
            } else {
                String text = "<B> <I> Plant name </I> </B> " + "<B> <font color=\"blue\">" + name + "</font></B>";
                tv_flower_name.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Registers a receiver that re-initializes the views when the language is changed.
     */
    private void setAutoRefreshLanguage() {
        // An anonymous subclass, so the callback can call this activity's initView directly.
        autoRefreshLanguage = new MyBroadCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the language-refresh action triggers a rebuild; initView clears the pending
                // slideshow step and reissues both requests with the current language id.
                if (intent.getAction().equals(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE)) {
                    initView();
                }
            }
        };
        intentFilter = new IntentFilter(FulwariBaseActivity.INTENT_REFRESH_LANGUAGE);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    /* Registers the language receiver and starts the image slideshow after a delay */
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is already registered from onCreate; unregistering first leaves exactly one
        // registration, and it stays registered while paused because onPause does not unregister
        // it.
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilter);
        // Starts the slideshow one delay after the screen returns; onPause removes it so no page
        // changes run while the screen is hidden.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the single registration left by onCreate or the last onResume.
        unregisterReceiver(autoRefreshLanguage);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finishAfterTransition needs API 21; on older versions the call is skipped, and the event
        // is still reported as handled.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        }
        return true;
    }

    @Override
    public void onClickImageItem(CropModel cropModel, int pos) {
        // Moving the pager and setting page together makes the next slideshow step continue from
        // the tapped image, e.g. tapping item 1 makes the next tick show item 2.
        viewPager.setCurrentItem(pos, true);
        page = pos;
    }

    private void setPagerAdapter(List<CropModel> cropModelList) {
        // Each image response with results builds a new adapter that replaces any earlier one; the
        // indicator is rebound so its dots match the new page count.
        customPageAdapter = new CustomPageAdapter(CropDescriptionActivity.this, cropModelList);
        viewPager.setAdapter(customPageAdapter);
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

    }

    private void setColorListAdapter(List<CropModel> cropModelList) {
        // The thumbnail strip gets the same list as the pager, so thumbnail positions equal pager
        // positions, which onClickImageItem relies on.
        CropAdapter adapter = new CropAdapter(this, cropModelList, true, this, false, "");
        recycler_horizontal.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches the image list for crop_id and builds the pager and thumbnail adapters from it.
     */
    private void getCropImages(final String crop_id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_CROP_IMAGES_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject obj = new JSONObject(response);
                                cropModelList = new ArrayList<>();
                                Log.e(TAG, "" + response);
                                // Rows with ID 0 are skipped; every other row becomes a CropModel
                                // of image id, crop id and image path.
                                JSONArray jsonarray = obj.getJSONArray("IGKVDSS_getCropImagesList");
                                for (int index = 0; index < jsonarray.length(); index++) {

                                    JSONObject object = jsonarray.getJSONObject(index);
                                    if (object.getInt("ID") != 0) {
                                        final String id = object.getString("crop_image_id");
                                        final String crop_id = object.getString("Crop_id");
                                        final String image_path = object.getString("image_path");

                                        cropModelList.add(new CropModel(id, crop_id, image_path));
                                    }

                                }
                                // With no usable rows no adapter is set, so customPageAdapter
                                // keeps its earlier value, and on a first load it stays null and
                                // the slideshow does not move.
                                if (cropModelList.size() > 0) {
                                    setPagerAdapter(cropModelList);
                                    setColorListAdapter(cropModelList);
                                }

                            } else {
                                Log.e("JSON Data", "JSON data error!");
                            }

                        } catch (JSONException e) {
                            // A malformed reply or a missing array is only logged, and nothing on
                            // screen changes.
                            e.printStackTrace();
                            System.out.println("    catch  JSONException   ");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e(TAG, "" + error);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so crop_id is sent as a
                // form field.
                Map<String, String> params = new HashMap<>();

                params.put("crop_id", crop_id);

                return params;
            }
        };
        // Queued on the shared application request queue; Volley delivers the listeners above on
        // the main thread, so they may touch views.
        MyApplication.getInstance(this).addToRequestQueue(postRequest);
    }

    private void getCropAttributeValue(final String crop_id) {
        // Clears the table before the request is sent, so a language refresh replaces the rows
        // instead of adding them after the old ones.
        mTableLayout.removeAllViews();


        StringRequest postRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_CROP_ATTRIBUTE_VALUE_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject obj = new JSONObject(response);
                                Log.e(TAG, "" + response);
                                // Each row with a non-zero ID becomes one feature row in response
                                // order, and attribute id "2" becomes two rows.
                                JSONArray jsonarray = obj.getJSONArray("IGKVDSS_getCropAttributeValue");
                                for (int index = 0; index < jsonarray.length(); index++) {

                                    JSONObject object = jsonarray.getJSONObject(index);

                                    if (object.getInt("ID") != 0) {

                                        final String attribute_name = object.getString("attributes");
                                        final String value = object.getString("value");
                                        final String crop_id = object.getString("crop_id");
                                        final String crop_name = object.getString("crop_name");
                                        final String crop_attribute_id = object.getString("crop_attributes_id");

                                        // Each valid row sets the header again to the crop name
                                        // from the server.
                                        setPreData(crop_name, "");

                                        // Ordinary attributes show their value as text; an empty
                                        // attribute id produces no row at all.
                                        if (!crop_attribute_id.equals("") && !crop_attribute_id.equals("2")) {
                                            setAttributeTextView(index, attribute_name, value, "", false);
                                        }

                                        // Attribute 2 holds "name=colour" pairs separated by commas
                                        if (!crop_attribute_id.equals("") && crop_attribute_id.equals("2")) {
                                            // Builds the display text from the part before each
                                            // "=", e.g. "Red=#FF0000,White=#FFFFFF" gives
                                            // "Red,White"; an item with no "=" is kept whole.
                                            List<String> items = Arrays.asList(value.split(","));

                                            String name = "";
                                            for (int i = 0; i < items.size(); i++) {
                                                Log.d("Separator1", "" + items.get(i));
                                                List<String> separator2 = Arrays.asList(items.get(i).split("="));

                                                Log.d("Separator2", "" + separator2.get(0));
                                                if (separator2.size() > 0) {
                                                    name += separator2.get(0) + ",";
                                                }
                                                if (separator2.size() > 1) {
                                                    Log.d("Separator3", "" + separator2.get(1));
                                                }
                                            }
                                            // Trims the comma left after the last name.
                                            if (name.endsWith(","))
                                                name = name.substring(0, name.length() - 1);
                                            // The first row shows the joined names as text; the
                                            // second, with isImage true, draws swatches parsed
                                            // from the unchanged value.
                                            setAttributeTextView(index, attribute_name, name, value, false);
                                            setAttributeTextView(index, attribute_name, name, value, true);

                                        }

                                    }

                                }


                            } else {
                                Log.e("JSON Data", "JSON data error!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("    catch  JSONException   ");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e(TAG, "" + error);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("crop_id", crop_id);
                // The language id is read when the request is sent, so a refresh after a language
                // change sends the new id.
                params.put("language_id", appPreferences.getLanguageId());

                return params;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(postRequest);

    }

    /**
     * Appends a label, colon and value row plus a divider row to the feature table; index + 1
     * becomes the id of every text cell in the row.
     */
    private void setAttributeTextView(int index, String attr_name, String value, String images_color, boolean isImage) {
        TableRow tr_key_value = new TableRow(this);
        tr_key_value.setLayoutParams(getLayoutParams());

        tr_key_value.addView(getTextView(index + 1, attr_name, ContextCompat.getColor(CropDescriptionActivity.this, R.color.black_color), ContextCompat.getColor(CropDescriptionActivity.this, R.color.white), false, false));
        tr_key_value.addView(getTextView(index + 1, ":", ContextCompat.getColor(CropDescriptionActivity.this, R.color.black_color), ContextCompat.getColor(CropDescriptionActivity.this, R.color.white), false, false));
        if (isImage) {
            // Image rows put a strip of swatches in the value column; text rows use a cell 60
            // percent of screen width wide.
            tr_key_value.addView(setImageColorToLayout(images_color));
        } else {
            tr_key_value.addView(getTextView(index + 1, value, ContextCompat.getColor(CropDescriptionActivity.this, R.color.black_color), ContextCompat.getColor(CropDescriptionActivity.this, R.color.white), true, isImage));
        }

        // ## Add to table
        mTableLayout.addView(tr_key_value, getTblLayoutParams());

        //      ** add horizontal line **
        TableRow tr_hori = new TableRow(this);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(0, 0, 0, 0);

        tr_hori.setLayoutParams(tableRowParams);

        TextView hori_line = new TextView(this);
        TableRow.LayoutParams tableView = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // A span of 3 stretches the divider across the label, colon and value columns.
        tableView.span = 3;
        hori_line.setLayoutParams(tableView);

        hori_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
        // setHeight(1) keeps the divider one pixel tall, and its grey background forms the visible
        // line.
        hori_line.setHeight(1);
        tr_hori.addView(hori_line);

        // ## Add to tableLayout add
        mTableLayout.addView(tr_hori, tableRowParams);
    }

    /**
     * Builds a horizontal strip of swatches from "name=colour" items; only items with text after
     * "=" get a swatch, with ids taken from item position, so three items with the middle colour
     * missing give two swatches with ids 1 and 3.
     */
    private LinearLayout setImageColorToLayout(String images_color) {
        LinearLayout linearLayout = new LinearLayout(this);

        List<String> items = Arrays.asList(images_color.split(","));

        for (int i = 0; i < items.size(); i++) {
            Log.d("Separator1", "" + items.get(i));
            List<String> separator2 = Arrays.asList(items.get(i).split("="));
            if (separator2.size() > 0) {
                Log.d("Separator2", "" + separator2.get(0));
            }
            if (separator2.size() > 1) {
                Log.d("Separator3", "" + separator2.get(1));
                linearLayout.addView(getImageView(i + 1, separator2.get(1)));
            }
        }
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setLayoutParams(getLayoutParams());
        return linearLayout;
    }

    /* Pager adapter showing the crop images */
    public class CustomPageAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        private Activity activity;
        private List<CropModel> cropModelList;


        private CustomPageAdapter(Context context, List<CropModel> cropModelList) {
            this.context = context;
            this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cropModelList = cropModelList;
            activity = (Activity) context;
            // Writes the activity's imageLoader field and initializes the library singleton with
            // the default configuration each time an adapter is created.
            imageLoader = ImageLoader.getInstance();

            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        @Override
        public int getCount() {
            // One page per image in the list handed in.
            return cropModelList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, which instantiateItem returns as the key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.pager_image_list_items, container, false);
            AppCompatImageView displayImage = view.findViewById(R.id.displayImage);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            // The image URL is a fixed server prefix plus the stored path; its last path segment,
            // with spaces turned into "%20", names the cached file, e.g. "a/rose 1.jpg" gives
            // "rose%201.jpg".
            final String url_simple = "http://images.example/DSSNew//" + cropModelList.get(position).getImage();
            String localpath = url_simple.substring(url_simple.lastIndexOf("/"), url_simple.length()).replace("/", "").replace(" ", "%20");
            String new_path = url_simple;
            // Show the cached copy if present, otherwise load from the server and download it for later
            try {
                // The cache folder path is joined under the app's files directory and created on
                // first use.
                File localfile = new File(getApplicationContext().getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/");

                if (!localfile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    localfile.mkdirs();
                }

                localpath = localfile.getCanonicalFile() + "/" + localpath;
                File f = new File(localpath);
                // Uri.fromFile encodes the "%" in a cached name as "%25", so "rose%201.jpg" would
                // appear as "rose%25201.jpg"; the replace turns it back into the stored name.
                if (f.exists()) {
                    Uri uri = Uri.fromFile(f);
                    new_path = uri.toString().replace("%2520", "%20");
                } else if (NetworkCheckActivity.isNetworkAvailable(CropDescriptionActivity.this)) {
                    new DownloadFileFromURL().execute(url_simple.replace(" ", "%20"), localpath);
                }

            } catch (Exception e) {
                // Any failure while resolving the cache hands the loader an empty path instead of
                // the remote URL.
                new_path = "";
            }

            // The progress bar is reset and shown when loading starts, and hidden on both success
            // and failure.
            ImageLoader.getInstance().displayImage(new_path, displayImage, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String url, View view) {
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String url, View view,
                                                    FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String url, View view,
                                                      Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }

                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            // Turns bytes read into a percentage, e.g. 512 of 2048 gives 25.
                            progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    }
            );
            // The page view has to be added to the container here; destroyItem removes it when the
            // pager drops the page.
            container.addView(view);

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Options shared by every page load: a placeholder while loading, memory and disk caching,
     * EXIF orientation applied, and RGB_565 bitmaps, which have no alpha and use two bytes per
     * pixel.
     */
    final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_plant)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // Every decoded image is scaled to a square half the screen width wide, e.g.
                    // 540 by 540 on a 1080 px screen, without keeping its aspect ratio and without
                    // filtering.
                    int divideWidth = getResources().getDisplayMetrics().widthPixels / 2;
                    return Bitmap.createScaledBitmap(bmp, divideWidth, divideWidth, false);
                }
            })
            .build();


}
