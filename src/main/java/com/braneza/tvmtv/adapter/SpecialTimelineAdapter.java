/*
 * Lists ENTRY items as a vertical timeline using the special_timeline layout, with a connector
 * line shown on every row but the first. Each bind refills the title, thumbnail, relative time and
 * duration, and colours the title blue when the entry's isPlaying is 1. Tapping a row posts a
 * Message with what 6 and the entry as obj to the default EventBus. This is the same event
 * SpecialChildAdapter posts, so one subscriber can serve both lists.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialTimelineAdapter extends BaseAdapter {

    private Context mContext; 

    /**
     * Kept by reference; getView reads from it at each bind.
     */
    public List<ENTRY> mList;
    private LayoutInflater mInflater;
    
    public SpecialTimelineAdapter(Context context, List<ENTRY> list) {
        mContext = context;
        mList = list; 
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mList.size();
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
            // Inflated without a parent; the holder, including the connector line, is built once
            // per row.
            convertView = mInflater.inflate(R.layout.special_timeline, null);

            // Kept as a plain View, since only its visibility is ever changed.
            holder.mLine = convertView.findViewById(R.id.special_timeline_line);
            holder.mItemView = (FrameLayout) convertView.findViewById(R.id.special_timeline_item_view);
            holder.mImage = (ImageView) convertView.findViewById(R.id.special_timeline_item_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.special_timeline_item_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.special_timeline_item_time);
            holder.mDuration = (TextView) convertView.findViewById(R.id.special_timeline_item_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // INVISIBLE rather than GONE keeps the line's space, so row 0 lines up with the others;
        // the else branch restores the line when a row recycled from position 0 is bound
        // elsewhere.
        if(position == 0){
        	holder.mLine.setVisibility(View.INVISIBLE);
        }else{
        	holder.mLine.setVisibility(View.VISIBLE);
        }
        
        final ENTRY entry = mList.get(position);
        
        if (entry != null && entry.title != null) {
            holder.mTitle.setText(entry.title);
        }
        
        if (entry != null &&  entry.media != null && entry.media.thumbnail != null && entry.media.thumbnail.url != null) {
            String url = entry.media.thumbnail.url;
            if (url.startsWith("http://video.cloud")) {
                url = url + "_320_180.jpg";
            } else {
                url = url + "?ipn=small320x180";
            }
            ImageLoader.getInstance().displayImage(url, holder.mImage,BeeFrameworkApp.options);
        } else {
            holder.mImage.setImageResource(R.drawable.empty);
        }
        
        if (entry != null && entry.published != null) {
            holder.mTime.setText(TimeUtil.timeAgo(entry.published));
        }
        
        // The duration is cleared when there is no content, so a recycled row shows no stale
        // value.
        if (entry != null && entry.media != null && entry.media.content != null) {
            holder.mDuration.setText(TimeUtil.durationToSecond(entry.media.content.duration));
        } else {
            holder.mDuration.setText("");
        }

        // Only the title colour marks the playing entry here; both branches set it so that
        // recycled rows lose the playing colour.
        if(entry.isPlaying==1){
        	//播放样式
        	holder.mTitle.setTextColor(Color.parseColor("#1f73f1"));
        }else{
        	holder.mTitle.setTextColor(Color.parseColor("#40494F"));
        }

        // The listener is replaced on each bind, so it posts the entry now at this position.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Message msg = new Message();
    			// Code 6 with the entry as obj matches the event posted by SpecialChildAdapter.
    			msg.what = 6;
    			msg.obj =entry;
    			EventBus.getDefault().post(msg);
            }
       });

        return convertView;
    }

    class ViewHolder {
    	private View mLine;
        private FrameLayout mItemView;
        private ImageView mImage;
        private TextView mTitle;
        private TextView mTime;
        private TextView mDuration;
    }
}
