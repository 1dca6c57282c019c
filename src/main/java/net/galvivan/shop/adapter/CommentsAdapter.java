/*
 * Feeds a list view with comment rows, each row a map of string fields. getView inflates
 * comments_item only when no row can be recycled, caches its widgets in a ViewHolder stored as the
 * view's tag, then fills the name, score, text and time from the map at that position.
 */
package net.galvivan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.galvivan.shop.R;

public class CommentsAdapter extends BaseAdapter {
	
	/**
	 * Shared with the caller, not copied, so getCount and getView always read the list as it is
	 * now.
	 */
	private List<Map<String, String>> getListmap;
	private Context context;
	private LayoutInflater inflater;
	public CommentsAdapter(Context context,List<Map<String, String>> getListmap ){
		this.context = context;
		this.getListmap = getListmap;
	}

	@Override
	public int getCount() {
		return getListmap.size();
	}

	@Override
	public Object getItem(int position) {
		return getListmap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = LayoutInflater.from(context);
		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// saved as the tag; otherwise the saved holder is taken back, skipping the findViewById
		// lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.comments_item, null);
			holder = new ViewHolder();
			holder.username1 = (TextView) convertView.findViewById(R.id.tv_username1);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
			holder.username2 = (TextView) convertView.findViewById(R.id.tv_username2);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.comment_time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The same member name fills two labels, the first with a fixed suffix appended.
		holder.username1.setText(getListmap.get(position).get("geval_frommembername") + "的评论");
		// geval_scores must hold a number; a missing key gives null and parseFloat throws, while a
		// value such as "4" sets the bar to 4.0.
		holder.ratingBar.setRating(Float.parseFloat(getListmap.get(position).get("geval_scores")));
		holder.username2.setText(getListmap.get(position).get("geval_frommembername"));
		holder.content.setText(getListmap.get(position).get("geval_content"));
		holder.comment_time.setText(getListmap.get(position).get("geval_addtime"));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView username1,username2,content,comment_time;
		RatingBar ratingBar;
	}

}
