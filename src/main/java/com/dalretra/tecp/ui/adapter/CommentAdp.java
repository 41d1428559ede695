/*
 * Adapts a list of comments to a ListView, each row showing the commenter's name, reply time and
 * content. The adapter holds the caller's list. getView reuses rows through a ViewHodler kept in
 * the view's tag.
 */
package com.dalretra.tecp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.tecp.http.data.CommentInfo;
import com.dalretra.tecp.ui.R;

import java.util.List;

public class CommentAdp extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<CommentInfo> commentInfos;
	
	public CommentAdp(Context context, List<CommentInfo> commentInfos) {
		inflater = LayoutInflater.from(context);
		this.commentInfos = commentInfos;
	}
	
	/**
	 * Swaps in a new list outright; the old one is no longer referenced.
	 */
	public void refresh(List<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
		notifyDataSetChanged();
	}
	
	/**
	 * When isRefresh is false the new comments are added to the end of the held list, which is the
	 * same object last handed in, so that list grows too.
	 */
	public void refresh(List<CommentInfo> commentInfos, boolean isRefresh) {
		if (isRefresh) {
			this.commentInfos = commentInfos;
		} else {
			this.commentInfos.addAll(commentInfos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentInfos.size();
	}

	@Override
	public CommentInfo getItem(int position) {
		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			// A null parent inflates the row without layout params from the list.
			convertView = inflater.inflate(R.layout.item_comment, null);
			hodler = new ViewHodler();
			hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_comment_name);
			hodler.timeTv = (TextView) convertView.findViewById(R.id.tv_comment_time);
			hodler.contentTv = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		CommentInfo commentInfo = getItem(position);
		// Views are reused, so every field is set, an empty one clearing the text of an earlier row.
		hodler.nameTv.setText(commentInfo.getRuserName());
		hodler.contentTv.setText(commentInfo.getRcontent());
		hodler.timeTv.setText(commentInfo.getReplyTime());
		return convertView;
	}
	
	static class ViewHodler {
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
	}

}
