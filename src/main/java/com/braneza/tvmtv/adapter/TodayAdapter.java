/*
 * Feeds the home list of shared items (TOP). Each row shows a 16:9 image, a title, either a source
 * label or a special icon, and the time since sharing. getView inflates today_item once per row,
 * adds a pre-draw listener that keeps the image height at 9/16 of its measured width, and caches
 * the child views in a ViewHolder tag. The image and source come from the item's first nested
 * entry. Taps are routed by sharetype and sharemode to one of four detail activities, each
 * receiving the item under "string_top".
 */
package com.braneza.tvmtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.SpecialDetailConciseActivity;
import com.braneza.tvmtv.activity.SpecialDetailDimensionActivity;
import com.braneza.tvmtv.activity.SpecialDetailTimeActivity;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.protocol.TOP;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精选首页适配器
 */

public class TodayAdapter extends BaseAdapter {
    
    private Context mContext; 

    /**
     * Kept by reference; getView reads from it at each bind.
     */
    public List<TOP> mList;
    private LayoutInflater mInflater;
    
    public TodayAdapter(Context context, List<TOP> list) {
        mContext = context;
        mList = list; 
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.today_item, null);

            holder.mImage = (ImageView) convertView.findViewById(R.id.today_item_image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.today_item_title);
            holder.mFrom = (TextView) convertView.findViewById(R.id.today_item_from);
            holder.mTime = (TextView) convertView.findViewById(R.id.today_item_time);
            holder.mSpecialIcon = (TextView) convertView.findViewById(R.id.today_item_special_icon);
            
            
            // Registered once, at inflation, so the listener stays with this row's image for its
            // whole life and runs before every draw, including after the row is recycled to a new
            // position.
            final ViewTreeObserver vto = holder.mImage.getViewTreeObserver();
            final ViewHolder itemHolder = holder;
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    int width = itemHolder.mImage.getMeasuredWidth(); //获取宽度
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemHolder.mImage.getLayoutParams();
                    // Integer division floors before the multiply: a 1080-pixel width gives
                    // 1080/16 = 67, then 67*9 = 603, not 607.
                    lp.height = width/16*9;
                    itemHolder.mImage.setLayoutParams(lp);
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item, its sharetype, its sharemode and its entry list are read below without null
        // checks, so each must be set.
        final TOP top = mList.get(position);
        
        //判断item类型，如果是专辑，显示专辑栏目
        if (top.sharetype.equals("2")){
            // For sharetype "2" the special icon replaces the source text; each branch sets both
            // views so a recycled row shows the right one.
            holder.mFrom.setVisibility(View.GONE);
            holder.mSpecialIcon.setVisibility(View.VISIBLE);
        }else{
            holder.mFrom.setVisibility(View.VISIBLE);
            holder.mSpecialIcon.setVisibility(View.GONE);
        }
        
        holder.mTitle.setText(top.sharetitle);

        // The top != null test comes after top was already dereferenced above, so a null item
        // still fails.
        if (top != null &&  top.entry.size() > 0 && top.entry.get(0).media != null && top.entry.get(0).media.thumbnail != null && top.entry.get(0).media.thumbnail.url != null) {
            String url = top.entry.get(0).media.thumbnail.url;
            if (url.startsWith("http://video.cloud")) {
                url = url + "_320_180.jpg";
            } else {
                url = url + "?ipn=small320x180"; 
            }
            // This screen uses options_big and the empty_big placeholder, unlike the other
            // adapters' options and empty drawable.
            ImageLoader.getInstance().displayImage(url, holder.mImage, BeeFrameworkApp.options_big);
        } else {
            holder.mImage.setImageResource(R.drawable.empty_big);
        }
        
        // The label comes from the first property of the first entry.
        if (top.entry.size() > 0 && top.entry.get(0).props.size() > 0 && top.entry.get(0).props.get(0).propvalue != null) {
            holder.mFrom.setText(top.entry.get(0).props.get(0).propvalue.label);
        } else {
            holder.mFrom.setText("");
        }

        // The time is taken from the share itself, sharecreated, not from its entry.
        holder.mTime.setText(TimeUtil.timeAgo(top.sharecreated));

        // Attached to the whole row and replaced on each bind, so the tap uses the item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 //如果是专辑：
            	if(top.sharetype.equals("2")){
               	
            	 // A sharemode of "22" or "23" picks a dedicated screen; any other non-null value
            	 // falls through to the concise screen.
            	 if(top.sharemode.equals("22")){
            		 // Each branch starts its activity and then casts mContext to Activity for the
            		 // slide-in transition, so the adapter must be built with an Activity context.
            		 Intent intent = new Intent(mContext, SpecialDetailDimensionActivity.class);
                  intent.putExtra("string_top", top);
                  mContext.startActivity(intent);
                  ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            	 }else if(top.sharemode.equals("23")){
            		 Intent intent = new Intent(mContext, SpecialDetailTimeActivity.class);
                     intent.putExtra("string_top", top);
                     mContext.startActivity(intent);
                     ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            	 }else{
            		//else全部按照简洁版新闻来处理
        			Intent intent = new Intent(mContext, SpecialDetailConciseActivity.class);
         			intent.putExtra("string_top", top);
         			mContext.startActivity(intent);
         			((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            	 }
                }else{
                	// Items whose sharetype is not "2" open the single-item detail screen, with
                	// the same "string_top" key.
                	Intent intent = new Intent(mContext, TrecommendDetailActivity.class);
                    intent.putExtra("string_top", top);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
       });

        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding skips repeated findViewById lookups.
     */
    class ViewHolder {
        private ImageView mImage;
        private TextView mTitle;
        private TextView mFrom;
        private TextView mTime;
        private TextView mSpecialIcon;
        
    }
}
