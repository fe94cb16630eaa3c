/*
 * Supplies state names to a spinner from a list of DB_state records, inflating one text row per
 * position and drawing the first row in a different color.
 */
package com.fentetra.fulwari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.model.DB_state;

import java.util.List;

public class StateSpinnerListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    private List<DB_state> stateList;

    public StateSpinnerListAdapter(Context applicationContext, List<DB_state> stateList) {
        this.context = applicationContext;
        this.stateList = stateList;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        if (stateList != null) {
            return stateList.size();
        }
        return 0;
    }

    /**
     * No item object or id is exposed, so only the position identifies a state.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, ignoring the recycled view, so the index-0 color
        // never carries over to other rows.
        view = inflater.inflate(R.layout.adapter_spinner_list, null);
        TextView names = view.findViewById(R.id.text_spinner_text);
        if (i == 0) {
            names.setTextColor(context.getResources().getColor(R.color.black_overlay));
        }
        names.setText(stateList.get(i).get_State_Name());
        return view;
    }
}
