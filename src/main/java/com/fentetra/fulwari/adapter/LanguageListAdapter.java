/*
 * Shows languages as rows, each with a name and a check icon that appears only on the row whose
 * position is one less than the language id stored in AppPreferences. Every bind re-reads that
 * stored id, so the icon follows the preference rather than the last tap. A tap first hands the
 * row's LanguageModel to the OnButtonClickListener, then asks the adapter to rebind the previously
 * marked row and the tapped one.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.LanguageModel;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter {

    private static final String TAG = LanguageListAdapter.class.getSimpleName();
    final private int[] colors = {R.color.placeholder_bg, R.color.white};

    private List<LanguageModel> languageModelList;
    private Context mContext;
    private Activity activity;
    private int selectedPos = 0;
    int count;
    public OnButtonClickListener mListener;
    private AppPreferences appPreferences;

    public LanguageListAdapter(Context context, List<LanguageModel> languageModelList, OnButtonClickListener mListener) {
        this.languageModelList = languageModelList;
        this.mContext = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) mContext;
        this.mListener = mListener;
        appPreferences = new AppPreferences(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item, parent, false);
        return new ShoppingCartHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The model is read at the holder's current adapter position rather than at the position
        // argument.
        final LanguageModel nmodel = languageModelList.get(holder.getAdapterPosition());
        if (nmodel != null) {
            // stored language ids start at 1, list positions at 0
            selectedPos = Integer.parseInt(appPreferences.getLanguageId()) - 1;
            final ShoppingCartHolder viewHolder = (ShoppingCartHolder) holder;
            viewHolder.tv_title_text.setText(nmodel.getName());

            View.OnClickListener holderClicker = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told first, so anything it stores in preferences is already
                    // in place when the rows below are rebound.
                    if (mListener != null) {
                        mListener.onClickLanguageItem(nmodel);
                    }
                    // A holder no longer in the adapter reports NO_POSITION (-1), which must not
                    // be used as a row index.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Rebinding both the old and the new row refreshes their icons; because each
                    // bind recomputes selectedPos from the stored id, the tapped row keeps the
                    // icon only if the listener has stored that row's id.
                    notifyItemChanged(selectedPos);
                    selectedPos = holder.getAdapterPosition();
                    notifyItemChanged(selectedPos);
                }
            };

            viewHolder.itemView.setOnClickListener(holderClicker);
            // Example: stored id "3" gives selectedPos 2, so only the third row shows the icon;
            // the explicit GONE matters because a recycled holder keeps the visibility of its
            // previous row.
            if (selectedPos == position) viewHolder.language_item_icon.setVisibility(View.VISIBLE);
            else viewHolder.language_item_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        if (languageModelList != null) {
            return languageModelList.size();
        } else
            return 0;
    }

    private class ShoppingCartHolder extends RecyclerView.ViewHolder {

        private TextView tv_title_text;
        private ImageView language_item_icon;

        private ShoppingCartHolder(View itemView) {
            super(itemView);
            tv_title_text = itemView.findViewById(R.id.tv_title_text);
            language_item_icon = itemView.findViewById(R.id.language_item_icon);
        }
    }


    public interface OnButtonClickListener {
        /**
         * called when user selects an item .
         */
        void onClickLanguageItem(LanguageModel model);
    }

}
