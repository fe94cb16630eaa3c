/*
 * Lists filter values the user has already chosen, each as a checkbox with an icon picked from its
 * attribute id. The model's checked flag is kept as the inverse of the box: binding shows
 * !isChecked(), and the click handler stores the negation of the box state. A tap on the row or on
 * the checkbox runs the same handler, which updates the model and then passes it to the
 * OnButtonClickListener.
 */
package com.fentetra.fulwari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.FilterSelectedItemModel;

import java.util.List;

public class FilterSelectedAttributeValueAdapter extends RecyclerView.Adapter {

    private List<FilterSelectedItemModel> filterSelectedItemModelList;
    private Context mContext;
    private int selectedPos = 0;
    private String attributeID;
    private AppPreferences appPreferences;

    public FilterSelectedAttributeValueAdapter(Context context, List<FilterSelectedItemModel> filterSelectedItemModelList,
                                               OnButtonClickListener listener, String attributeID) {
        this.filterSelectedItemModelList = filterSelectedItemModelList;
        this.mContext = context;
        this.mListener = listener;
        this.attributeID = attributeID;
        appPreferences = new AppPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attribute_value_item, parent, false);
        return new FilterAttributeHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The model is fetched through the current adapter position, while the tag below uses the
        // bind-time position.
        final FilterSelectedItemModel model = filterSelectedItemModelList.get(holder.getAdapterPosition());
        if (model != null) {

            holder.itemView.setTag(filterSelectedItemModelList.get(position));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterSelectedItemModel element = filterSelectedItemModelList.get(holder.getAdapterPosition());
                    // A CheckBox tap toggles the box before this runs, so the flag becomes the
                    // inverse of the new box state. A tap elsewhere on the row changes neither:
                    // with the box ticked and the flag false, the flag stays false.
                    element.setChecked(!((FilterAttributeHolder) holder).checkbox_attribute_value.isChecked());
                    if (mListener != null) {
                        mListener.onClickSelectedValueItem(model);
                    }
                }
            };
            FilterAttributeHolder attributeHolder = (FilterAttributeHolder) holder;
            attributeHolder.itemView.setOnClickListener(onClickListener);
            attributeHolder.checkbox_attribute_value.setOnClickListener(onClickListener);
            attributeHolder.checkbox_attribute_value.setText(model.getName());
            // A model whose isChecked() is false is shown ticked, matching the inverted flag
            // written by the click handler.
            attributeHolder.checkbox_attribute_value.setChecked(!model.isChecked());

            // Attribute ids 2, 3, 5, 7 and 8 each map to their own icon; any other id, e.g. 4,
            // falls back to the calendar icon.
            int image = R.drawable.ic_calendar;
            if (model.getAttributeId() == 2) {
                image = R.drawable.ic_color_icon;

            } else if (model.getAttributeId() == 3) {
                image = R.drawable.ic_clock;
            } else if (model.getAttributeId() == 5) {
                image = R.drawable.ic_clock2;
            } else if (model.getAttributeId() == 7) {
                image = R.drawable.ic_weather;
            } else if (model.getAttributeId() == 8) {
                image = R.drawable.ic_plant;
            }
            // The icon is set on every bind, so a recycled row always switches to the icon for its
            // new attribute id.
            attributeHolder.tv_header_text.setVisibility(View.VISIBLE);
            attributeHolder.tv_header_text.setBackgroundResource(image);
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (filterSelectedItemModelList != null) {
            return filterSelectedItemModelList.size();
        } else {
            return 0;
        }
    }

    private class FilterAttributeHolder extends RecyclerView.ViewHolder {
        private CheckBox checkbox_attribute_value;
        private RelativeLayout layout_root;

        private ImageView tv_header_text;

        private FilterAttributeHolder(View itemView) {
            super(itemView);
            checkbox_attribute_value = itemView.findViewById(R.id.checkbox_attribute_value);
            layout_root = itemView.findViewById(R.id.layout_root);
            tv_header_text = itemView.findViewById(R.id.tv_header_text);
        }
    }

    public OnButtonClickListener mListener;

    /**
     * Called after the tapped entry's flag has been flipped.
     */
    public interface OnButtonClickListener {
        void onClickSelectedValueItem(FilterSelectedItemModel model);
    }

}
