/*
 * Builds the home screen: a two-row dashboard list (seasons and plant types), an auto-advancing
 * image slider, and a filter bar that hides while scrolling down. initView assembles all of this,
 * and swipe-to-refresh and the language-refresh broadcast run it again, so each run replaces the
 * list, the slider adapter and the slider runnable. The slider starts with two bundled drawable
 * slides; when the network is up, getPlantList replaces them with plants from the server. A shared
 * Handler drives the slider: onResume posts the runnable and onPause removes it, so initView must
 * already have run in onCreate to create the handler. An incoming link whose address matches the
 * season-list URL is forwarded to FeedbackActivity.
 */
package com.fentetra.fulwari.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.MainDashboardAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.DbContract;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.MainDashboardModel;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FulwariDashboardActivity extends FulwariBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static String INTENT_REFRESH_LOAD_MORE = "com.fentetra.fulwari.broadcastreceiver.REFRESH_LOAD_MORE";
    private static final String TAG = "FulwariDashboard";
    private ViewPager viewPager;
    private CustomPageAdapter customPageAdapter;
    private Runnable runnable;
    private Handler handler;
    private int delay = 6000; //milliseconds
    /**
     * Index of the slide the runnable last moved to. initView does not reset it, so after a
     * rebuild the next tick continues from the old index, or wraps to 0 if that index is past the
     * new last page.
     */
    private int page = 0;
    private RecyclerView recycler_dashboard_list;
    private List<MainDashboardModel> mainDashboardModelList;
    private List<CropModel> cropModelList;
    private AppPreferences appPreferences;
    private String Language_Id;
    private SwipeRefreshLayout layout_swipe_refresh;
    private MyBroadCastReceiver autoRefreshLanguage;
    private IntentFilter intentFilter;
    /**
     * Time of the previous back press in ms. It starts at 0, so the first press always lands in
     * the toast branch.
     */
    private long mBackPressed;
    private LinearLayout layout_filter;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_dashboard_fulwari, contentFrameLayout); //inflate your activity layout here!
        appPreferences = new AppPreferences(FulwariDashboardActivity.this);
        // The receiver is registered here, before initView, and stays registered until onDestroy;
        // onResume removes it and adds it again.
        setAutoRefreshLanguage();
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Deep links are handled only when the activity was started with a data URI. Without the
        // query strip, a link such as base?x=1 would never equal the bare address and would not be
        // forwarded.
        if (data != null) {
            String strUrl = data.toString();
            // strip the query part, if any
            int queryIndex = strUrl.indexOf("?");
            if (queryIndex >= 0) {
                strUrl = strUrl.substring(0, queryIndex);
            }
            if (AllApiActivity.GET_SEASON_LIST_URL.trim().equals(strUrl.trim())) {
                Intent feedbackIntent = new Intent(FulwariDashboardActivity.this, FeedbackActivity.class);
                // The full link, query included, is passed on, although only the part before '?'
                // was compared.
                feedbackIntent.putExtra("url", data.toString());
                startActivity(feedbackIntent);
            }
        }
        // initView still runs after the forward, so this screen is built underneath
        // FeedbackActivity.
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        layout_swipe_refresh = findViewById(R.id.layout_swipe_refresh);
        // SwipeRefreshLayout
        layout_swipe_refresh.setOnRefreshListener(this);
        String header_season, header_plant_type;
        // Language id "1" selects the Hindi title and section headers; any other id gets the
        // English ones.
        if (appPreferences.getLanguageId().equals("1")) {
            tv_title.setText("फुलवारी");
            header_season = "ऋतु";
            header_plant_type = "पौधे का प्रकार";
        } else {
            tv_title.setText(getResources().getString(R.string.app_name));
            header_season = "Seasons";
            header_plant_type = "Plant Type";
        }
        recycler_dashboard_list = findViewById(R.id.recycler_dashboard_list);
        recycler_dashboard_list.setHasFixedSize(true);
        recycler_dashboard_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off on the list so that the surrounding NestedScrollView
        // handles the scroll, which the load-more check below depends on.
        ViewCompat.setNestedScrollingEnabled(recycler_dashboard_list, false);
        recycler_dashboard_list.setNestedScrollingEnabled(false);

        mainDashboardModelList = new ArrayList<>();
        // The two rows are fixed: a season entry and an all-plants entry keyed by DbContract
        // constants, each carrying its icon as a drawable resource id converted to a String.
        mainDashboardModelList.add(new MainDashboardModel(DbContract.SEASON, 0, header_season, String.valueOf(R.drawable.ic_weather), true));
        mainDashboardModelList.add(new MainDashboardModel(DbContract.ALL_PLANT, 0, header_plant_type, String.valueOf(R.drawable.ic_plant), true));
        MainDashboardAdapter mAdapter = new MainDashboardAdapter(this, mainDashboardModelList, false);
        recycler_dashboard_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Cached for this activity; getParams in getPlantList reads the preference again rather
        // than this field.
        Language_Id = appPreferences.getLanguageId();
        // The slider runnable, onResume and onPause all use this handler, so onResume relies on
        // initView having run in onCreate. A rebuild first takes off the runnable it replaces.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();

        viewPager = findViewById(R.id.viewpager);
        cropModelList = new ArrayList<>();
        // Placeholder slides use id "0" and store a drawable resource id as text.
        // CustomPageAdapter parses it back with Integer.parseInt, and a tap on such a slide shows
        // a toast instead of plant details. They stay until a successful server answer replaces
        // them.
        cropModelList.add(new CropModel("0", "", String.valueOf(R.drawable.slider2)));
        cropModelList.add(new CropModel("0", "", String.valueOf(R.drawable.rose_img)));
        setPagerAdapter(cropModelList);
        if (NetworkCheckActivity.isNetworkAvailable(FulwariDashboardActivity.this)) {
            Random random = new Random();
            // nextInt(8) returns 0 to 7, so the start row is 1 to 8. For example, a draw of 3
            // sends start_row_count "4" with limit_row_count "5".
            int randomNum = random.nextInt(8) + 1;
            getPlantList("", randomNum + "", "5");
        } else {
            // Offline, only the two placeholder slides remain and no request is queued.
            Toast toast = Toast.makeText(FulwariDashboardActivity.this, "No internet connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Moves the slider every delay ms and reposts itself. It stops rescheduling only when
        // customPageAdapter is null. page is raised up to the last page, then set back to 0 on the
        // next tick.
        runnable = new Runnable() {
            public void run() {
                if (customPageAdapter != null) {
                    // With the two placeholder slides, getCount() - 1 is 1, so page runs 0, 1, 0,
                    // 1 and so on. If the list is empty, the check becomes page >= -1 and page is
                    // held at 0.
                    if (page >= customPageAdapter.getCount() - 1) {
                        page = 0;
                    } else {
                        page++;
                    }
                    viewPager.setCurrentItem(page, true);
                    // The page transformer is installed only here, so on first creation, manual
                    // swipes before the first tick use the default slide animation.
                    viewPager.setPageTransformer(true, new DepthPageTransformer());
                    handler.postDelayed(this, delay);
                }

            }
        };
        // A rebuild while the screen is shown keeps the slider moving; else onResume starts it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.postDelayed(runnable, delay);
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        CoordinatorLayout layout_root = findViewById(R.id.layout_root);
        ViewGroup.LayoutParams params = layout_root.getLayoutParams();

        // params.height becomes a fifth of the screen height; on a 2000 px screen, 2000 × 0.200
        // gives 400 px.
        params.height = (int) (height * 0.200);

        // The filter button, the filter bar and both of its icons each open FilterActivity with no
        // extras.
        ImageView btn_filter = findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.VISIBLE);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_filter = new Intent(FulwariDashboardActivity.this, FilterActivity.class);
                startActivity(intent_filter);
            }
        });
        layout_filter = findViewById(R.id.layout_filter);
        final ImageView imgSort = findViewById(R.id.imgSort);
        ImageView imgFilter = findViewById(R.id.imgFilter);
        NestedScrollView nestedScrollView = findViewById(R.id.scrollView_home);
        layout_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_filter = new Intent(FulwariDashboardActivity.this, FilterActivity.class);
                startActivity(intent_filter);
            }
        });
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_filter = new Intent(FulwariDashboardActivity.this, FilterActivity.class);
                startActivity(intent_filter);
            }
        });
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_filter = new Intent(FulwariDashboardActivity.this, FilterActivity.class);
                startActivity(intent_filter);
            }
        });

        // The scroll listener is attached only when the layout contains scrollView_home; without
        // it, the filter bar never hides and load-more is never triggered from here.
        if (nestedScrollView != null) {
            final Animation bottom_to_top = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
            final Animation top_to_bottom = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // Any downward movement hides the bar with the top_to_bottom animation; upward
                    // movement or an unchanged scrollY shows it with bottom_to_top. Every scroll
                    // event restarts an animation, even when visibility is unchanged.
                    if (scrollY > oldScrollY) {
                        layout_filter.setVisibility(View.GONE);
                        layout_filter.startAnimation(top_to_bottom);
                    } else {
                        layout_filter.setVisibility(View.VISIBLE);
                        layout_filter.startAnimation(bottom_to_top);
                    }
                    // Grab the last child placed in the ScrollView, we need it to determinate the bottom position.
                    View view = v.getChildAt(v.getChildCount() - 1);
                    // Bottom reached while scrolling down
                    if (view != null && scrollY >= view.getMeasuredHeight() - v.getMeasuredHeight()
                            && scrollY > oldScrollY) {
                        // Example: a child measured at 3000 px inside a 1000 px view gives a
                        // threshold of 2000, so any downward scroll event with scrollY of 2000 or
                        // more calls this, possibly several times in one fling.
                        mAdapter.callForLoadMore();
                    }
                }
            });
        }

    }

    @Override
    public void onRefresh() {

        // The spinner is stopped at once rather than when data arrives; initView then rebuilds the
        // list, slider, runnable and listeners and queues a new plant request.
        layout_swipe_refresh.setRefreshing(false);
        initView();
    }

    private void setAutoRefreshLanguage() {
        // A broadcast with the inherited INTENT_REFRESH_LANGUAGE action reruns initView,
        // rebuilding the headers and slider for the newly stored language id.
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

    private void setPagerAdapter(List<CropModel> cropModels) {
        // Each call wraps the given list in a new adapter and rebinds the circle indicator so its
        // dot count matches. The runnable reads customPageAdapter on every tick, so it picks up
        // the new page count.
        customPageAdapter = new CustomPageAdapter(FulwariDashboardActivity.this, cropModels);
        viewPager.setAdapter(customPageAdapter);

        CirclePageIndicator titleIndicator = findViewById(R.id.indicator);
        titleIndicator.setViewPager(viewPager);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posting here and removing in onPause keeps a single slider chain running only while the
        // screen is in front.
        handler.postDelayed(runnable, delay);
        // The receiver registered in onCreate is removed before being added again, so it is held
        // only once. Unregistering first requires that it is already registered when onResume
        // runs.
        unregisterReceiver(autoRefreshLanguage);
        registerReceiver(autoRefreshLanguage, intentFilter);
    }


    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate and renewed in onResume; the slider chain was
        // already stopped in onPause.
        unregisterReceiver(autoRefreshLanguage);
    }

    @Override
    public void onBackPressed() {

        // Example: a press 1500 ms after the previous one exits, while a press 2500 ms later shows
        // the toast again. The timestamp is updated on every press either way.
        if (mBackPressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast toast = Toast.makeText(FulwariDashboardActivity.this, "Press click Back again to exit", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        mBackPressed = System.currentTimeMillis();
    }

    private void getPlantList(final String plant_type_id, final String start_count, final String limit_count) {

        // getParams below builds the POST body when Volley sends the request. The request goes on
        // the app-wide queue, and Volley delivers the callbacks on the main thread, where the
        // slider is replaced.
        StringRequest postRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_ALL_PLANT_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d(TAG, response);
                                // A new list is built from scratch, so a successful reply drops
                                // the placeholder slides. Entries whose ID is 0 are skipped; if
                                // every entry is skipped, the slider ends up with no pages.
                                cropModelList = new ArrayList<>();
                                JSONArray IGKVDSS_Res = jsonObj.getJSONArray("IGKVDSS_getPlantList");

                                for (int j = 0; j < IGKVDSS_Res.length(); j++) {
                                    JSONObject IGKVDSS_plant = IGKVDSS_Res.getJSONObject(j);
                                    if (IGKVDSS_plant.getInt("ID") != 0) {
                                        String id = IGKVDSS_plant.getString("crop_id");
                                        String name = IGKVDSS_plant.getString("name");
                                        String image = IGKVDSS_plant.getString("image_path");
                                        cropModelList.add(new CropModel(id, name, image));
                                    }
                                }
                                setPagerAdapter(cropModelList);
                            } catch (JSONException e) {
                                // On a malformed reply or a missing key, setPagerAdapter is not
                                // reached, so the adapter keeps showing its earlier list.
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
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error, the current slides stay in place.
                        Log.e(TAG, "" + error);
                    }
                }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The language is read from preferences when Volley builds the body, not when
                // getPlantList is called.
                params.put("language_id", appPreferences.getLanguageId());
                params.put("plant_type_id", plant_type_id);
                params.put("start_row_count", start_count);
                params.put("limit_row_count", limit_count);
                return params;
            }
        };
        MyApplication.getInstance(FulwariDashboardActivity.this).addToRequestQueue(postRequest);
    }

    /**
     * Pages are plain Views: instantiateItem returns the inflated view as its key,
     * isViewFromObject compares that key by identity, and destroyItem removes it from the
     * container. The list is kept by reference and read at each call.
     */
    public class CustomPageAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<CropModel> cropModels;

        private CustomPageAdapter(Context context, List<CropModel> cropModels) {
            this.context = context;
            layoutInflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.cropModels = cropModels;
        }

        @Override
        public int getCount() {
            return cropModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = layoutInflater.inflate(R.layout.pager_flower_image_list_items, container, false);

            AppCompatImageView imageView = itemView.findViewById(R.id.large_image);
            // Server slides load through Glide from a fixed base address plus the item's
            // image_path, with the plant icon as placeholder. Placeholder slides set their
            // drawable as the view background directly.
            if (!cropModels.get(position).getId().equals("0")) {

                Glide.with(context)
                        .load("http://plantdata.example/DSSNew//" + cropModels.get(position).getImage())
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_plant))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .into(imageView);
            } else {

                imageView.setBackgroundResource(Integer.parseInt(cropModels.get(position).getImage()));
            }

            // position is captured per page, so a tap opens CropDescriptionActivity with that
            // page's CropModel under "crop_obj"; a placeholder page shows a toast instead.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!cropModels.get(position).getId().equals("0")) {
                        Intent intent = new Intent(context, CropDescriptionActivity.class);
                        intent.putExtra("crop_obj", cropModels.get(position));
                        context.startActivity(intent);
                    } else {

                        Toast.makeText(context, "Sorry something went wrong", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Only a page to the right of the current one is faded and shrunk; pages on the left keep the
     * default slide.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resetting translation and scale undoes what the (0,1] branch applied while this
                // page was on the right.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // Example: position 0.5 gives alpha 0.5, a translationX of minus half the width
                // that holds the page in place, and scale 0.75 + 0.25 × 0.5 = 0.875. At position 1
                // the page is invisible at 0.75 scale.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }


}
