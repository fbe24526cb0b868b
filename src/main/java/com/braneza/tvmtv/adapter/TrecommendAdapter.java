/*
 * Binds a list of TOP records to list rows, each inflated from one layout holding two alternative
 * blocks: a plain item (one thumbnail, title, source, duration and time) and a special block
 * (title, up to three thumbnails and time). getView reuses rows through a ViewHolder kept in the
 * view's tag. It picks the visible block from each record's sharetype and fills only that block.
 * Clicking either block starts a detail activity with the record in the "string_top" extra. The
 * special block picks that activity from sharemode. The context must be an Activity, because the
 * click handlers cast it to set the transition.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TrecommendAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Public, and read directly by getCount and getView on every call, so the list's contents at
	 * render time decide which rows appear.
	 */
	public List<TOP> mList;
	private LayoutInflater mInflater;
	/**
	 * Chooses the time format for both row kinds: TimeUtil.time when true, TimeUtil.timeAgo when
	 * false.
	 */
	private boolean isTrecommend;

	public TrecommendAdapter(final Context context, List<TOP> list,
			boolean isTrecommend) {
		mContext = context;
		mList = list;
		this.isTrecommend = isTrecommend;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent)
 {
		final TOP top;
		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once; the holder then rides in
		// the view's tag, so recycled rows skip findViewById.
		if (view==null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.trecommend_item, null);

			holder.mItemView = (LinearLayout) view.findViewById(R.id.trecommend_item_view);

			holder.mImage = (ImageView) view.findViewById(R.id.trecommend_item_img);

			holder.mTitle = (TextView) view.findViewById(R.id.trecommend_item_title);

			holder.mFrom = (TextView) view.findViewById(R.id.trecommend_item_from);

			holder.mTime = (TextView) view.findViewById(R.id.trecommend_item_time);

			holder.mDuration = (TextView) view.findViewById(R.id.trecommend_item_duration);
			
			holder.mSpecialView = (LinearLayout) view.findViewById(R.id.trecommend_item_special_view);
			
			holder.mSpecialTitle = (TextView) view.findViewById(R.id.trecommend_item_special_title);
			
			holder.mSpecialImage1 = (ImageView) view.findViewById(R.id.trecommend_item_special_img1);
			
			holder.mSpecialImage2 = (ImageView) view.findViewById(R.id.trecommend_item_special_img2);
			
			holder.mSpecialImage3 = (ImageView) view.findViewById(R.id.trecommend_item_special_img3);
			
			holder.mSpecialTime = (TextView) view.findViewById(R.id.trecommend_item_special_time);
			
			// keep each special image at a 16:9 ratio of its measured width
			ViewTreeObserver vto = holder.mSpecialImage1.getViewTreeObserver(); 
			// The listener is not removed in this code, so it recomputes the height before every
			// draw. Integer division truncates first: a measured width of 320 gives 320 / 16 * 9 +
			// 4 = 184, and a width of 330 also gives 184.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			    @Override
			    public boolean onPreDraw() {
						int width = holder.mSpecialImage1.getMeasuredWidth();
						ViewGroup.LayoutParams layoutParams = holder.mSpecialImage1
								.getLayoutParams();
						layoutParams.height = width / 16 * 9 + 4;
						holder.mSpecialImage1.setLayoutParams(layoutParams);
			        return true; 
			    }
			}); 
			
			// Same sizing rule as the first special image, applied to the second.
			ViewTreeObserver vto2 = holder.mSpecialImage2.getViewTreeObserver(); 
			vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			    @Override
			    public boolean onPreDraw() {
						int width = holder.mSpecialImage2.getMeasuredWidth();
						ViewGroup.LayoutParams layoutParams = holder.mSpecialImage2
								.getLayoutParams();
						layoutParams.height = width / 16 * 9 + 4;
						holder.mSpecialImage2.setLayoutParams(layoutParams);
			        return true; 
			    }
			}); 
			
			// Same sizing rule again, for the third special image.
			ViewTreeObserver vto3 = holder.mSpecialImage3.getViewTreeObserver(); 
			vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			    @Override
			    public boolean onPreDraw() {
						int width = holder.mSpecialImage3.getMeasuredWidth();
						ViewGroup.LayoutParams layoutParams = holder.mSpecialImage3
								.getLayoutParams();
						layoutParams.height = width / 16 * 9 + 4;
						holder.mSpecialImage3.setLayoutParams(layoutParams);
			        return true; 
			    }
			}); 
					
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		// From here on every row, new or recycled, is rebound in full, since the holder may still
		// show another record's data.
		top = mList.get(position);
		// A sharetype of "2" selects the special block and hides the plain item with GONE, so only
		// one block takes space in the row.
		if (top.sharetype.equals("2")) {
			holder.mItemView.setVisibility(View.GONE);
			holder.mSpecialView.setVisibility(View.VISIBLE);
			holder.mSpecialTitle.setText(top.sharetitle);
			if (isTrecommend) {
				holder.mSpecialTime.setText(TimeUtil.time(top.sharecreated));
			}else {
				holder.mSpecialTime.setText(TimeUtil.timeAgo(top.sharecreated));
			}
			// Each of the three slots is filled from the entry at the same index. A slot whose
			// entry, media, thumbnail or URL is missing is made INVISIBLE rather than GONE, so the
			// other thumbnails keep their places.
			String imgUrl;
			if (top!=null && top.entry.size()>0 
					&& top.entry.get(0).media!=null
					&& top.entry.get(0).media.thumbnail!=null && top.entry.get(0).media.thumbnail.url!=null) {
				imgUrl = top.entry.get(0).media.thumbnail.url;
				// URLs starting with the video.cloud prefix get the "_320_180.jpg" suffix; any
				// other URL gets the "?ipn=small320x180" query appended. Either way, every slot
				// asks for the same 320 by 180 size.
				if (imgUrl.startsWith("http://video.cloud")) {
					imgUrl += "_320_180.jpg";
				} else {
					imgUrl += "?ipn=small320x180";
				}	
				holder.mSpecialImage1.setVisibility(View.VISIBLE);
				// 异步加载图片
				ImageLoader.getInstance().displayImage(imgUrl, holder.mSpecialImage1, BeeFrameworkApp.options);
			} else {
				holder.mSpecialImage1.setVisibility(View.INVISIBLE);
			}
			
			if (top!=null && top.entry.size()>1 
					&& top.entry.get(1).media!=null
					&& top.entry.get(1).media.thumbnail!=null && top.entry.get(1).media.thumbnail.url!=null) {
				imgUrl = top.entry.get(1).media.thumbnail.url;
				if (imgUrl.startsWith("http://video.cloud")) {
					imgUrl += "_320_180.jpg";
				} else {
					imgUrl += "?ipn=small320x180";
				}	
				holder.mSpecialImage2.setVisibility(View.VISIBLE);
				// 异步加载图片
				ImageLoader.getInstance().displayImage(imgUrl, holder.mSpecialImage2, BeeFrameworkApp.options);
			} else {
				holder.mSpecialImage2.setVisibility(View.INVISIBLE);
			}
			
			if (top!=null && top.entry.size()>2 
					&& top.entry.get(2).media!=null
					&& top.entry.get(2).media.thumbnail!=null && top.entry.get(2).media.thumbnail.url!=null) {
				imgUrl = top.entry.get(2).media.thumbnail.url;
				if (imgUrl.startsWith("http://video.cloud")) {
					imgUrl += "_320_180.jpg";
				} else {
					imgUrl += "?ipn=small320x180";
				}	
				holder.mSpecialImage3.setVisibility(View.VISIBLE);
				// 异步加载图片
				ImageLoader.getInstance().displayImage(imgUrl, holder.mSpecialImage3, BeeFrameworkApp.options);
			} else {
				holder.mSpecialImage3.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// Plain row: the special block is hidden with GONE, and all fields come from the first
			// entry only.
			holder.mItemView.setVisibility(View.VISIBLE);
			holder.mSpecialView.setVisibility(View.GONE);
			holder.mTitle.setText(top.sharetitle);
			if (top!=null && top.entry.size()>0 
					&& top.entry.get(0).media!=null
					&& top.entry.get(0).media.thumbnail!=null && top.entry.get(0).media.thumbnail.url!=null) {
				String imgUrl = top.entry.get(0).media.thumbnail.url;
				if (imgUrl.startsWith("http://video.cloud")) {
					imgUrl += "_320_180.jpg";
				} else {
					imgUrl += "?ipn=small320x180";
				}	
				// 异步加载图片
				ImageLoader.getInstance().displayImage(imgUrl, holder.mImage, BeeFrameworkApp.options);
			} else {
				// Without a thumbnail the placeholder drawable is set, so a recycled row does not
				// keep the previous record's image.
				holder.mImage.setImageResource(R.drawable.empty);
			}
			// The from, duration and time texts are cleared when their data is absent, so a
			// recycled row shows no previous item's values.
			if (top.entry.size()>0
					&& top.entry.get(0).props.size()>0
					&& top.entry.get(0).props.get(0).propvalue!=null) {
				holder.mFrom.setText(top.entry.get(0).props.get(0).propvalue.label);
			} else {
				holder.mFrom.setText("");
			}
			if (top!=null && top.entry.size()>0 
					&& top.entry.get(0).media!=null
					&& top.entry.get(0).media.content!=null) {
				// Duration needs both media and content on the first entry; otherwise the text is
				// cleared.
				holder.mDuration.setText(TimeUtil.durationToSecond(top.entry.get(0).media.content.duration));
			} else {
				holder.mDuration.setText("");
			}
			
			// With no entries the time is cleared; otherwise the first entry's published value is
			// formatted as isTrecommend selects.
			if (top.entry.size()>0) {
				if (isTrecommend) {
					holder.mTime.setText(TimeUtil.time(top.entry.get(0).published));
				}else {
					holder.mTime.setText(TimeUtil.timeAgo(top.entry.get(0).published));
				}
			} else {
				holder.mTime.setText("");
			}
		}
		
		// Both click listeners are set on every bind so they capture this position's record. Only
		// the visible block can receive clicks, because the other one is GONE.
		holder.mItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(mContext, TrecommendDetailActivity.class);
				detailIntent.putExtra("string_top", top);
				mContext.startActivity(detailIntent);
				((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		holder.mSpecialView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sharemode "22" opens SpecialDetailDimensionActivity, "23" opens
				// SpecialDetailTimeActivity, and any other value opens
				// SpecialDetailConciseActivity. Each passes the record under the same "string_top"
				// key and uses the same slide transition.
				if (top.sharemode.equals("22")) {
					Intent detailIntent = new Intent(mContext, SpecialDetailDimensionActivity.class);
					detailIntent.putExtra("string_top", top);
					mContext.startActivity(detailIntent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if (top.sharemode.equals("23")) {
					Intent detailIntent = new Intent(mContext, SpecialDetailTimeActivity.class);
					detailIntent.putExtra("string_top", top);
					mContext.startActivity(detailIntent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Intent detailIntent = new Intent(mContext, SpecialDetailConciseActivity.class);
					detailIntent.putExtra("string_top", top);
					mContext.startActivity(detailIntent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				
			}
		});
		
		return view;
	}


	/**
	 * Caches one row's child views. Both the plain and the special views exist in every row, and
	 * getView toggles which one is shown.
	 */
	class ViewHolder {
		private LinearLayout mItemView;
		private ImageView mImage;
		private TextView mTitle;
		private TextView mFrom;
		private TextView mTime;
		private TextView mDuration;
		private LinearLayout mSpecialView;
		private TextView mSpecialTitle;
		private ImageView mSpecialImage1;
		private ImageView mSpecialImage2;
		private ImageView mSpecialImage3;
		private TextView mSpecialTime;
	}

}
