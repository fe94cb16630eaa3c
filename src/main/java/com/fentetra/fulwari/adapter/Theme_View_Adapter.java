/*
 * Shows theme thumbnails in a RecyclerView and highlights the one matching the theme style saved
 * in AppPreferences. Each bind sets the image and attaches a click listener. The listener reports
 * the model to OnButtonClickListener and then redraws the old and new highlighted rows. The row
 * background is chosen by comparing the position with selectedPos. A layout animation is scheduled
 * on the supplied RecyclerView whenever a new highest position is bound.
 */
package com.fentetra.fulwari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.ThemeViewModel;

import java.util.List;

public class Theme_View_Adapter  extends RecyclerView.Adapter {
    private List<ThemeViewModel> themeViewModels;
    private Context mContext;
    public OnButtonClickListener mListener;
    private AppPreferences appPreferences;
    /**
     * Index of the highlighted row; it is overwritten from the saved theme style on every bind.
     */
    private int selectedPos = 0;
    /**
     * Highest position bound so far; starting at -1 makes the first bind of position 0 animate.
     */
    private int lastPosition = -1;
    private RecyclerView recyclerView;


    public Theme_View_Adapter(Context mContext, List<ThemeViewModel> themeViewModels, OnButtonClickListener mListener, RecyclerView recyclerView) {
        this.themeViewModels = themeViewModels;
        this.mContext = mContext;
        this.mListener = mListener;
        this.recyclerView = recyclerView;
        this.appPreferences = new AppPreferences(mContext) ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_theme_view_items, parent, false);
        return new ThemeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position ) {
        // Reads the model by the holder's current adapter position rather than by the position
        // argument.
        final ThemeViewModel nmodel = themeViewModels.get(holder.getAdapterPosition());
        if (nmodel != null) {
            setAnimation(recyclerView, holder.getAdapterPosition());
            ThemeItemHolder itemHolder = (ThemeItemHolder) holder;
            itemHolder.theme_image.setImageResource(nmodel.getImage());
            // The preference holds a 1-based theme number as text, so "3" gives index 2;
            // Integer.parseInt throws NumberFormatException if the text is not numeric.
            selectedPos = Integer.parseInt(appPreferences.getThemeStyle())-1 ;

            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickThemItem(nmodel);
                    }
                    // The listener is told first, and the highlight update is skipped when the
                    // holder no longer has a position, for example while it is being removed.
                    if (holder.getAdapterPosition()  == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    // Rebinds the previously highlighted row and then the clicked one, so both
                    // backgrounds are redrawn.
                    notifyItemChanged(selectedPos);
                    selectedPos = holder.getAdapterPosition();
                    notifyItemChanged(selectedPos);
                }
            };
            itemHolder.itemView.setOnClickListener(listener);
            itemHolder.theme_image.setOnClickListener(listener);
            // Only the row whose position equals selectedPos gets the highlight drawable; every
            // other row gets the transparent border.
            itemHolder.layout_root.setBackground(selectedPos == position ? mContext.getResources().getDrawable(R.drawable.ic_arrow_left) : mContext.getResources().getDrawable(R.drawable.border_top_circle_transparent));
        }
    }

    private void setAnimation(RecyclerView recyclerView, int position) {
        // Because lastPosition only grows, binding lower positions again does not replay the
        // animation.
        if (position > lastPosition) {
            lastPosition = position;
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation));
            recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public int getItemCount() {
        if (themeViewModels != null) {
            return themeViewModels.size();
        }
        return 0;
    }

    private class ThemeItemHolder extends RecyclerView.ViewHolder{
        private  ImageView theme_image;
        private LinearLayout layout_root;
        /**
         * Looks up both child views once, so binding does not search the view tree again.
         */
        private ThemeItemHolder(View view) {
            super(view);
            this.theme_image = view.findViewById(R.id.theme_image);
            this.layout_root = view.findViewById(R.id.layout_root);
        }
    }

    public interface OnButtonClickListener {
        void onClickThemItem(ThemeViewModel model);
    }
}
