/*
 * Shows plant types as rows with a name and a round image loaded by Glide from the server path
 * joined with the model's image value. The season id given to the constructor is fixed for the
 * adapter's life and handed back, with the tapped row's PlantTypeModel, to the
 * OnButtonClickListener on every tap.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.PlantTypeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlantTypeListAdapter extends RecyclerView.Adapter {

    private static final String TAG = com.fentetra.fulwari.adapter.LanguageListAdapter.class.getSimpleName();
    final private int[] colors = {R.color.placeholder_bg, R.color.white};

    private List<PlantTypeModel> plantTypeModelList;
    private Context mContext;
    private Activity activity;
    int count;
    public OnButtonClickListener mListener;
    private String seasonId;
    private AppPreferences appPreferences;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; a null
     * listener makes taps do nothing.
     */
    public PlantTypeListAdapter(Context context, List<PlantTypeModel> plantTypeModelList, OnButtonClickListener mListener, String seasonId) {
        this.plantTypeModelList = plantTypeModelList;
        this.mContext = context;
        this.activity = (Activity) mContext;
        this.mListener = mListener;
        this.seasonId = seasonId;
        appPreferences = new AppPreferences(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plant_type_list_item, parent, false);
        return new ShoppingCartHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The model is read at the holder's current adapter position, not at the position
        // argument.
        final PlantTypeModel nmodel = plantTypeModelList.get(holder.getAdapterPosition());
        if (nmodel != null) {
            final ShoppingCartHolder viewHolder = (ShoppingCartHolder) holder;
            viewHolder.tv_title_text.setText(nmodel.getName());

            View.OnClickListener holderClicker = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickPlantTypeItem(nmodel, seasonId);
                    }
                }
            };

            viewHolder.itemView.setOnClickListener(holderClicker);
            // The image value is appended as given after a double slash, so "img/a.png" yields
            // ".../DSSNew//img/a.png".
            String base_path = "http://app-server.example/DSSNew//" + nmodel.getImage();

            // ic_plant shows while loading; ALL keeps the downloaded image on disk for later
            // binds, and dontAnimate with dontTransform show it without a crossfade or any
            // transformation.
            Glide.with(mContext).load(base_path)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.ic_plant))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .dontTransform()
                    .into(viewHolder.plant_image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        if (plantTypeModelList != null) {
            return plantTypeModelList.size();
        } else
            return 0;
    }

    /**
     * Caches the title and image views, looked up once per inflated row.
     */
    private class ShoppingCartHolder extends RecyclerView.ViewHolder {

        private TextView tv_title_text;
        private CircleImageView plant_image;

        private ShoppingCartHolder(View itemView) {
            super(itemView);
            tv_title_text = itemView.findViewById(R.id.tv_title_text);
            plant_image = itemView.findViewById(R.id.plant_image);
        }
    }

    /**
     * Callback for taps; seasonId is the adapter's constructor value, the same for every row.
     */
    public interface OnButtonClickListener {
        /**
         * called when user selects an item .
         */
        void onClickPlantTypeItem(PlantTypeModel plantTypeModel, String seasonId);
    }

}
