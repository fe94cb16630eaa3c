/*
 * Shows seasons as fixed-size cards and turns a season tap into a plant-type choice. When a
 * network is available, the constructor starts a Volley POST for plant types, and the response
 * fills plantTypeModelList asynchronously. Tapping a season opens a dialog that lists those types
 * through PlantTypeListAdapter, with this adapter as its listener and the season id attached.
 * Choosing a type opens PlantViewActivity with both and dismisses the dialog. The dialog lists
 * types only if the response has arrived with at least one entry by the time of the tap.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.fentetra.fulwari.model.CropModel;
import com.fentetra.fulwari.model.PlantTypeModel;
import com.fentetra.fulwari.model.SeasonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonListAdapter extends RecyclerView.Adapter implements PlantTypeListAdapter.OnButtonClickListener {

    private static final String TAG = "CropAdapter";

    private List<SeasonModel> seasonModelList;
    /**
     * Null until the first successful response; each response replaces it with a new list.
     */
    private List<PlantTypeModel> plantTypeModelList;
    private AppPreferences appPreferences;
    private Activity activity;
    private Context mContext;
    /**
     * The most recently opened dialog; onClickPlantTypeItem() dismisses this one.
     */
    private Dialog alertDialog;
    private RecyclerView recycle_plant_type_list;

    public interface OnButtonClickListener {
        void onClickImageItem(CropModel model, int position);
    }

    public OnButtonClickListener mListener;

    public SeasonListAdapter(Context context, List<SeasonModel> seasonModelList) {
        this.seasonModelList = seasonModelList;
        this.mContext = context;
        // The context must be an Activity; its window supplies the display metrics.
        this.activity = (Activity) context;
        this.appPreferences = new AppPreferences(context);

        // The fetch runs once per adapter. Without a network it is skipped with a toast, and the
        // dialog then shows an empty list.
        if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
            getPlantTypeList();
        } else {
            Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_season_list_items, parent, false);
        return new SeasonListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument.
        final int index = holder.getAdapterPosition();
        final SeasonModel seasonModel = seasonModelList.get(index);
        // A null season leaves the recycled holder unchanged. The model's image string is parsed
        // as an int resource id, so it must hold a number or Integer.parseInt throws.
        if (seasonModel != null) {

            // Cards take 38% of the screen width and 28% of its height: on 1080×1920 that is
            // 410×537 pixels after truncation.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            ((SeasonListHolder) holder).layout_card_root.getLayoutParams().width = (int) (width * 0.38);
            ((SeasonListHolder) holder).layout_card_root.getLayoutParams().height = (int) (height * 0.28);

            // Tapping the card, the image or the title opens the plant-type dialog for this
            // season.
            View.OnClickListener mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    displayPlantTypeListDialog(seasonModel.getId());
                }
            };

            ((SeasonListHolder) holder).itemView.setOnClickListener(mOnClickListener);
            ((SeasonListHolder) holder).cropImage.setOnClickListener(mOnClickListener);
            ((SeasonListHolder) holder).tv_title_text.setOnClickListener(mOnClickListener);

            ((SeasonListHolder) holder).tv_title_text.setText(seasonModel.getName());
            ((SeasonListHolder) holder).cropImage.setBackgroundResource(Integer.parseInt(seasonModel.getImage()));

        }
    }

    @Override
    public int getItemCount() {
        if (seasonModelList != null) {
            return seasonModelList.size();
        }
        return 0;
    }

    private class SeasonListHolder extends RecyclerView.ViewHolder {

        private ImageView cropImage;
        private CardView layout_card_root;
        private TextView tv_title_text;

        private SeasonListHolder(View itemView) {
            super(itemView);
            cropImage = itemView
                    .findViewById(R.id.cropImage);
            tv_title_text = itemView.findViewById(R.id.tv_title_text);
            layout_card_root = itemView.findViewById(R.id.layout_card_root);
        }
    }

    /**
     * @param seasonId id of the selected season
     *           This method is used to show plantType list dialog.
     */
    private void displayPlantTypeListDialog(final String seasonId) {
        // Builds a fresh title-less dialog with a transparent window background, so only the
        // inflated layout's own shapes show, and applies the style's window animations.
        View convertView = android.view.View.inflate(mContext, R.layout.dialog_plant_type_list, null);
        alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setContentView(convertView);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAlertDialogStyle;


        // The list is a vertical RecyclerView found in the dialog layout by the id
        // recycle_language_list. An adapter is attached only when plant types have been loaded and
        // are non-empty; otherwise the dialog shows an empty list.
        recycle_plant_type_list = alertDialog.findViewById(R.id.recycle_language_list);
        recycle_plant_type_list.setHasFixedSize(true);
        recycle_plant_type_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        if (plantTypeModelList != null) {
            if (plantTypeModelList.size() > 0) {
                // The season id passes through PlantTypeListAdapter and comes back in
                // onClickPlantTypeItem().
                PlantTypeListAdapter plantTypeListAdapter = new PlantTypeListAdapter(mContext, plantTypeModelList, this, seasonId);
                recycle_plant_type_list.setAdapter(plantTypeListAdapter);
                plantTypeListAdapter.notifyDataSetChanged();
            }
        }
        alertDialog.show();
    }

    @Override
    public void onClickPlantTypeItem(PlantTypeModel model, String season_id) {
        Intent intent = new Intent(mContext, PlantViewActivity.class);
        intent.putExtra("plant_type_obj", model);
        intent.putExtra("season_id", season_id);
        mContext.startActivity(intent);
        alertDialog.dismiss();
    }

    /**
     *        This method is used to fetch the plantType list shown in the dialog
     */
    private void getPlantTypeList() {
        // POSTs the user's language id as a form field and parses the plant types from the reply.
        // Errors are only logged, which leaves the previous list in place.
        StringRequest strReq = new StringRequest(Request.Method.POST, AllApiActivity.GET_PLANT_TYPE_LIST_URL,
                new Response.Listener<String>() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, response);
                                // The list is replaced before parsing, so a JSONException partway
                                // through keeps only the entries read so far.
                                plantTypeModelList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("IGKVDSS_getPlantTypeList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // Entries whose ID is 0 are skipped; each of the others
                                    // supplies an id, a name and an image path.
                                    if (jsonObj.getInt("ID") != 0) {
                                        String id = jsonObj.getString("plant_type_id");
                                        String name = jsonObj.getString("name");
                                        String image = jsonObj.getString("image_path");
                                        PlantTypeModel plantTypeModel = new PlantTypeModel(id, name, image);
                                        plantTypeModelList.add(plantTypeModel);
                                    }

                                }

                            } catch (JSONException jE) {
                                jE.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "" + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // language_id is read from AppPreferences at the moment Volley builds the request
                // body.
                params.put("language_id", appPreferences.getLanguageId());
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance(mContext).addToRequestQueue(strReq);
    }
}
