// Stand-in for BeeFramework's BeeBaseAdapter (outside library): a list adapter over a public
// dataList whose subclasses create, hold and bind their cells.
package com.BeeFramework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BeeBaseAdapter extends BaseAdapter {

    public ArrayList dataList;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public static class BeeCellHolder {
    }

    public BeeBaseAdapter(Context context, ArrayList dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    protected abstract BeeCellHolder createCellHolder(View cellView);

    protected abstract View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h);

    public abstract View createCellView();

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        BeeCellHolder holder;
        if (cellView == null) {
            cellView = createCellView();
            holder = createCellHolder(cellView);
            cellView.setTag(holder);
        } else {
            Object tag = cellView.getTag();
            holder = tag instanceof BeeCellHolder ? (BeeCellHolder) tag : null;
        }
        bindData(position, cellView, parent, holder);
        return cellView;
    }
}
