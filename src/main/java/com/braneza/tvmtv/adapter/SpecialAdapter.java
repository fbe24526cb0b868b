package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.SPECIAL_LIST;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections of a dimension special: one row per SPECIAL_LIST, its label over its entries. The
 * entries are drawn by a SpecialChildAdapter, so they look, highlight and post taps (what 6) as in
 * the concise list. One row per section lets the list scroll to a section by its index.
 */
public class SpecialAdapter extends BaseAdapter {

    private Context mContext;

    public List<SPECIAL_LIST> mList;
    private LayoutInflater mInflater;

    public SpecialAdapter(Context context, ArrayList<SPECIAL_LIST> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per section, so a row index is a section index.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.special_item, null);
            holder.mLabel = (TextView) convertView.findViewById(R.id.special_item_label);
            holder.mEntries = (LinearLayout) convertView.findViewById(R.id.special_item_entries);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SPECIAL_LIST special = mList.get(position);
        holder.mLabel.setText(special.label);

        // A recycled row still holds the previous section's entries; clearing first keeps them
        // from piling up.
        holder.mEntries.removeAllViews();
        // Entry views are built afresh on every bind and never recycled; a section with no entries
        // shows only its label.
        SpecialChildAdapter childAdapter = new SpecialChildAdapter(mContext, special.entry);
        for (int i = 0; i < childAdapter.getCount(); i++) {
            holder.mEntries.addView(childAdapter.getView(i, null, holder.mEntries));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mLabel;
        private LinearLayout mEntries;
    }
}
