/*
 * Renders the dashboard as a list of sections, each with a header image, a title and a nested
 * RecyclerView whose content is fetched from the server when the section is bound. The section's
 * id chooses the content: SEASON and PLANT_COLOR both post to the season list URL and fill a
 * horizontal SeasonListAdapter, while ALL_PLANT posts to the plant list URL and fills a vertical
 * PlantViewAdapter with its first ten rows. That plant adapter is kept in mAdapter with this class
 * as its listener, so a load-more callback fetches the next page and appends it through addMore,
 * and callForLoadMore asks it to load more. Header images come from a local file cache or the
 * server, and a shimmer layout covers each nested list while its first request is pending.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.activities.MorePlantActivity;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.DbContract;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DownloadFileFromURL;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.MainDashboardModel;
import com.fentetra.fulwari.model.SeasonModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both child-adapter listener interfaces; only the load-more callback does any work
 * here.
 */
public class MainDashboardAdapter extends RecyclerView.Adapter implements CropAdapter.OnButtonClickListener, PlantViewAdapter.OnButtonClickListener {

  private static final String TAG = MainDashboardAdapter.class.getSimpleName();
  final private int[] colors = {R.color.d_color_1, R.color.d_color_2, R.color.d_color_3, R.color.d_color_4, R.color.d_color_5,
    R.color.d_color_6, R.color.d_color_7};

  private List<MainDashboardModel> mainDashboardModelList;
  private List<SeasonModel> seasonModelList;
  private List<CropModel> cropModelList;
  private Context mContext;
  private Activity activity;
  int count;
  private boolean isGetAllData;
  /**
   * Plant adapter built by the latest ALL_PLANT bind; load-more responses append to it, so it must
   * exist before one of them arrives.
   */
  private PlantViewAdapter mAdapter;
  private int delay = 3500;
  private Runnable runnable;
  private Handler handler;
  private int page = 0;
  private boolean isLoading = false;
  private AppPreferences appPreferences;

  public MainDashboardAdapter(Context context, List<MainDashboardModel> mainDashboardModelList, boolean isGetAllData) {
    this.mainDashboardModelList = mainDashboardModelList;
    this.isGetAllData = isGetAllData;
    this.mContext = context;
    // The context must be an Activity, or this cast throws ClassCastException.
    this.activity = (Activity) mContext;
    appPreferences = new AppPreferences(mContext);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_dashboard_list_items, parent, false);
    return new DashboardItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

    final MainDashboardModel model = mainDashboardModelList.get(holder.getAdapterPosition());
    if (model != null) {
      handler = new Handler();

      // Every bind sends a new request, so a section scrolled back into view fetches its list
      // again; the response fills the nested list later, on the main thread, after this method has
      // returned.
      if (model.getId().equals(DbContract.SEASON)) {
        getSeasonList(holder);
        ((DashboardItemHolder) holder).recycler_horizontal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // "View more" opens the season list screen.
        ((DashboardItemHolder) holder).tv_view_more.setText(appPreferences.getLanguageId().equals("1") ? "और देखें" : "View more");
        ((DashboardItemHolder) holder).tv_view_more.setVisibility(View.VISIBLE);
        ((DashboardItemHolder) holder).tv_view_more.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, MorePlantActivity.class)));
      } else if (model.getId().equals(DbContract.PLANT_COLOR)) {
        // Same season request and horizontal layout as SEASON, but without setting up the "View
        // more" link.
        getSeasonList(holder);
        ((DashboardItemHolder) holder).recycler_horizontal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
      } else if (model.getId().equals(DbContract.ALL_PLANT)) {
        // First page: no plant type filter, start row 0, limit 10, and isLoadMore false, so the
        // shimmer is shown and a fresh PlantViewAdapter replaces mAdapter.
        getPlantList(holder, "", "0", "10", false);
        ((DashboardItemHolder) holder).recycler_horizontal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
      }

      DashboardItemHolder dashboardViewHolder = (DashboardItemHolder) holder;
      dashboardViewHolder.tv_title_text.setText(model.getHeaderText());


      // For these models the header image string holds a drawable resource id written as decimal
      // text, which is parsed back to an int.
      if (model.isEmptyImage()) dashboardViewHolder.iv_title_text_image.setImageResource(Integer.parseInt(model.getHeaderImage()));
      else {
        String updateImag = "http://app-server.example/DSSNew//" + model.getHeaderImage();
        // The cache file name is the text after the last '/': header image "img/rose pic.png"
        // gives "/rose pic.png", then "rose pic.png", then "rose%20pic.png" after the replacements
        // below.
        String path = updateImag.substring(updateImag.lastIndexOf("/"), updateImag.length());
        String fileName = path.replace("/", "");
        fileName = fileName.replace(" ", "%20");
        String fpath = null;
        String imagesaverPath = "";
        try {

          // The external-storage path is used as a child name, so the cache directory lies inside
          // the app's internal files directory, nested under that path.
          File directory = new File(mContext.getApplicationContext().getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "app_tempimages" + "/");

          if (!directory.exists()) {
            directory.mkdirs();
          }
          fpath = directory.getCanonicalFile() + "/" + fileName;
          File file = new File(fpath);

          // use the cached copy if present, otherwise download it for next time
          if (file.exists()) {
            // Uri.fromFile encodes the '%' of "%20" as "%25", which Picasso decodes back, so
            // the URI names the stored file.
            updateImag = Uri.fromFile(new File(fpath)).toString();
          } else {
            // With no network nothing is downloaded, and the remote URL is still handed to
            // Picasso.
            if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
              DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
              // This bind does not wait for the download and loads the remote URL; a later bind
              // that finds the stored file loads it instead.
              downloadFileFromURL.execute(updateImag.replace(" ", "%20"), fpath);
            }
          }
          // Reached only when none of the steps above threw.
          imagesaverPath = updateImag;
        }
        catch (Exception e) {

        }

        // ic_plant serves as both placeholder and error image; noFade shows the result without a
        // fade-in.
        Picasso.with(mContext)
          .load(imagesaverPath)
          .placeholder(mContext.getResources().getDrawable(R.drawable.ic_plant))
          .noFade()
          .error(mContext.getResources().getDrawable(R.drawable.ic_plant))// optional
          .into(dashboardViewHolder.iv_title_text_image);
      }
    }
  }

  @Override
  public int getItemCount() {
    if (mainDashboardModelList != null) {
      return mainDashboardModelList.size();
    } else
      return 0;
  }

  /**
   * Shows the holder's shimmer, posts the stored language_id to the season list URL and, on a
   * parsed response, sets a new SeasonListAdapter on the holder's nested list and hides the
   * shimmer.
   */
  private void getSeasonList(RecyclerView.ViewHolder holder) {
    final DashboardItemHolder dashboardItemHolder = (DashboardItemHolder) holder;
    dashboardItemHolder.shimmer_view_recycle.startShimmerAnimation();
    dashboardItemHolder.shimmer_view_recycle.setVisibility(View.VISIBLE);

    StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_SEASON_LIST_URL,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

          if (response != null) {
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(response);
              Log.d(TAG, response);
              seasonModelList = new ArrayList<>();
              // The season rows are read from this top-level array; a missing key throws
              // JSONException, handled below.
              JSONArray data = jsonObject.getJSONArray("IGKVDSS_getSeasonList");

              Log.d("sasa--", data.length() + "");
              for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                int id = obj.getInt("ID");
                // Rows with ID 0 are skipped.
                if (id != 0) {
                  String season_id = obj.getString("season_id");
                  String season_name = obj.getString("season_name");
                  String season_image = "";

                  // Known season ids get a bundled drawable, stored as resource id text like the
                  // header images; any other id keeps an empty image string.
                  switch (season_id) {
                    case "7_1":
                      season_image = String.valueOf(R.drawable.summer_img_bg);
                      break;
                    case "7_2":
                      season_image = String.valueOf(R.drawable.rose_img);
                      break;
                    case "7_3":
                      season_image = String.valueOf(R.drawable.rany_img_bg);
                      break;
                  }
                  seasonModelList.add(new SeasonModel(season_id, season_name, season_image));
                }
              }
              if (mainDashboardModelList != null) {

                SeasonListAdapter seasonListAdapter = new SeasonListAdapter(mContext,
                  seasonModelList);
                ((DashboardItemHolder) holder).recycler_horizontal.setAdapter(seasonListAdapter);
                seasonListAdapter.notifyDataSetChanged();
              }
              ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
              ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);

            } catch (JSONException e) {
              // A malformed response still hides the shimmer, but the nested list gets no new
              // adapter.
              e.printStackTrace();
              System.out.println("    catch  JSONException   ");
              ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
              ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);
            }
          } else {

            Log.e("JSON Data", "JSON data error!");
          }

        }
      }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // A failed request hides the shimmer and leaves the nested list unchanged.
        Log.e(TAG, "" + error);

        ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
        ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read when Volley builds the request body, so it reflects the language stored at send
        // time.
        params.put("language_id", appPreferences.getLanguageId());
        return params;
      }
    };
    // Queued on the application-wide Volley queue; results arrive through the listeners above.
    MyApplication.getInstance(mContext).addToRequestQueue(stringRequest);
  }

  /**
   * Holds one dashboard section; its nested list is marked fixed-size and has nested scrolling
   * turned off so the outer list handles scrolling.
   */
  private class DashboardItemHolder extends RecyclerView.ViewHolder {

    private CircleImageView iv_title_text_image;
    private TextView tv_title_text, tv_view_more;
    private RecyclerView recycler_horizontal;
    private ShimmerFrameLayout shimmer_view_recycle;

    private DashboardItemHolder(View itemView) {
      super(itemView);
      iv_title_text_image = itemView.findViewById(R.id.iv_title_text_image);
      tv_title_text = itemView.findViewById(R.id.tv_title_text);
      recycler_horizontal = itemView.findViewById(R.id.recycler_horizontal);
      shimmer_view_recycle = itemView.findViewById(R.id.shimmer_view_recycle);
      tv_view_more = itemView.findViewById(R.id.tv_view_more);
      recycler_horizontal.setHasFixedSize(true);
      recycler_horizontal.setNestedScrollingEnabled(false);
      ViewCompat.setNestedScrollingEnabled(recycler_horizontal, false);
    }
  }

  @Override
  public void onClickLoadMoreItem(int last_Id, int loadCount) {
    // Called by PlantViewAdapter: last_Id becomes the start row and loadCount the limit, so values
    // 10 and 10 are sent as start_row_count "10" and limit_row_count "10". No holder is passed,
    // since load-more never touches the shimmer.
    getPlantList(null, "", String.valueOf(last_Id), String.valueOf(loadCount), true);
  }

  @Override
  public void onClickImageItem(CropModel model, int position) {

  }

  /**
   * Fetches one page of plants; holder may be null only when isLoadMore is true, since every step
   * that casts it is guarded by !isLoadMore.
   */
  private void getPlantList(final RecyclerView.ViewHolder holder, final String plant_type_id, final String start_count, final String limit_count, final boolean isLoadMore) {

    if (!isLoadMore) {
      final DashboardItemHolder dashboardItemHolder = (DashboardItemHolder) holder;
      dashboardItemHolder.shimmer_view_recycle.startShimmerAnimation();
      dashboardItemHolder.shimmer_view_recycle.setVisibility(View.VISIBLE);
    }
    StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_ALL_PLANT_LIST_URL,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

          if (response != null) {
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(response);
              Log.d(TAG, response);
              // A new list per response, so on load-more only the new page is handed to addMore.
              cropModelList = new ArrayList<>();
              JSONArray data = jsonObject.getJSONArray("IGKVDSS_getPlantList");
              int id = 0;
              for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                id = obj.getInt("ID");
                if (id != 0) {
                  String crop_id = obj.getString("crop_id");
                  String crop_name = obj.getString("name");
                  String image_path = obj.getString("image_path");
                  cropModelList.add(new CropModel(crop_id, crop_name, image_path));
                }
              }
              // First page: builds a PlantViewAdapter with this class as its listener, which
              // routes its load-more clicks back to onClickLoadMoreItem.
              if (!isLoadMore) {
                if (cropModelList != null) {
                  mAdapter = new PlantViewAdapter(mContext, cropModelList, true, MainDashboardAdapter.this);
                  ((DashboardItemHolder) holder).recycler_horizontal.setAdapter(mAdapter);
                  mAdapter.notifyDataSetChanged();
                }
                ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
                ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);

              } else {
                // id holds the ID of the last row read, or 0 when the array is empty, so the
                // paging is completed only when a page comes back empty.
                boolean isCompleted = id == 0;
                mAdapter.addMore(cropModelList, isCompleted);
              }

            } catch (JSONException e) {
              e.printStackTrace();
              System.out.println("    catch  JSONException   ");
              // Only a first-page request showed the shimmer, so only it hides it here.
              if (!isLoadMore) {
                ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
                ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);
              }
            }
          } else {

            Log.e("JSON Data", "JSON data error!");
          }

        }
      }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "" + error);

        if (!isLoadMore) {
          ((DashboardItemHolder) holder).shimmer_view_recycle.stopShimmerAnimation();
          ((DashboardItemHolder) holder).shimmer_view_recycle.setVisibility(View.GONE);
        }
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("language_id", appPreferences.getLanguageId());
        // Every call in this class passes "" as plant_type_id.
        params.put("plant_type_id", plant_type_id);
        params.put("start_row_count", start_count);
        params.put("limit_row_count", limit_count);
        return params;
      }
    };
    MyApplication.getInstance(mContext).addToRequestQueue(stringRequest);
  }

  /**
   * Does nothing until an ALL_PLANT section has loaded its first page and set mAdapter.
   */
  public void callForLoadMore() {
    if (mAdapter != null) mAdapter.loadMore();
  }

}
