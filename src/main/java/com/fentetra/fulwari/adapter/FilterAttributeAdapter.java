/*
 * Shows a horizontal row of filter attributes, each with a capitalized title and an icon, and
 * keeps one of them highlighted. selectedPos starts at 0, so the first row is highlighted before
 * any click. A click passes the row's model to the OnButtonClickListener and then moves the
 * highlight by rebinding the old and new rows. onBindViewHolder paints every row from selectedPos,
 * so the click handler only needs to change the index and request rebinds. Icons are sized from
 * the host activity's window metrics, so the Context given must be an Activity.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.FilterAttributeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FilterAttributeAdapter extends RecyclerView.Adapter {

    private List<FilterAttributeModel> filterAttributeModelList;
    private Context mContext;
    /**
     * Index of the highlighted row; 0 keeps the first row highlighted until the user picks
     * another.
     */
    private int selectedPos = 0;
    private AppPreferences appPreferences;
    private String count = "0";
    private Activity activity;
    private int attributeID;

    /**
     * The context is cast to Activity, so an application or service context fails here with a
     * ClassCastException.
     */
    public FilterAttributeAdapter(Context context, List<FilterAttributeModel> filterAttributeModelList,
                                  OnButtonClickListener listener) {
        this.filterAttributeModelList = filterAttributeModelList;
        this.mContext = context;
        this.mListener = listener;
        appPreferences = new AppPreferences(context);
        activity = (Activity) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attribute_horizontal_item, parent, false);
        return new FilterAttributeHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The model is read at the holder's current adapter position, while the highlight checks
        // below compare against the bind-time position argument.
        final FilterAttributeModel model = filterAttributeModelList.get(holder.getAdapterPosition());

        if (model != null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickFilterAttributeItem(model);
                    }
                    // The listener has already been told of the click; if the row was removed or
                    // is mid-update, the highlight is left where it was.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Rebinding the old row clears its highlight and rebinding the new one paints
                    // it, because onBindViewHolder picks background and text colour from
                    // selectedPos.
                    notifyItemChanged(selectedPos);
                    selectedPos = holder.getAdapterPosition();
                    notifyItemChanged(selectedPos);

                }
            };

            FilterAttributeHolder attributeHolder = (FilterAttributeHolder) holder;
            attributeHolder.itemView.setOnClickListener(onClickListener);
            attributeHolder.tv_title_text.setOnClickListener(onClickListener);
            if (model.getName() != null) {
                // Uppercases only the first character, e.g. "rose" becomes "Rose"; substring(0, 1)
                // needs a non-empty name, and the result is parsed as HTML, so markup or entities
                // in the name are rendered.
                String mname = model.getName().substring(0, 1).toUpperCase() + model.getName().substring(1);
                attributeHolder.tv_title_text.setText(Html.fromHtml(mname));
            }

            // The selected row gets the filled top-circle border and black text, while every other
            // row gets the transparent border and white text.
            if (selectedPos == position) {
                attributeHolder.layout_root.setBackground(mContext.getResources().getDrawable(R.drawable.border_top_circle));

            } else {
                attributeHolder.layout_root.setBackground(mContext.getResources().getDrawable(R.drawable.border_top_circle_transparent));

            }

            if (selectedPos == position) {
                attributeHolder.tv_title_text.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                attributeHolder.tv_title_text.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // Icon size follows the screen. On a 1080 x 1920 display the width is (int)(1080 *
            // 0.07) = 75 px and the height is (int)(1920 * 0.04) = 76 px.
            attributeHolder.cropImage.getLayoutParams().width = (int) (width * 0.07);
            attributeHolder.cropImage.getLayoutParams().height = (int) (height * 0.04);

            // An image id of 0 means no drawable was given, so the generic plant icon is shown
            // instead.
            if (model.getImage() != 0) {
                attributeHolder.cropImage.setBackground(mContext.getResources().getDrawable(model.getImage()));
            } else {
                attributeHolder.cropImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_plant));
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty row instead of an exception.
        if (filterAttributeModelList != null) {
            return filterAttributeModelList.size();
        } else {
            return 0;
        }
    }

    public void setBadgeItem(String count) {
        this.count = count;
    }

    private class FilterAttributeHolder extends RecyclerView.ViewHolder {
        private TextView tv_title_text;
        private CircleImageView cropImage;
        private RelativeLayout layout_root;
        private TextView tv_badge_count;

        private FilterAttributeHolder(View itemView) {
            super(itemView);
            tv_title_text = itemView.findViewById(R.id.tv_title_text);
            tv_badge_count = itemView.findViewById(R.id.tv_badge_count);
            layout_root = itemView.findViewById(R.id.layout_root);
            cropImage = itemView.findViewById(R.id.cropImage);
        }
    }

    public OnButtonClickListener mListener;

    /**
     * Implemented by the host to react to an attribute tap; the adapter calls it before moving the
     * highlight.
     */
    public interface OnButtonClickListener {
        void onClickFilterAttributeItem(FilterAttributeModel model);
    }

}
