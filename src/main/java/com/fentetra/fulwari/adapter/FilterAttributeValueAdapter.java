/*
 * Lists the values of one filter attribute as checkboxes and copies each tick back into its
 * FilterAttributeValue, so the list itself holds the selection state. A tap on the row, the colour
 * swatch or the checkbox runs the same handler. That handler writes the box state into the model
 * and then passes the model and its current position to the OnButtonClickListener. Binding
 * restores the box from the model, so recycled rows show their own state rather than a previous
 * row's. Values of attribute id 2 also get an oval swatch drawn from their hex colour code.
 */
package com.fentetra.fulwari.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.FilterAttributeValue;

import java.util.List;

public class FilterAttributeValueAdapter extends RecyclerView.Adapter {

    private List<FilterAttributeValue> filterAttributeValueList;
    private Context mContext;
    private int selectedPos = 0;
    private AppPreferences appPreferences;

    public FilterAttributeValueAdapter(Context context, List<FilterAttributeValue> filterAttributeValueList,
                                       OnButtonClickListener listener) {
        this.filterAttributeValueList = filterAttributeValueList;
        this.mContext = context;
        this.mListener = listener;
        appPreferences = new AppPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attribute_value_item, parent, false);
        return new FilterAttributeHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Read through the holder's current adapter position; the tag on the next line uses the
        // bind-time position, and both normally point at the same entry.
        final FilterAttributeValue model = filterAttributeValueList.get(holder.getAdapterPosition());

        if (model != null) {

            holder.itemView.setTag(filterAttributeValueList.get(position));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A CheckBox toggles itself before its click listener runs, so a checkbox tap
                    // stores the new state. A tap on the row or the swatch leaves the box
                    // unchanged and rewrites the same state.
                    FilterAttributeValue element = filterAttributeValueList.get(holder.getAdapterPosition());
                    element.setChecked(((FilterAttributeHolder) holder).checkbox_attribute_value.isChecked());

                    if (mListener != null) {
                        // model is the object captured at bind time, while the position is re-read
                        // at click time so it reflects later inserts or removals.
                        mListener.onClickFilterValueItem(model, holder.getAdapterPosition());
                    }
                }
            };


            FilterAttributeHolder attributeHolder = (FilterAttributeHolder) holder;
            attributeHolder.itemView.setOnClickListener(onClickListener);
            attributeHolder.circle_image.setOnClickListener(onClickListener);
            attributeHolder.checkbox_attribute_value.setOnClickListener(onClickListener);
            attributeHolder.checkbox_attribute_value.setText(model.getName());
            // Setting the checked state on every bind keeps a recycled CheckBox from showing a
            // previous value's tick.
            attributeHolder.checkbox_attribute_value.setChecked(model.isChecked());

            // Rows of attribute id 2 show a round swatch filled from the value's hex colour code;
            // a row bound again for another value starts without one.
            ((FilterAttributeHolder) holder).circle_image.setVisibility(View.GONE);
            if (model.getAttributeId() == 2) {
                // An empty code leaves the swatch hidden.
                if (!model.getHexColorCode().equals("")) {
                    try {
                        ((FilterAttributeHolder) holder).circle_image.setVisibility(View.VISIBLE);
                        // Every swatch shares the same outline colour with a 3 px stroke; only the
                        // fill comes from the value.
                        int strokeColor = Color.parseColor("#BDACE6");
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException otherwise; the catch below only logs the
                        // name and code.
                        int fillColor = Color.parseColor(model.getHexColorCode());
                        GradientDrawable gD = new GradientDrawable();
                        gD.setColor(fillColor);
                        gD.setShape(GradientDrawable.OVAL);
                        gD.setStroke(3, strokeColor);
                        ((FilterAttributeHolder) holder).circle_image.setBackground(gD);
                    } catch (Exception e) {
                        Log.d("color_name", "name" + model.getName() + " code=" + model.getHexColorCode());
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (filterAttributeValueList != null) {
            return filterAttributeValueList.size();
        } else {
            return 0;
        }
    }

    private class FilterAttributeHolder extends RecyclerView.ViewHolder {
        private CheckBox checkbox_attribute_value;
        private RelativeLayout layout_root;

        private ImageView circle_image;

        private FilterAttributeHolder(View itemView) {
            super(itemView);
            checkbox_attribute_value = itemView.findViewById(R.id.checkbox_attribute_value);
            layout_root = itemView.findViewById(R.id.layout_root);
            circle_image = itemView.findViewById(R.id.circle_image);
        }
    }

    public OnButtonClickListener mListener;

    /**
     * Receives the tapped value after its checked flag has been updated, together with its
     * position at click time.
     */
    public interface OnButtonClickListener {
        void onClickFilterValueItem(FilterAttributeValue model, int position);
    }

}
