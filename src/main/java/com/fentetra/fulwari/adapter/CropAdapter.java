/*
 * Binds CropModel entries to RecyclerView rows in one of three modes chosen at construction. In
 * multi-colour mode rows are cards whose taps go to the caller's OnButtonClickListener. In filter
 * mode taps open CropDescriptionActivity, and in plain-list mode taps open a dialog of plant
 * types. Each row's image is loaded through Universal Image Loader from a local cached copy when
 * one exists, otherwise from the server while a background download fills the cache. In plain-list
 * mode the constructor fetches plant types over Volley; displayPlantTypeListDialog later shows
 * them, and a pick in that dialog comes back to onClickPlantTypeItem, which opens
 * PlantViewActivity.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.activities.CropDescriptionActivity;
import com.fentetra.fulwari.activities.PlantViewActivity;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DownloadFileFromURL;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.PlantTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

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
 * Acts as the PlantTypeListAdapter listener itself, so picks made in its own plant type dialog
 * come back to onClickPlantTypeItem.
 */
public class CropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements  PlantTypeListAdapter.OnButtonClickListener{
    /**
     * Receives taps only in multi-colour mode; it may be null, in which case those taps do
     * nothing.
     */
    public OnButtonClickListener mListener;
    private static final String TAG = "CropAdapter";
    private Context mContext;
    private Activity activity;
    private List<CropModel> cropModelList;

    /**
     * isMultipleColor takes precedence over isFilter in layout choice, holder setup and click
     * handling; when both are false the adapter is in plain-list mode.
     */
    private boolean isMultipleColor;
    private boolean isFilter;
    /**
     * Passed through unchanged to the plant type dialog's adapter and from there on to
     * PlantViewActivity.
     */
    private String seasonId;

    private Dialog alertDialog;
    /**
     * Stays null until the Volley response arrives, and is only requested in plain-list mode.
     */
    private List<PlantTypeModel> plantTypeModelList;
    private RecyclerView recycle_plant_type_list;
    private ImageLoader imageLoader;

    private AppPreferences appPreferences;


    public interface OnButtonClickListener {
        void onClickImageItem(CropModel cropModel, int pos);
    }
    /**
     * Shared by every image load: shows ic_plant while loading, caches in memory and on disk,
     * honours EXIF orientation and decodes to RGB_565.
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
                    // scale to a square of half the screen width
                    int max = mContext.getResources().getDisplayMetrics().widthPixels / 2;
                    // For example, on a 1080-pixel-wide screen max is 540, so every bitmap,
                    // whatever its aspect ratio, is stretched to 540 by 540; false turns off
                    // filtering during the scale.
                    return Bitmap.createScaledBitmap(bmp, max, max, false);
                }
            })
            .build();

    /**
     * The mode flags are set once here and never change, which onCreateViewHolder and
     * onBindViewHolder rely on to match the layouts already inflated.
     */
    public CropAdapter(Context mContext, List<CropModel> cropModelList, boolean _isMultipleColor, OnButtonClickListener mListener, boolean isFilter, String seasonId) {
        this.cropModelList = cropModelList;
        this.mContext = mContext;
        // The context must be an Activity: it is cast here for window metrics and scene
        // transitions, and any other Context throws ClassCastException.
        this.activity = (Activity) mContext;
        this.mListener = mListener;
        this.isFilter = isFilter;
        this.seasonId = seasonId;

        appPreferences = new AppPreferences(mContext);

        if(_isMultipleColor){
            this.isMultipleColor = _isMultipleColor;
        }
        // Plant types are fetched only in plain-list mode, the one mode whose taps open the plant
        // type dialog; offline, a toast is shown and the list stays null, so the dialog later
        // opens empty.
        if(!isMultipleColor && !isFilter){
            if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
                getPlantTypeList();
            } else {
                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        // The global loader is initialised with a default configuration each time an adapter is
        // built, before any row is bound.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }


    /**
     * Each holder looks up only the views present in the layout chosen for the current mode; the
     * other fields stay null, so code touching them must test the same flags.
     */
    private class CropHolder extends RecyclerView.ViewHolder {
        private CircleImageView cropImage;
        private ImageView cropMultiImage;
        private CardView layout_card_root;
        private TextView tv_heading_text, tv_title;
        private ProgressBar progressBar;

        private CropHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);

            if(isMultipleColor){
                cropMultiImage = itemView.findViewById(R.id.cropMultiImage);
                layout_card_root = itemView.findViewById(R.id.layout_card_root);
            }else{
                cropImage = itemView.findViewById(R.id.cropImage);
                if(isFilter){
                    tv_title =  itemView.findViewById(R.id.tv_title);
                }else{
                    tv_heading_text = itemView.findViewById(R.id.tv_heading_text);
                }
            }

        }
    }

    /**
     * Picks the row layout by mode: adapter_crop_image_list_items for multi-colour,
     * adapter_plant_grid_items for filter, adapter_crop_list_items otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if(isMultipleColor){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_crop_image_list_items, parent, false);
        }else if(isFilter){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_plant_grid_items, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_crop_list_items, parent, false);
        }
        return new CropHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the item through the holder's adapter position rather than the position argument;
        // a null entry is skipped and leaves the row as it was.
        final CropModel pmodel = cropModelList.get(holder.getAdapterPosition());
        if (pmodel != null) {
            // Screen size in pixels drives the multi-colour card size below.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            if(!isFilter) {
                if (isMultipleColor) {
                    CropHolder holder_inner = (CropHolder) holder;

                    ViewGroup.LayoutParams layoutParams = holder_inner.layout_card_root.getLayoutParams();
                    // On a 1080 by 1920 screen the card becomes 302 pixels wide (1080 × 0.28 =
                    // 302.4, truncated) and 384 high (1920 × 0.20); both edits go to the same
                    // LayoutParams object.
                    layoutParams.width = (int) (width * 0.28);
                    ViewGroup.LayoutParams layoutParams_h = holder_inner.layout_card_root.getLayoutParams();
                    layoutParams_h.height = (int) (height * 0.20);


                    // FIT_XY stretches the image to fill the sized card; the transition name is
                    // set only on API 21 and later, where the attribute exists.
                    holder_inner.cropMultiImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder_inner.cropMultiImage.setTransitionName("transition_crop_image");
                    }
                } else {
                    CropHolder holder_inner = (CropHolder) holder;

                    // Plain-list rows show the crop name as the heading; filter rows set their
                    // title further down.
                    holder_inner.tv_heading_text.setText(pmodel.getName());

                    holder_inner.cropImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder_inner.cropImage.setTransitionName("transition_crop_image");
                    }
                }
            }

            String mainImageUrl = "http://images.example/DSSNew//" + pmodel.getImage();
            // The cache key is the last path segment with spaces turned into %20: for an image
            // path "flowers/rose plant.jpg", lastSegment is "/rose plant.jpg" and image becomes
            // "rose%20plant.jpg".
            String lastSegment = mainImageUrl.substring(mainImageUrl.lastIndexOf("/"), mainImageUrl.length());
            String temp = "";
            String image = lastSegment.replace("/", "").replace(" ", "%20");
            try {
                // The cache directory is created on first use; temppath is its canonical path
                // joined with the encoded file name.
                File file = new File(mContext.getApplicationContext().getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String temppath = file.getCanonicalFile() + "/" + image;
                // use the cached copy if present, otherwise download it for next time
                if (new File(temppath).exists()) {
                    // Uri.fromFile percent-encodes the '%' already in the file name, turning
                    // rose%20plant.jpg into rose%2520plant.jpg, so the replace restores %20.
                    mainImageUrl = Uri.fromFile(new File(temppath)).toString().replace("%2520", "%20");
                } else {
                    if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
                        // When the file is missing, the row still shows the remote image this
                        // time; DownloadFileFromURL is handed the encoded address and temppath,
                        // and offline no download is attempted.
                        new DownloadFileFromURL().execute(mainImageUrl.replace(" ", "%20"), temppath);
                    }
                }
                // temp is only assigned once the whole block above has finished, and it is the
                // address passed to every displayImage call below.
                temp = mainImageUrl;
            } catch (Exception e) {
            }


            // One listener serves all modes and re-reads the adapter position at click time, so it
            // reports the row's current position rather than the one at bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMultipleColor) {
                        if (mListener != null) {
                            mListener.onClickImageItem(pmodel, holder.getAdapterPosition());
                        }
                    } else {

                        if (isFilter) {

                            // Filter mode opens CropDescriptionActivity with the crop under the
                            // "crop_obj" extra, animating cropImage as a shared element on API 21
                            // and later and starting without animation on older versions.
                            Pair<View, String> pair1 = new Pair<View, String>(  ((CropHolder)holder).cropImage, "transition_crop_image");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pair1);
                                Intent intent = new Intent(mContext, CropDescriptionActivity.class);
                                intent.putExtra("crop_obj", pmodel);
                                mContext.startActivity(intent,options.toBundle());
                            } else {
                                Intent intent = new Intent(mContext, CropDescriptionActivity.class);
                                intent.putExtra("crop_obj", pmodel);
                                mContext.startActivity(intent);
                            }

                        } else {
                            // Plain-list mode ignores which crop was tapped and always shows the
                            // same plant type dialog.
                            displayPlantTypeListDialog();
                        }
                    }
                }
            };

            // The whole row is clickable in every mode; filter mode also wires the image and the
            // title directly.
            CropHolder holder_inner = (CropHolder) holder;
            holder_inner.itemView.setOnClickListener(listener);

            if (isMultipleColor) {
                // Each load shows the row's progress bar at 0, hides it on success or failure, and
                // sets progress from the loaded byte counts, e.g. 512 of 2048 bytes gives
                // Math.round(25.0) = 25.
                ImageLoader.getInstance().displayImage(temp, holder_inner.cropMultiImage, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                ((CropHolder) holder).progressBar.setProgress(0);
                                ((CropHolder) holder).progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                            }
                        },
                        (string, view, current, total) -> ((CropHolder) holder).progressBar.setProgress(Math.round(100.0f * current / total)));
            } else {
                if (isFilter) {
                    holder_inner.cropImage.setOnClickListener(listener);
                    holder_inner.tv_title.setOnClickListener(listener);

                    // Same progress handling as the multi-colour branch, shown over the round
                    // cropImage.
                    ImageLoader.getInstance().displayImage(temp, holder_inner.cropImage, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    ((CropHolder) holder).progressBar.setProgress(0);
                                    ((CropHolder) holder).progressBar.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                                }
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                                }
                            },
                            (string, view, current, total) -> ((CropHolder) holder).progressBar.setProgress(Math.round(100.0f * current / total)));



                    // The title text is set after the load starts, whether or not the image later
                    // succeeds.
                    holder_inner.tv_title.setText(pmodel.getName());
                } else {
                    // Plain-list rows load into the same cropImage view as filter rows, below the
                    // heading set earlier.
                    ImageLoader.getInstance().displayImage(temp, holder_inner.cropImage, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    ((CropHolder) holder).progressBar.setProgress(0);
                                    ((CropHolder) holder).progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ((CropHolder) holder).progressBar.setVisibility(View.GONE);
                                }
                            },
                            (string, view, current, total) -> ((CropHolder) holder).progressBar.setProgress(Math.round(100.0f * current / total)));
                }
            }
        }
    }

    /**
     * A null list reports zero rows, so the RecyclerView shows nothing instead of failing.
     */
    @Override
    public int getItemCount() {
        if(cropModelList != null){
            return cropModelList.size();
        }else{
            return 0;
        }
    }



    /**
     * Builds a fresh untitled dialog with a transparent window background on each call, keeping it
     * in alertDialog so onClickPlantTypeItem can dismiss it.
     */
    private void displayPlantTypeListDialog() {
        View view_dlg = View.inflate(mContext, R.layout.dialog_plant_type_list, null);
        alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view_dlg);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;

        recycle_plant_type_list = alertDialog.findViewById(R.id.recycle_language_list);
        TextView te_msg = alertDialog.findViewById(R.id.te_msg);

        // Language id "1" selects the first prompt and every other id the English one;
        // getLanguageId must not return null here, as equals is called on it.
        if (appPreferences.getLanguageId().equals("1")) {
            te_msg.setText("उनमें से किसी एक को चुनें");
        }else{
            te_msg.setText("Choose any one from them");
        }

        recycle_plant_type_list.setHasFixedSize(true);
        recycle_plant_type_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // If the plant type fetch has not returned, failed or found no entries, the dialog still
        // opens with only the prompt and an empty list.
        if (plantTypeModelList != null && plantTypeModelList.size() > 0) {
            // this is passed as the click listener, so a pick returns to onClickPlantTypeItem
            // along with seasonId.
            PlantTypeListAdapter plantTypeListAdapter = new PlantTypeListAdapter(mContext, plantTypeModelList, this, seasonId);
            recycle_plant_type_list.setAdapter(plantTypeListAdapter);
            plantTypeListAdapter.notifyDataSetChanged();
        }
        alertDialog.show();
    }

    /**
     * Called by the dialog's adapter with the chosen plant type; it starts PlantViewActivity with
     * "plant_type_obj" and "season_id" and then closes the dialog, which
     * displayPlantTypeListDialog has created before any pick can happen.
     */
    @Override
    public void onClickPlantTypeItem(PlantTypeModel plantTypeModel, String seasonId) {
        Intent intent = new Intent(mContext, PlantViewActivity.class);
        intent.putExtra("plant_type_obj", plantTypeModel);
        intent.putExtra("season_id", seasonId);
        mContext.startActivity(intent);
        alertDialog.dismiss();
    }


    /**
     * Posts the current language id to the plant type endpoint; Volley delivers the response later
     * on the main thread, and it replaces plantTypeModelList as a whole.
     */
    private void getPlantTypeList() {
        StringRequest stringRequest  = new StringRequest(Request.Method.POST, AllApiActivity.GET_PLANT_TYPE_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        Log.d(TAG, response);

                        // A new list is created before parsing, so a response that fails partway
                        // leaves only the entries parsed up to that point.
                        plantTypeModelList = new ArrayList<>();

                        // Entries come from the "IGKVDSS_getPlantTypeList" array; each needs ID,
                        // plant_type_id and name, and a missing key throws JSONException and stops
                        // the loop.
                        JSONArray jArray = jObject.getJSONArray("IGKVDSS_getPlantTypeList");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject1 = jArray.getJSONObject(i);
                            int id = jsonObject1.getInt("ID");
                            // An entry with ID 0 is skipped; for IDs 0, 3 and 5 only the last two
                            // become models.
                            if (id != 0) {
                                String plant_type_id = jsonObject1.getString("plant_type_id");
                                String name = jsonObject1.getString("name");
                                // The third field is always empty for models built here.
                                PlantTypeModel plantTypeModel = new PlantTypeModel(plant_type_id,
                                        name, "");
                                plantTypeModelList.add(plantTypeModel);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("    catch  JSONException   ");
                    }
                }else {
                    Log.e("JSON Data", "JSON data error!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, leaving plantTypeModelList as it was.
                Log.e(TAG, "" + error);
            }
        }) {
            // Volley sends this map as the form parameters of the POST body; its one entry is
            // language_id.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("language_id", appPreferences.getLanguageId());
                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
