/*
 * Shows a filter screen where the user picks attribute values and then loads the flowers that
 * match them. On start, and again after a language refresh or a clear, it sends two Volley POSTs:
 * one for the attribute list shown as a horizontal strip, and one for every attribute value,
 * stored with its checked flag in filterTempValueList. Tapping an attribute opens a chips dialog
 * of that attribute's values. Each check made there, or in the selected-chips row, is written back
 * into filterTempValueList, and the dialog list and the selected list are then rebuilt from it.
 * Apply joins the checked value ids with commas and posts them, and the reply fills a three-column
 * grid or shows the empty-state layout.
 */
package com.fentetra.fulwari.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.CropAdapter;
import com.fentetra.fulwari.adapter.FilterAttributeAdapter;
import com.fentetra.fulwari.adapter.FilterAttributeValueAdapter;
import com.fentetra.fulwari.adapter.FilterSelectedAttributeValueAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.FilterAttributeModel;
import com.fentetra.fulwari.model.FilterAttributeValue;
import com.fentetra.fulwari.model.FilterSelectedItemModel;
import com.fentetra.fulwari.model.FilterTempValue;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click callback for all four adapters it creates, so every adapter click comes back
 * into this activity's shared lists.
 */
public class FilterActivity extends FulwariBaseActivity implements CropAdapter.OnButtonClickListener, FilterAttributeAdapter.OnButtonClickListener, FilterAttributeValueAdapter.OnButtonClickListener, FilterSelectedAttributeValueAdapter.OnButtonClickListener {
    private static final String TAG = "FilterActivity";
    public static String INTENT_REFRESH_ATTRIBUTE_VALUE = "com.snss.snsjfeedback.broadcastreceiver.REFRESH_ATTRIBUTE_VALUE";
    /**
     * Filter attributes for the horizontal strip, replaced on each attribute-list response.
     */
    private List<FilterAttributeModel> filterAttributeModelList;
    /**
     * Values of one attribute only, rebuilt by setAttributeAdapter from filterTempValueList for
     * whichever attribute was asked for last.
     */
    private List<FilterAttributeValue> filterAttributeValueList;
    /**
     * Master list of every attribute value and its checked flag, and the only place checked state
     * is kept. Each value-list response replaces it with new unchecked entries, so a refetch drops
     * all checks.
     */
    private List<FilterTempValue> filterTempValueList;
    /**
     * Checked values across all attributes, rebuilt from filterTempValueList on every value or
     * chip click and shown in the selected-chips row.
     */
    private List<FilterSelectedItemModel> filterSelectedItemModelList;
    private AppPreferences appPreferences;

    /**
     * recycle_attribute_value_list stays null until the first dialog is opened, and then points at
     * the list inside the newest dialog.
     */
    private RecyclerView recycle_attribute_value_list, recycle_selected_value;
    private RecyclerView recycle_filter_attribute_h, recycler_filtered_flower_list;
    private FilterAttributeValueAdapter fvAdapter;
    private List<CropModel> cropModelList;
    private ShimmerFrameLayout shimmer_view_recycle, shimmer_view_recycle_attribute_h;
    /**
     * Grows with each value or chip click, which appends the clicked item's attribute id and a
     * comma. For example, clicks on values of attributes 2 then 3 give "2,3,".
     */
    private String attributeSelectID = "";
    /**
     * Attribute whose values are prepared when the value-list response arrives. It starts at 2 and
     * changes to whichever attribute is tapped.
     */
    private int dialogAttributeId = 2;
    private TextView tv_lbl_msg_warning1, tv_lbl_msg_warning2, tv_no_selected_filter_msg;
    private Button btn_apply, btn_clear_filter;
    private RelativeLayout layout_crop_data_recycle;
    private LinearLayout layout_no_any_filter_item;
    /**
     * The most recently created value dialog, kept so its OK button can dismiss it.
     */
    private Dialog alertDialog;
    /**
     * Receiver that rebuilds the screen when the language-refresh broadcast arrives.
     */
    private MyBroadCastReceiver autoRefreshLanguage;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's layout supplies content_frame, so super.onCreate must run before
        // this screen's layout is inflated into it.
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_filter, contentFrameLayout);
        // appPreferences must exist before initView, which reads the language id and theme style
        // from it.
        appPreferences = new AppPreferences(this);
        // The receiver is registered here, before the first onResume, which expects it to be
        // registered already.
        setAutoRefreshLanguage();
        initView();
    }

    /**
     * Creates the language receiver and registers it with a filter for that one action.
     */
    private void setAutoRefreshLanguage() {
        autoRefreshLanguage = new MyBroadCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(INTENT_REFRESH_LANGUAGE)) {
                    // Calling initView again resets all lists, re-applies the texts for the
                    // current language and refetches both lists, so any checks made so far are
                    // lost.
                    initView();
                }
            }
        };
        intentFilter = new IntentFilter(INTENT_REFRESH_LANGUAGE);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    /**
     * Unregisters and then re-registers with the same filter, leaving one registration in place.
     * It depends on the registration from onCreate, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration last made in onCreate or onResume, so the receiver does not
        // outlive the activity.
        unregisterReceiver(autoRefreshLanguage);
    }

    /**
     * Up navigation closes the screen with a fade in place of the default transition.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
    }

    /**
     * Resets the four lists, binds the views and sets the texts, then starts the fetches and
     * attaches the button handlers. It runs from onCreate and from the language receiver.
     */
    private void initView() {
        filterAttributeModelList = new ArrayList<>();
        filterAttributeValueList = new ArrayList<>();
        filterTempValueList = new ArrayList<>();
        filterSelectedItemModelList = new ArrayList<>();
        layout_no_any_filter_item = findViewById(R.id.layout_no_any_filter_item);
        layout_crop_data_recycle = findViewById(R.id.layout_crop_data_recycle);
        tv_no_selected_filter_msg = findViewById(R.id.tv_no_selected_filter_msg);
        recycle_selected_value = findViewById(R.id.recycle_selected_value);
        tv_lbl_msg_warning1 = findViewById(R.id.tv_lbl_msg_warning1);
        tv_lbl_msg_warning2 = findViewById(R.id.tv_lbl_msg_warning2);
        btn_apply = findViewById(R.id.btn_apply);
        btn_clear_filter = findViewById(R.id.btn_clear_filter);

        TextView tv_title = findViewById(R.id.tv_title);
        // Language id "1" gets its own escaped texts. Any other id gets the English texts in the
        // else branch.
        if (appPreferences.getLanguageId().equals("1")) {
            tv_title.setText("\u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u092b\u0942\u0932");
            tv_no_selected_filter_msg.setText("\u0915\u094b\u0908 \u091a\u092f\u0928\u093f\u0924 \u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u0906\u0907\u091f\u092e \u0928\u0939\u0940\u0902 \u0939\u0948");
            tv_lbl_msg_warning1.setText("\u0906\u092a\u0915\u093e \u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u0906\u0907\u091f\u092e \u0916\u093e\u0932\u0940 \u0939\u0948");
            tv_lbl_msg_warning2.setText("\u0907\u0938 \u0938\u092e\u092f \u0906\u092a\u0915\u093e \u0915\u094b\u0908 \u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u0906\u0907\u091f\u092e \u0928\u0939\u0940\u0902 \u0939\u0948");
            btn_apply.setText("\u0906\u0935\u0947\u0926\u0928 \u0915\u0930\u0947\u0902");
            btn_clear_filter.setText("\u092b\u093c\u093f\u0932\u094d\u091f\u0930 \u0938\u093e\u092b\u093c \u0915\u0930\u0947\u0902");
        } else {
            tv_title.setText("Filter Flower");
            tv_no_selected_filter_msg.setText("No any selected filter item");
            tv_lbl_msg_warning1.setText("Your filter item empty");
            tv_lbl_msg_warning2.setText("Seems like your no any filter item at this time");
            btn_apply.setText("Apply");
            btn_clear_filter.setText("Clear Filter");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        shimmer_view_recycle = findViewById(R.id.shimmer_view_recycle);
        recycler_filtered_flower_list = findViewById(R.id.recycler_filtered_flower_list);
        recycler_filtered_flower_list.setHasFixedSize(true);
        // Filtered results are laid out in three columns.
        recycler_filtered_flower_list.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_filtered_flower_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is switched off through both ViewCompat and the view itself, for the
        // results grid and likewise for the two horizontal lists below.
        ViewCompat.setNestedScrollingEnabled(recycler_filtered_flower_list, false);
        recycler_filtered_flower_list.setNestedScrollingEnabled(false);

        shimmer_view_recycle_attribute_h = findViewById(R.id.shimmer_view_recycle_attribute_h);
        recycle_filter_attribute_h = findViewById(R.id.recycle_filter_attribute_h);
        recycle_filter_attribute_h.setHasFixedSize(true);
        recycle_filter_attribute_h.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ViewCompat.setNestedScrollingEnabled(recycle_filter_attribute_h, false);
        recycle_filter_attribute_h.setNestedScrollingEnabled(false);

        // Theme style "1" or "2" picks the background of the attribute strip. Any other value
        // leaves the background from the layout.
        switch (appPreferences.getThemeStyle()) {
            case "1":
                recycle_filter_attribute_h.setBackgroundResource(R.drawable.bg_top_style1);
                break;
            case "2":
                recycle_filter_attribute_h.setBackgroundResource(R.drawable.bg_top_style2);
                break;
            default:
                break;
        }
        // Both requests are queued together and their replies can arrive in either order. The
        // value reply only rebuilds lists, and the strip only opens a dialog once tapped, so
        // neither depends on the other having finished.
        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            getAttributeList();
            getAttributeValueList();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        // Builds the filter request from every checked entry in the master list.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty master list, for example before the value list has loaded, the tap
                // does nothing and shows no message.
                if (filterTempValueList.size() > 0) {
                    String attributeValue = "";
                    String attributeValueId = "";
                    String attributeValueIdCode = "";
                    // attributeValue gathers every checked id, while attributeValueId and
                    // attributeValueIdCode keep only the last checked one. For example, checked
                    // ids 4 (attribute 2) and 9 (attribute 3) give "4,9,", "9" and "3".
                    for (int i = 0; i < filterTempValueList.size(); i++) {
                        if (filterTempValueList.get(i).isChecked()) {
                            attributeValueId = "" + filterTempValueList.get(i).getId();
                            attributeValueIdCode = "" + filterTempValueList.get(i).getAttributeId();
                            attributeValue = attributeValue + filterTempValueList.get(i).getId() + ",";
                        }
                    }
                    // Drops the trailing comma, so "4,9," becomes "4,9". If nothing is checked the
                    // string stays "".
                    if (attributeValue.endsWith(",")) {
                        attributeValue = attributeValue.substring(0, attributeValue.length() - 1);
                    }
                    Log.d("count_for", " attributeValue=" + attributeValue);
                    validateField(attributeValueId, attributeValueIdCode, attributeValue);
                }
            }
        });
        // Clearing starts new empty lists and refetches both lists, which brings every value back
        // unchecked. It also hides the results and the chip row and shows the empty-state
        // messages.
        btn_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterAttributeModelList = new ArrayList<>();
                filterTempValueList = new ArrayList<>();
                filterAttributeValueList = new ArrayList<>();
                filterSelectedItemModelList = new ArrayList<>();
                if (NetworkCheckActivity.isNetworkAvailable(FilterActivity.this)) {
                    getAttributeList();
                    getAttributeValueList();
                } else {
                    Toast.makeText(FilterActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                layout_crop_data_recycle.setVisibility(View.GONE);
                recycler_filtered_flower_list.setVisibility(View.GONE);
                layout_no_any_filter_item.setVisibility(View.VISIBLE);
                tv_no_selected_filter_msg.setVisibility(View.VISIBLE);
                recycle_selected_value.setVisibility(View.GONE);
            }
        });
        // The empty-state layout shows until a filter reply returns at least one flower.
        layout_no_any_filter_item.setVisibility(View.VISIBLE);

        // Selected values appear as one horizontal row of chips.
        recycle_selected_value.setHasFixedSize(true);
        recycle_selected_value.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ViewCompat.setNestedScrollingEnabled(recycle_selected_value, false);
        recycle_selected_value.setNestedScrollingEnabled(false);
    }

    /**
     * Both ids are set together inside the apply loop, so both are "" only when no value was
     * checked. In that case a toast appears and no request is sent.
     */
    private void validateField(String attributeValueId, String attributeValueIdCode, String _attributeValue) {
        if (attributeValueId.equals("") && attributeValueIdCode.equals("")) {
            Toast.makeText(this, "Please check any one from check boc to filter", Toast.LENGTH_SHORT).show();
        } else {
            getFilteredCropList(_attributeValue);
        }
    }

    /**
     * Posts the comma-joined value ids and fills the grid from the reply. A shimmer and a
     * non-cancellable progress dialog cover the request, and the JSON-success, JSON-error and
     * network-error paths each stop the shimmer and dismiss the dialog.
     */
    private void getFilteredCropList(final String attributeValue) {
        shimmer_view_recycle.startShimmerAnimation();
        shimmer_view_recycle.setVisibility(View.VISIBLE);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_AFTER_FILTER_DATA_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, response);
                                JSONObject jsonObject_data;
                                cropModelList = new ArrayList<>();
                                // The reply must hold its rows under this key, otherwise a
                                // JSONException leads to the catch below.
                                JSONArray jsonArray = jsonObject.getJSONArray("IGKVDSS_getfilteredDataValue");
                                recycler_filtered_flower_list.smoothScrollToPosition(jsonArray.length());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject_data = jsonArray.getJSONObject(i);
                                    // Rows whose ID is 0 are skipped. Every other row must carry
                                    // crop_id, flower_name_h and image_path, or parsing stops in
                                    // the catch.
                                    if (jsonObject_data.getInt("ID") != 0) {
                                        String crop_id = jsonObject_data.getString("crop_id");
                                        // The displayed name is read from flower_name_h even
                                        // though the variable is named crop_name_e.
                                        String crop_name_e = jsonObject_data.getString("flower_name_h");
                                        String image_path = jsonObject_data.getString("image_path");
                                        cropModelList.add(new CropModel(crop_id, crop_name_e, image_path));

                                    }
                                }
                                if (cropModelList != null) {
                                    // A non-empty result gets a fresh CropAdapter and shows the
                                    // grid in place of the empty-state layout.
                                    if (cropModelList.size() > 0) {
                                        CropAdapter flowerListAdapterDialog = new CropAdapter(FilterActivity.this, cropModelList,
                                                false, FilterActivity.this, true, "");
                                        recycler_filtered_flower_list.setAdapter(flowerListAdapterDialog);
                                        flowerListAdapterDialog.notifyDataSetChanged();
                                        recycler_filtered_flower_list.setVisibility(View.VISIBLE);
                                        layout_crop_data_recycle.setVisibility(View.VISIBLE);
                                        recycler_filtered_flower_list.requestFocus(jsonArray.length());
                                        layout_no_any_filter_item.setVisibility(View.GONE);
                                    } else {
                                        // A reply with no usable rows hides the grid and shows the
                                        // empty-state layout again.
                                        layout_no_any_filter_item.setVisibility(View.VISIBLE);
                                        layout_crop_data_recycle.setVisibility(View.GONE);
                                        recycler_filtered_flower_list.setVisibility(View.GONE);
                                    }
                                }
                                shimmer_view_recycle.stopShimmerAnimation();
                                shimmer_view_recycle.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println(" catch  JSONException   ");
                                shimmer_view_recycle.stopShimmerAnimation();
                                shimmer_view_recycle.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("FilterActivity", "" + volleyError);
                        shimmer_view_recycle.stopShimmerAnimation();
                        shimmer_view_recycle.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body carries the joined ids under listdata, for example "4,9", together
                // with the current language id.
                Map<String, String> postParam = new HashMap<>();
                postParam.put("listdata", attributeValue);
                postParam.put("language_id", appPreferences.getLanguageId());
                return postParam;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Taps on flowers in the results grid have no action on this screen.
     */
    @Override
    public void onClickImageItem(CropModel cropModel, int position) {

    }

    /**
     * Opens the value dialog for the tapped attribute. The dialog must be built first so
     * recycle_attribute_value_list points at its list before setAttributeAdapter attaches the
     * values. dialogAttributeId is also updated so a later value reply prepares the same
     * attribute.
     */
    @Override
    public void onClickFilterAttributeItem(FilterAttributeModel attributeModel) {
        displayDialogAttributeValue();
        dialogAttributeId = attributeModel.getId();
        setAttributeAdapter(attributeModel.getId());
    }

    /**
     * Fetches the filter attributes for the horizontal strip, with a shimmer shown until a reply
     * or an error arrives.
     */
    private void getAttributeList() {
        shimmer_view_recycle_attribute_h.setVisibility(View.VISIBLE);
        shimmer_view_recycle_attribute_h.startShimmerAnimation();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_ATTRIBUTE_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, response);
                                JSONObject jsonObject_data;
                                filterAttributeModelList = new ArrayList<>();
                                // Rows come from this key of the reply. A missing key, or a row
                                // without attributes_id, name or v_name, ends in the catch.
                                JSONArray jsonArray = jsonObject.getJSONArray("IGKVDSS_getAttributeList");
                                Log.d("sasa--", jsonArray.length() + "");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject_data = jsonArray.getJSONObject(i);
                                    // Rows whose ID is 0 are skipped, like in the other replies.
                                    if (jsonObject_data.getInt("ID") != 0) {
                                        int id = jsonObject_data.getInt("attributes_id");
                                        String name = jsonObject_data.getString("name");
                                        jsonObject_data.getString("v_name");
                                        int drawableIcon;
                                        // The icon depends only on the attribute id. For example,
                                        // id 3 gets the clock icon, and any id outside 2, 3, 5, 7
                                        // and 8 gets the calendar icon.
                                        if (id == 2) {
                                            drawableIcon = R.drawable.ic_color_icon;
                                        } else if (id == 3) {
                                            drawableIcon = R.drawable.ic_clock;
                                        } else if (id == 5) {
                                            drawableIcon = R.drawable.ic_clock2;
                                        } else if (id == 7) {
                                            drawableIcon = R.drawable.ic_weather;
                                        } else if (id == 8) {
                                            drawableIcon = R.drawable.ic_plant;
                                        } else {
                                            drawableIcon = R.drawable.ic_calendar;
                                        }
                                        filterAttributeModelList.add(new FilterAttributeModel(id, name, drawableIcon));
                                    }
                                }
                                if (filterAttributeModelList != null) {
                                    // A new adapter with this activity as listener replaces the
                                    // previous one on every reply.
                                    FilterAttributeAdapter filterAttributeAdapter = new FilterAttributeAdapter(FilterActivity.this, filterAttributeModelList, FilterActivity.this);
                                    recycle_filter_attribute_h.setAdapter(filterAttributeAdapter);
                                    filterAttributeAdapter.notifyDataSetChanged();
                                }
                                shimmer_view_recycle_attribute_h.setVisibility(View.GONE);
                                shimmer_view_recycle_attribute_h.stopShimmerAnimation();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                shimmer_view_recycle_attribute_h.setVisibility(View.GONE);
                                shimmer_view_recycle_attribute_h.stopShimmerAnimation();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("FilterActivity", "" + volleyError);
                        shimmer_view_recycle_attribute_h.setVisibility(View.GONE);
                        shimmer_view_recycle_attribute_h.stopShimmerAnimation();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<>();
                // This request sends the language id under the key languageId.
                postParam.put("languageId", appPreferences.getLanguageId());
                return postParam;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches every attribute value for all attributes in one request and rebuilds the master list
     * with every entry unchecked. It shows no loading indicator of its own.
     */
    private void getAttributeValueList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_ATTRIBUTE_VALUE_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, response);
                                JSONObject jsonObject_data;
                                filterTempValueList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("IGKVDSS_getfilterAttributeValue");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject_data = jsonArray.getJSONObject(i);
                                    // Rows whose ID is 0 are skipped. All five fields must be
                                    // present, or the whole list is left half-built in the catch.
                                    if (jsonObject_data.getInt("ID") != 0) {
                                        String name = jsonObject_data.getString("value");
                                        String value_id = jsonObject_data.getString("attributes_values_id");
                                        int attr_values_id = jsonObject_data.getInt("crop_attributes_id");
                                        String hexColorCode = jsonObject_data.getString("HexColorCode");
                                        String rgbColorCode = jsonObject_data.getString("RGBColorCode");
                                        filterTempValueList.add(new FilterTempValue(value_id, attr_values_id, name,
                                                hexColorCode, rgbColorCode, false));
                                    }
                                }
                                // Prepares the values of the attribute last tapped (attribute 2
                                // before any) as soon as they arrive. If no dialog has been opened
                                // yet, recycle_attribute_value_list is still null, so only the
                                // list is rebuilt and nothing is attached.
                                setAttributeAdapter(dialogAttributeId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error filterTempValueList keeps whatever it held before, which is
                        // empty right after initView or a clear.
                        Log.e("FilterActivity", "" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<>();
                postParam.put("language_id", appPreferences.getLanguageId());
                return postParam;
            }
        };
        MyApplication.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Copies the clicked value's checked flag onto the master entry with the same attribute id and
     * value id. It then lists every checked master entry, in master order, as the selected chips.
     * For example, checking value 9 of attribute 3 while value 4 of attribute 2 is already checked
     * gives chips for 4 and 9.
     */
    @Override
    public void onClickFilterValueItem(FilterAttributeValue filterAttributeValue, int onItemChecked) {
        filterAttributeValueList = new ArrayList<>();
        filterSelectedItemModelList = new ArrayList<>();
        for (int i = 0; i < filterTempValueList.size(); i++) {
            if (filterTempValueList.get(i).getAttributeId() == filterAttributeValue.getAttributeId() &&
                    filterTempValueList.get(i).getId().equals(filterAttributeValue.getId())) {
                filterTempValueList.get(i).setChecked(filterAttributeValue.isChecked());
            }
            if (filterTempValueList.get(i).isChecked()) {
                filterSelectedItemModelList.add(new FilterSelectedItemModel(filterTempValueList.get(i).getId(),
                        filterTempValueList.get(i).getAttributeId(), filterTempValueList.get(i).getName(),
                        filterTempValueList.get(i).getHexColorCode(), filterTempValueList.get(i).getRGBColorCode(),
                        filterTempValueList.get(i).isChecked()));
            }
        }
        // Rebuilds the open dialog's list from the updated master list, so the dialog shows the
        // new flag.
        setAttributeAdapter(filterAttributeValue.getAttributeId());
        attributeSelectID = attributeSelectID + filterAttributeValue.getAttributeId() + ",";
        // The selected row shows only when at least one value is checked, otherwise the empty
        // message shows.
        setSelectedFilterItemAdapter(attributeSelectID);
    }

    /**
     * Copies the master entries whose attribute id matches into new FilterAttributeValue objects
     * with their current checked flags. The adapter therefore works on copies and reports changes
     * back through onClickFilterValueItem.
     */
    private void setAttributeAdapter(int attributeId) {
        filterAttributeValueList = new ArrayList<>();
        if (filterTempValueList != null) {
            if (filterTempValueList.size() > 0) {
                for (int i = 0; i < filterTempValueList.size(); i++) {
                    if (filterTempValueList.get(i).getAttributeId() == attributeId) {
                        filterAttributeValueList.add(new FilterAttributeValue(filterTempValueList.get(i).getId(),
                                filterTempValueList.get(i).getAttributeId(), filterTempValueList.get(i).getName(),
                                filterTempValueList.get(i).getHexColorCode(), filterTempValueList.get(i).getRGBColorCode(),
                                filterTempValueList.get(i).isChecked()));
                    }
                }
            }
        }
        // Before any dialog has been opened the filtered list is still built but not shown.
        if (recycle_attribute_value_list != null) {
            FilterAttributeValueAdapter filterAttributeAdapter = new FilterAttributeValueAdapter(this, filterAttributeValueList, this);
            recycle_attribute_value_list.setAdapter(filterAttributeAdapter);
            filterAttributeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same sync as a value click, but driven by a chip in the selected row. The chip's checked
     * flag is written to the matching master entry, and both the dialog list and the chip row are
     * rebuilt.
     */
    @Override
    public void onClickSelectedValueItem(FilterSelectedItemModel filterSelectedItemModel) {
        filterAttributeValueList = new ArrayList<>();
        filterSelectedItemModelList = new ArrayList<>();
        for (int i = 0; i < filterTempValueList.size(); i++) {
            if (filterTempValueList.get(i).getAttributeId() == filterSelectedItemModel.getAttributeId() &&
                    filterTempValueList.get(i).getId().equals(filterSelectedItemModel.getId())) {
                filterTempValueList.get(i).setChecked(filterSelectedItemModel.isChecked());
            }
            if (filterTempValueList.get(i).isChecked()) {
                filterSelectedItemModelList.add(new FilterSelectedItemModel(filterTempValueList.get(i).getId(),
                        filterTempValueList.get(i).getAttributeId(), filterTempValueList.get(i).getName(),
                        filterTempValueList.get(i).getHexColorCode(), filterTempValueList.get(i).getRGBColorCode(),
                        filterTempValueList.get(i).isChecked()));
            }
        }
        // Re-targets the dialog list at the chip's attribute, even if the dialog is closed, so an
        // open dialog stays consistent.
        setAttributeAdapter(filterSelectedItemModel.getAttributeId());
        attributeSelectID = attributeSelectID + filterSelectedItemModel.getAttributeId() + ",";
        setSelectedFilterItemAdapter(attributeSelectID);
    }

    /**
     * Shows the chip row with a new adapter when at least one value is checked, and otherwise
     * hides it and shows the no-selection message. The attributeSelectID string is passed through
     * to the adapter unchanged.
     */
    private void setSelectedFilterItemAdapter(String attributeSelectID) {
        if (filterSelectedItemModelList != null) {
            if (filterSelectedItemModelList.size() > 0) {
                FilterSelectedAttributeValueAdapter filterSelectedAttributeValueAdapter = new FilterSelectedAttributeValueAdapter(this, filterSelectedItemModelList, this, attributeSelectID);
                recycle_selected_value.setAdapter(filterSelectedAttributeValueAdapter);
                filterSelectedAttributeValueAdapter.notifyDataSetChanged();
                recycle_selected_value.setVisibility(View.VISIBLE);
                tv_no_selected_filter_msg.setVisibility(View.GONE);
            } else {
                recycle_selected_value.setVisibility(View.GONE);
                tv_no_selected_filter_msg.setVisibility(View.VISIBLE);
            }
        } else {
            recycle_selected_value.setVisibility(View.GONE);
            tv_no_selected_filter_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and shows a new, untitled, transparent dialog each time it is called, replacing the
     * alertDialog and recycle_attribute_value_list references. Values are attached afterwards by
     * setAttributeAdapter.
     */
    private void displayDialogAttributeValue() {
        View view = View.inflate(this, R.layout.dialog_attribute_value_list, null);

        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);
        // Applies the dialog's enter and exit animation style by changing the window attributes
        // directly.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogTopToBottom;
        recycle_attribute_value_list = alertDialog.findViewById(R.id.recycle_attribute_value_list);
        TextView tv_dismiss_dialog = alertDialog.findViewById(R.id.tv_dismiss_dialog);
        TextView tv_lbl_title = alertDialog.findViewById(R.id.tv_lbl_title);

        // Uses the same language rule as initView, with id "1" getting the escaped texts and any
        // other id getting English.
        if (appPreferences.getLanguageId().equals("1")) {
            tv_lbl_title.setText("\u0909\u0928\u092e\u0947\u0902 \u0938\u0947 \u0915\u094b\u0908 \u092d\u0940 \u091a\u0941\u0928\u0947\u0902");
            tv_dismiss_dialog.setText("\u0920\u0940\u0915");
        } else {
            tv_lbl_title.setText("Choose any from them");
            tv_dismiss_dialog.setText("OK");
        }

        recycle_attribute_value_list.setHasFixedSize(true);
        // Lays the values out as chips with at most five per row, each centered.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(5)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setRowBreaker(new IRowBreaker() {
                    @Override
                    public boolean isItemBreakRow(int position) {
                        // Returns true only for positions 2, 6 and 11, which the layout manager
                        // uses as forced row breaks. No other position forces one.
                        boolean isRowBreak = false;
                        if (position == 6) {
                            isRowBreak = true;
                        } else if (position == 11) {
                            isRowBreak = true;
                        } else if (position == 2) {
                            isRowBreak = true;
                        }
                        return isRowBreak;
                    }
                })
                .setOrientation(1)
                .setRowStrategy(1)
                .withLastRow(true)
                .build();
        recycle_attribute_value_list.setLayoutManager(chipsLayoutManager);
        // The same chip spacing is used horizontally and vertically. Each dialog has a fresh list,
        // so the decoration is not stacked.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.chip_divider);
        recycle_attribute_value_list.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        alertDialog.show();
        tv_dismiss_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps every check, because each check was already written to
                // filterTempValueList when it was tapped.
                alertDialog.dismiss();
            }
        });
    }
}
