/*
 * Shows crop images in a grid, caches each image file on the device, and opens a plant type picker
 * when any crop is tapped. The constructor starts a POST request for plant types when online. Its
 * asynchronous response fills plantTypeModelList, which displayPlantTypeListDialog reads each time
 * it builds the dialog. Binding derives a file name from the crop's image path and loads the
 * cached file if it exists; otherwise it starts a background download while Picasso fetches the
 * remote URL. Choosing a plant type in the dialog calls back into this adapter, which opens
 * PlantViewActivity with the chosen type and the season id and then closes the dialog.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.activities.PlantViewActivity;
import com.fentetra.fulwari.app.MyApplication;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DownloadFileFromURL;
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.PlantTypeModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitGridCropAdapter extends RecyclerView.Adapter implements PlantTypeListAdapter.OnButtonClickListener {

    private static final String TAG = "CropAdapter";
    private List<CropModel> cropModelList;
    private Context mContext;
    private Activity activity;
    private String seasonId;
    /**
     * Holds the most recently shown picker dialog, which is the one onClickPlantTypeItem
     * dismisses.
     */
    private Dialog alertDialog;
    private RecyclerView recycle_plant_type_list;
    /**
     * Stays null until the plant type response is parsed, and is replaced each time a response is
     * parsed.
     */
    private List<PlantTypeModel> plantTypeModelList;
    private AppPreferences appPreferences;
    private Random mRandom = new Random();

    /**
     * The context must be an Activity, since it is cast to one here.
     */
    public FitGridCropAdapter(Context context, List<CropModel> cropModelList, String seasonId) {
        this.cropModelList = cropModelList;
        this.mContext = context;
        this.activity = (Activity) mContext;
        this.seasonId = seasonId;
        appPreferences = new AppPreferences(context);
        // Plant types are fetched once per adapter instance; when offline, only a toast is shown
        // and the picker later opens empty.
        if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
            getPlantTypeList();
        } else {
            Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_fit_grid_items, parent, false);
        return new CropHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CropModel model = cropModelList.get(holder.getAdapterPosition());

        if (model != null) {
            // Transition names exist only from API 21, so older devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((CropHolder) holder).cropImage.setTransitionName("transition_crop_image");
            }
            String url = "http://images.example/DSSNew//" + model.getImage();

            // Keeps the text after the last '/', then drops that slash and encodes spaces. For
            // example, image "rose bud.png" gives filename "rose%20bud.png", the name the cached
            // file is stored under.
            String filename = url.substring(url.lastIndexOf("/"), url.length());
            filename = filename.replace("/", "").replace(" ", "%20");
            String imgPath = "";
            try {

                // The directory is created on first use so the download has a place to write.
                File f = new File(mContext.getApplicationContext().getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/");

                if (!f.exists()) {
                    f.mkdirs();
                }

                String fileStorage = f.getCanonicalFile() + "/" + filename;

                // Use the cached copy if present, otherwise download it in the background
                File imageFile = new File(fileStorage);
                // Uri.fromFile encodes '%' as "%25", so "rose%20bud.png" appears as
                // "rose%2520bud.png" in the URI string, which Picasso decodes back to the name.
                if (imageFile.exists()) {
                    url = Uri.fromFile(imageFile).toString();
                } else {
                    if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
                        // The download runs in the background, so this bind still loads the remote
                        // URL; the cached file is used only on a later bind, once it has been
                        // saved.
                        new DownloadFileFromURL().execute(url.replace(" ", "%20"), fileStorage);
                    }
                }
                // If any step above throws, the catch below ignores it and imgPath keeps its empty
                // initial value.
                imgPath = url;
            } catch (Exception e) {
            }

            // Every crop opens the same picker; which crop was tapped is not passed on.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPlantTypeListDialog();
                }
            };

            CropHolder viewHolder = (CropHolder) holder;
            viewHolder.itemView.setOnClickListener(onClickListener);
            // ic_plant is shown while loading and again if the load fails; noFade skips Picasso's
            // fade-in.
            Picasso
                    .with(mContext)
                    .load(imgPath)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.ic_plant))
                    .noFade()
                    .error(mContext.getResources().getDrawable(R.drawable.ic_plant)).into(viewHolder.cropImage);
        }
    }

    @Override
    public int getItemCount() {
        if (cropModelList != null) {
            return cropModelList.size();
        } else {
            return 0;
        }
    }

    private class CropHolder extends RecyclerView.ViewHolder {
        private ImageView cropImage;
        private CardView layout_card_root;

        private CropHolder(View itemView) {
            super(itemView);
            cropImage = itemView.findViewById(R.id.cropImage);
            layout_card_root = itemView.findViewById(R.id.layout_card_root);
        }
    }


    private void displayPlantTypeListDialog() {

        final View view = View.inflate(mContext, R.layout.dialog_plant_type_list, null);
        alertDialog = new Dialog(mContext);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//before
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(view);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;

        recycle_plant_type_list = alertDialog.findViewById(R.id.recycle_language_list);
        recycle_plant_type_list.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycle_plant_type_list.setLayoutManager(linearLayoutManager);
        // If no plant types have loaded, no adapter is attached and the dialog opens with an empty
        // list.
        if (plantTypeModelList != null && plantTypeModelList.size() > 0) {
            // This adapter is passed as the listener, so a selection comes back to
            // onClickPlantTypeItem along with the season id.
            PlantTypeListAdapter mAdapter = new PlantTypeListAdapter(mContext, plantTypeModelList, this, seasonId);
            recycle_plant_type_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        alertDialog.show();

    }

    @Override
    public void onClickPlantTypeItem(PlantTypeModel plantTypeModel, String seasonId) {
        Intent intent = new Intent(mContext, PlantViewActivity.class);
        intent.putExtra("plant_type_obj", plantTypeModel);
        intent.putExtra("season_id", seasonId);
        mContext.startActivity(intent);
        // Dismissing after startActivity closes the picker that produced the selection.
        alertDialog.dismiss();
    }


    private void getPlantTypeList() {
        // Sent as a POST whose form body carries the language id from preferences.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_PLANT_TYPE_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, response);
                                // The list is replaced before parsing, so a failed or partial
                                // parse leaves only the entries read so far.
                                plantTypeModelList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("IGKVDSS_getPlantTypeList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Rows with ID 0 are skipped; for example, entries with IDs 0,
                                    // 4 and 7 give two plant types.
                                    if (obj.getInt("ID") != 0) {
                                        String plantTypeId = obj.getString("plant_type_id");
                                        String plantTypeName = obj.getString("name");
                                        // Each plant type is created with an empty string as its
                                        // third value.
                                        plantTypeModelList.add(new PlantTypeModel(plantTypeId, plantTypeName, ""));

                                    }
                                }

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
                        // Network and server errors are only logged, and the list keeps its
                        // previous value.
                        Log.e(TAG, "" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("language_id", appPreferences.getLanguageId());
                return params;
            }
        };
        // Queued on the application-wide Volley queue; Volley delivers the callbacks later on the
        // main thread.
        MyApplication.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
