/*
 * Shows the server's season list as rows of a RecyclerView under the app title, with a shimmer
 * placeholder while the request runs. onCreate inflates the layout, registers the language-refresh
 * receiver and calls initView. initView sets the title, configures the list and, when online,
 * calls getSeasonList, whose callback installs a new list adapter. A language-refresh broadcast
 * reruns initView, which queues a new season request for the newly stored language. The filter
 * button opens FilterActivity.
 */
package com.fentetra.fulwari.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.MainDashboardAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.model.MainDashboardModel;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePlantActivity extends FulwariBaseActivity {


    /**
     * Uses the same tag as the dashboard screen, so both activities log under one filter.
     */
    private static final String TAG = "FulwariDashboard";
    private RecyclerView recycler_dashboard_list;
    private List<MainDashboardModel> mainDashboardModelList;
    private AppPreferences appPreferences;
    private MyBroadCastReceiver autoRefreshLanguage;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_more_plant, contentFrameLayout); //inflate your activity layout here!
        appPreferences = new AppPreferences(MorePlantActivity.this);
        // Registered before initView and held until onDestroy; onResume removes it and adds it
        // again.
        setAutoRefreshLanguage();
        initView();
    }


    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        // Language id "1" uses the Hindi title; any other id uses the app_name string.
        if (appPreferences.getLanguageId().equals("1")) {
            tv_title.setText("फुलवारी");
        } else {
            tv_title.setText(getResources().getString(R.string.app_name));
        }

        recycler_dashboard_list = findViewById(R.id.recycler_dashboard_list);
        recycler_dashboard_list.setHasFixedSize(true);

        recycler_dashboard_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list scrolls with its parent rather than on its
        // own.
        ViewCompat.setNestedScrollingEnabled(recycler_dashboard_list, false);
        recycler_dashboard_list.setNestedScrollingEnabled(false);

        if (NetworkCheckActivity.isNetworkAvailable(MorePlantActivity.this)) {
            getSeasonList();
        } else {
            // Offline, getSeasonList is not called, so no new adapter is set and a rerun keeps
            // whatever rows were shown before.
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ImageView btn_filter = findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.VISIBLE);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_filter = new Intent(MorePlantActivity.this, FilterActivity.class);
                startActivity(intent_filter);
            }
        });
    }

    private void setAutoRefreshLanguage() {
        autoRefreshLanguage = new MyBroadCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(INTENT_REFRESH_LANGUAGE)) {
                    initView();
                }
            }
        };
        intentFilter = new IntentFilter(INTENT_REFRESH_LANGUAGE);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    /**
     * Shows the shimmer while the season request runs. The answer, parsed or not, or a Volley
     * error hides it again.
     */
    private void getSeasonList() {

        final ShimmerFrameLayout shimmer_view_recycle_dashboard_list = findViewById(R.id.shimmer_view_recycle_dashboard_list);
        shimmer_view_recycle_dashboard_list.startShimmerAnimation();
        shimmer_view_recycle_dashboard_list.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_SEASON_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d(TAG, response);
                                // The list is rebuilt on every reply. Entries with ID 0 are
                                // dropped, and each kept season uses the pink circle drawable as
                                // its icon, passed as a resource id in String form. For example,
                                // three entries with one ID of 0 give two rows.
                                mainDashboardModelList = new ArrayList<>();
                                JSONArray IGKVDSS_Res = jsonObj.getJSONArray("IGKVDSS_getSeasonList");
                                Log.d("sasa--", IGKVDSS_Res.length() + "");

                                for (int j = 0; j < IGKVDSS_Res.length(); j++) {
                                    JSONObject IGKVDSS_season = IGKVDSS_Res.getJSONObject(j);
                                    if (IGKVDSS_season.getInt("ID") != 0) {
                                        String id = IGKVDSS_season.getString("season_id");
                                        String name = IGKVDSS_season.getString("season_name");
                                        mainDashboardModelList.add(new MainDashboardModel(id, 0, name, String.valueOf(R.drawable.circle_pnk_border), true));
                                    }
                                }
                                if (mainDashboardModelList != null) {

                                    // A new adapter is set each time rather than updating the old
                                    // one, so a repeated request fully replaces the rows.
                                    MainDashboardAdapter mAdapter = new MainDashboardAdapter(MorePlantActivity.this, mainDashboardModelList, true);
                                    recycler_dashboard_list.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }

                                shimmer_view_recycle_dashboard_list.stopShimmerAnimation();
                                shimmer_view_recycle_dashboard_list.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                // After a parse error, the shimmer is hidden and the previous
                                // adapter, if any, stays in place.
                                shimmer_view_recycle_dashboard_list.stopShimmerAnimation();
                                shimmer_view_recycle_dashboard_list.setVisibility(View.GONE);
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "" + error);
                        shimmer_view_recycle_dashboard_list.stopShimmerAnimation();
                        shimmer_view_recycle_dashboard_list.setVisibility(View.GONE);

                    }
                }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The body carries only the language id, read from preferences when Volley builds
                // the request.
                params.put("language_id", appPreferences.getLanguageId());
                return params;
            }
        };
        MyApplication.getInstance(MorePlantActivity.this).addToRequestQueue(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing the receiver registered in onCreate before adding it again keeps it registered
        // only once; it must already be registered at this point.
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate and renewed in onResume.
        unregisterReceiver(autoRefreshLanguage);
    }
}
