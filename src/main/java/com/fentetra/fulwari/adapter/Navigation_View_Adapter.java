/*
 * Binds the drawer's NavViewModel rows to a RecyclerView and reports taps on entry rows to the
 * OnButtonClickListener. getItemViewType reads each model's type, and onCreateViewHolder inflates
 * the matching layout into a single holder class. onBindViewHolder then fills the title, and for
 * entry rows also the icon and the click handler.
 */
package com.fentetra.fulwari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.model.NavViewModel;

import java.util.List;

/**
 * Drawer rows. View type 1 is an entry with an icon and a title that reports its clicks, view type
 * 2 a section title.
 */
public class Navigation_View_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NavViewModel> navViewModelList;
    private Context mContext;
    /**
     * Public and checked for null only when a tap happens, so it may be set or cleared after
     * construction.
     */
    public OnButtonClickListener mListener;
    private RecyclerView recyclerView;

    public Navigation_View_Adapter(Context mContext, List<NavViewModel> navViewModelList, OnButtonClickListener mListener, RecyclerView recyclerView) {
        this.navViewModelList = navViewModelList;
        this.mContext = mContext;
        this.mListener = mListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return navViewModelList.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than 1 gets the section layout.
        int layout = viewType == 1 ? R.layout.adapter_nav_item : R.layout.adapter_nav_section;
        return new NavItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NavViewModel model = navViewModelList.get(holder.getAdapterPosition());
        NavItemHolder itemHolder = (NavItemHolder) holder;
        itemHolder.nav_title.setText(model.getTitle());
        // Only entry rows get a listener. RecyclerView reuses holders only within one view type,
        // so a section holder never carries an entry's listener. Each bind of an entry replaces
        // the listener, so a tap reports the model shown now.
        if (model.getViewType() == 1) {
            itemHolder.nav_icon.setImageResource(model.getImage());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickNavItem(model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return navViewModelList != null ? navViewModelList.size() : 0;
    }

    /**
     * One holder serves both layouts, looking up nav_icon and nav_title in whichever layout it
     * wraps.
     */
    private class NavItemHolder extends RecyclerView.ViewHolder {
        private ImageView nav_icon;
        private TextView nav_title;

        private NavItemHolder(View itemView) {
            super(itemView);
            nav_icon = itemView.findViewById(R.id.nav_icon);
            nav_title = itemView.findViewById(R.id.nav_title);
        }
    }

    public interface OnButtonClickListener {
        void onClickNavItem(NavViewModel model);
    }
}
