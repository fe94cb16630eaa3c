/*
 * Feeds a list of DB_District rows to a spinner-style BaseAdapter, showing each district's name in
 * a freshly inflated adapter_spinner_list row; a null list counts as zero rows.
 */
package com.fentetra.fulwari.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.model.DB_District;

import java.util.List;

public class DistrictSpinnerListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DB_District> districtList;

    public DistrictSpinnerListAdapter(Context applicationContext,List<DB_District> districtList) {
        this.context = applicationContext;
        this.districtList = districtList;
        inflater = LayoutInflater.from(applicationContext);

    }

    @Override
    public int getCount() {
        if(districtList != null) {
            return districtList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the colour set for
        // position 0 below never carries over into a row shown for another position.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.adapter_spinner_list, null);
        TextView names = view.findViewById(R.id.text_spinner_text);
        // Only the first entry gets the black_overlay text colour; every other row keeps the
        // layout's default colour.
        if(pos == 0){
            names.setTextColor(context.getResources().getColor(R.color.black_overlay));
        }
        names.setText(districtList.get(pos).get_District_Name());
        return view;
    }
}
