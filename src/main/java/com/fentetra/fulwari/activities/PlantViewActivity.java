/*
 * Shows the plants of one plant type for one season. onCreate inflates this screen into the base
 * activity's content frame, reads the plant type and season from the intent, and sends a Volley
 * POST whose response fills a three-column grid and an image slider of at most five slides. A
 * Handler runnable moves the slider every six seconds; onResume posts it and onPause removes it. A
 * broadcast receiver reruns initView when the language refresh action arrives, so initView has to
 * cope with being called again on a live screen.
 */
package com.fentetra.fulwari.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.adapter.PlantViewAdapter;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.PlantTypeModel;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to PlantViewAdapter as the item button listener.
 */
public class PlantViewActivity extends FulwariBaseActivity implements PlantViewAdapter.OnButtonClickListener{

  private static final String TAG = "PlantViewActivity";

  private AppPreferences appPreferences;
  private PlantTypeModel plantTypeModel;
  private String Language_Id;
  private RecyclerView recycler_plant_list;
  /**
   * Rebuilt on each successful response; the grid and the slider both read this same list.
   */
  private List<CropModel> cropModelList;

  /**
   * Stays null until the first response arrives, and the slide runnable skips moving the pager
   * while it is null.
   */
  private CustomPageAdapter customPageAdapter;
  private Handler handler;
  private ViewPager viewPager;
  private Runnable runnable;
  /**
   * Milliseconds between slide moves, and also the wait before the first move.
   */
  private int delay = 6000;
  /**
   * Index of the slide the loop last moved to; a rebuild through initView does not reset it.
   */
  private int page = 0;
  private String season_id;

  private MyBroadCastReceiver autoRefreshLanguage;
  private IntentFilter intentFilter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The base activity's layout supplies content_frame, so this screen is inflated into it
    // instead of calling setContentView.
    FrameLayout frameLayout = findViewById(R.id.content_frame); //Remember this is the ID you give to your layout
    getLayoutInflater().inflate(R.layout.activity_plant_view, frameLayout);

    // Must be created before setAutoRefreshLanguage and initView, because both paths read the
    // language id.
    appPreferences = new AppPreferences(this);

    // Registering here, before the first onResume, matters: onResume unregisters before
    // registering again, and unregisterReceiver throws IllegalArgumentException for a receiver
    // that is not registered.
    setAutoRefreshLanguage();

    initView();
  }

  private void initView() {

    TextView titleTextView = findViewById(R.id.tv_title);

    // Language id "1" gets the Hindi title; any other id uses the app_name string.
    if(appPreferences.getLanguageId().equals("1")){
      titleTextView.setText("फुलवारी");
    }else{
      titleTextView.setText(getResources().getString(R.string.app_name));
    }

    if (getIntent().getExtras() != null) {
      // Keys "plant_type_obj" and "season_id" must match what the launching screen puts in the
      // intent.
      plantTypeModel = (PlantTypeModel) getIntent().getExtras().getSerializable("plant_type_obj");
      season_id = getIntent().getExtras().getString("season_id");
    }

    recycler_plant_list = findViewById(R.id.recycler_plant_list);
    recycler_plant_list.setHasFixedSize(true);
    // Three columns, so nine crops fill three rows.
    recycler_plant_list.setLayoutManager(new GridLayoutManager(this,3));
    recycler_plant_list.setItemAnimator(new DefaultItemAnimator());
    // Nested scrolling is turned off both through the compat helper and on the view itself.
    ViewCompat.setNestedScrollingEnabled(recycler_plant_list, false);
    recycler_plant_list.setNestedScrollingEnabled(false);

    // check internet connection
    if (NetworkCheckActivity.isNetworkAvailable(this)) {
      // The list is requested only when a network is reported; otherwise a toast is shown and the
      // grid and slider stay empty.
      getPlantList(plantTypeModel.getId(),season_id);
    } else {
      Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    Language_Id = appPreferences.getLanguageId();

    // image slider launcher view code; a rebuild first takes off the runnable it replaces
    if (handler != null) {
      handler.removeCallbacks(runnable);
    }
    // Created on the main thread (onCreate or the receiver callback), so the runnable runs on the
    // UI thread and can touch the pager.
    handler = new Handler();

    viewPager = findViewById(R.id.viewpager);
    runnable = new Runnable() {
      @Override
      public void run() {
        // The slide loop reposts itself on every tick; it moves the pager once the plant list
        // has loaded.
        if (customPageAdapter != null) {
          // page climbs up to the last slide before wrapping to 0, so with 5 slides the
          // sequence is 1,2,3,4,0,1 and so on.
          if (page >= customPageAdapter.getCount() - 1) {
            page = 0;
          } else {
            page++;
          }
          viewPager.setCurrentItem(page, true);
          // The depth transformer is set again on every tick, just before the next move animates.
          viewPager.setPageTransformer(true, new DepthPageTransformer());
        }
        // Reposts itself whatever the adapter state, so the loop keeps going until removeCallbacks
        // stops it.
        handler.postDelayed(this, delay);
      }
    };
    // A rebuild while the screen is shown keeps the slider moving; else onResume starts it.
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      handler.postDelayed(runnable, delay);
    }

    // Get screen height
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.heightPixels;
    int width = displayMetrics.widthPixels;

    CoordinatorLayout coordinatorLayout = findViewById(R.id.layout_root);
    ViewGroup.LayoutParams params = coordinatorLayout.getLayoutParams();
    // The root takes 26% of the screen height; for example, 2000 px gives (int)(2000 * 0.26) = 520
    // px.
    params.height = (int) (height * 0.26);

  }

  private void setAutoRefreshLanguage() {
    autoRefreshLanguage = new MyBroadCastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The filter registers only this action; the check keeps any other intent from triggering
        // a rebuild.
        if (intent.getAction().equals(INTENT_REFRESH_LANGUAGE)) {
          // Rerunning initView resets the title and requests the list again with the current
          // language id.
          initView();
        }
      }
    };
    intentFilter = new IntentFilter(INTENT_REFRESH_LANGUAGE);
    registerReceiver(autoRefreshLanguage, intentFilter);
  }

  private void setPagerAdapter(List<CropModel> cropModel) {

    // Each response makes a new adapter, so the old slides are dropped and the indicator is bound
    // again to the pager.
    customPageAdapter = new CustomPageAdapter(this, cropModel);
    viewPager.setAdapter(customPageAdapter);

    CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
    circlePageIndicator.setViewPager(viewPager);

  }

  /**
   * Position is relative to the centred page: 0 is centred, -1 is one page to the left, 1 is one
   * page to the right.
   */
  public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    public void transformPage(View view, float position) {
      int pageWidth = view.getWidth();

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

      } else if (position <= 0) {  // [-1,0]

        // The page moving off to the left keeps its normal alpha, position and scale, so it slides
        // out unchanged.
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);

      } else if (position <= 1) { // (0,1]
        // Worked example for position 0.5: alpha 0.5, translationX -0.5 × width cancels the
        // pager's own shift so the page stays in place, and scale 0.75 + 0.25 × 0.5 = 0.875; at
        // position 1 the page is at alpha 0 and scale 0.75.
        view.setAlpha(1 - position);
        view.setTranslationX(pageWidth * -position);
        float scaleFactor = (MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
      }
    }
  }

  public class CustomPageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    List<CropModel> croplist;

    private CustomPageAdapter(Context context, List<CropModel> croplist) {
      this.context = context;
      layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.croplist = croplist;
    }

    @Override
    public int getCount() {
      // Caps the slider at five slides: eight crops give 5 slides, and the two placeholder crops
      // give 2.
      return croplist.size() > 5 ? 5 : croplist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the inflated view as its key, so identity comparison is enough
      // here.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      View view = layoutInflater.inflate(R.layout.pager_flower_image_list_items, container, false);
      AppCompatImageView plant_img = view.findViewById(R.id.large_image);

      Glide.with(context)
        // A placeholder slide (id "0") holds a drawable id, the others a server path.
        .load(croplist.get(position).getId().equals("0") ? Integer.valueOf(croplist.get(position).getImage()) : "http://plants.example/DSSNew//" + croplist.get(position).getImage())
        .placeholder(context.getResources().getDrawable(R.drawable.ic_plant))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .dontTransform()
        .into(plant_img);

      plant_img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Placeholder slides (id "0") open nothing and only show a toast; real crops open the
          // description screen.
          if (!croplist.get(position).getId().equals("0")) {
            Intent itn = new Intent(context, CropDescriptionActivity.class);
            // This putExtra overload compiles only if CropModel is Serializable or Parcelable.
            itn.putExtra("crop_obj", croplist.get(position));
            context.startActivity(itn);
          } else {
             Toast.makeText(context,"Sorry something went wrong!!!",Toast.LENGTH_SHORT).show();
          }
        }
      });

      // The page must be added to the container here; destroyItem removes that same view.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }

  private void getPlantList(final String plantTypeId,final String seasonId) {

    // Show Loader
    final String plant_type_id_n_season_id = seasonId+","+plantTypeId;
    // The season id comes first in the combined value, so season "2" and plant type "7" give
    // "2,7", which is sent as plant_type_id.
    final ShimmerFrameLayout shimmer_view_recycler_plant_list = findViewById(R.id.shimmer_view_recycler_plant_list);
    shimmer_view_recycler_plant_list.startShimmerAnimation();
    shimmer_view_recycler_plant_list.setVisibility(View.VISIBLE);

    // Creating volley request obj
    StringRequest modelReq = new StringRequest(Request.Method.POST,
      AllApiActivity.GET_PLANT_LIST_URL,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          if (response != null) {
            try {
              // A malformed body or a missing key throws JSONException; the catch only hides the
              // loader, and the grid and slider are left as they were.
              JSONObject successObject = new JSONObject(response);
              Log.d(TAG, response);

              JSONArray plantArray;
              JSONObject plantObj;
              // Parsing json object response
              cropModelList = new ArrayList<>();
              plantArray = successObject.getJSONArray("IGKVDSS_getPlantList");
              Log.d("sasa--",plant_type_id_n_season_id+" lang="+appPreferences.getLanguageId());

              for (int i = 0; i < plantArray.length(); i++) {
                plantObj = plantArray.getJSONObject(i);
                // Rows whose ID is 0 are skipped; kept rows use crop_id, not ID, as the model id.
                if (plantObj.getInt("ID") != 0) {
                  String Id = plantObj.getString("crop_id");
                  String name = plantObj.getString("name");
                  String image = plantObj.getString("image_path");

                  CropModel objCrop = new CropModel(Id, name, image);
                  cropModelList.add(objCrop);
                }
              }

              // For when there is no preview item
              LinearLayout layout_no_any_item = findViewById(R.id.layout_no_any_item);
              // Only a non-empty list gets a grid adapter; the activity is passed in as the click
              // listener.
              if (cropModelList.size() > 0) {
                PlantViewAdapter objPlantViewAdapter = new PlantViewAdapter(PlantViewActivity.this, cropModelList, false, PlantViewActivity.this);
                recycler_plant_list.setAdapter(objPlantViewAdapter);
                objPlantViewAdapter.notifyDataSetChanged();
                layout_no_any_item.setVisibility(View.GONE);
              } else {
                layout_no_any_item.setVisibility(View.VISIBLE);
                displayWarningMsg();
                // The placeholders are added after the emptiness check, so the grid stays empty
                // while the slider shows two drawable slides with id "0".
                cropModelList.add(new CropModel("0", "", String.valueOf(R.drawable.slider2)));
                cropModelList.add(new CropModel("0", "", String.valueOf(R.drawable.rose_img)));
              }
              // The slider gets the same list but, through getCount, shows at most its first five
              // entries.
              setPagerAdapter(cropModelList);
              shimmer_view_recycler_plant_list.stopShimmerAnimation();
              shimmer_view_recycler_plant_list.setVisibility(View.GONE);

            } catch (JSONException e) {
              e.printStackTrace();
              System.out.println("    catch  JSONException   ");
              shimmer_view_recycler_plant_list.stopShimmerAnimation();
              shimmer_view_recycler_plant_list.setVisibility(View.GONE);
            }
          } else {
            Log.e("JSON Data", "JSON data error!");
          }
        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // A network or server error only hides the loader; no message is shown.
          Log.e(TAG, "" + error);
          shimmer_view_recycler_plant_list.stopShimmerAnimation();
          shimmer_view_recycler_plant_list.setVisibility(View.GONE);
        }
      }
    ) {

      @Override
      protected Map<String, String> getParams() {
        // Posting parameters to  post url
        Map<String, String> params = new HashMap<>();
        params.put("language_id", appPreferences.getLanguageId());
        params.put("plant_type_id",plant_type_id_n_season_id);
        return params;
      }

    };
    // Adding request to request queue
    MyApplication.getInstance(this).addToRequestQueue(modelReq);
  }

  /**
   * Required by PlantViewAdapter's listener; clicks from grid items do nothing on this screen.
   */
  @Override
  public void onClickLoadMoreItem(int position, int itemId) {
  }

  @Override
  public void onResume() {
    super.onResume();
    // The handler is never null here, because initView ran in onCreate; this starts the slide loop
    // again after onPause removed it.
    handler.postDelayed(runnable, delay);
    // Unregistering first leaves exactly one registration of the receiver after each resume.
    unregisterReceiver(autoRefreshLanguage);
    registerReceiver(autoRefreshLanguage, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the slide loop while the screen is not visible; onResume posts it again.
    handler.removeCallbacks(runnable);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Final unregister, matching the registration made in onCreate and kept through each resume.
    unregisterReceiver(autoRefreshLanguage);
  }

  private void displayWarningMsg() {
    String msg_1;
    String msg_2;

    TextView tvWarningMsg1 = findViewById(R.id.tv_lbl_msg_warning1);
    TextView tvWarningMsg2 = findViewById(R.id.tv_lbl_msg_warning2);

    // Language id "1" gets Hindi warning texts; any other id gets English.
    if (appPreferences.getLanguageId().equals("1")) {
      msg_1 = "कोई पौधा उपलब्ध नहीं";
      msg_2 = "इस वर्ग में पौधा नहीं हैं |";
    } else {
      msg_1 = "No plant available";
      msg_2 = "There are no plants in this class.";
    }

    tvWarningMsg1.setText(msg_1);
    tvWarningMsg2.setText(msg_2);
  }
}
