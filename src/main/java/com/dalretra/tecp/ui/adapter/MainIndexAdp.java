/*
 * Adapts course entries to index rows with a video name, a school and teacher line, and a preview
 * image loaded through the given BitmapUtils. It sets a fallback image for failed loads on that
 * BitmapUtils. refresh only replaces the whole list.
 */
package com.dalretra.tecp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.utils.MergeUrl;

import java.util.List;

public class MainIndexAdp extends BaseAdapter {
	
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private List<CourseInfo> courseInfos;
	
	public MainIndexAdp(Context context, List<CourseInfo> courseInfos, BitmapUtils bitmapUtils) {
		this.courseInfos = courseInfos;
		this.bitmapUtils = bitmapUtils;
		// Set on the BitmapUtils passed in, so it applies to every display made through that
		// instance, not only this adapter's.
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.defalt_image);
		inflater = LayoutInflater.from(context);
	}

	public void refresh(List<CourseInfo> courseInfos) {
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.defalt_image);
		this.courseInfos = courseInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return courseInfos.size();
	}

	@Override
	public CourseInfo getItem(int position) {
		return courseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_index, null);
			hodler = new ViewHodler();
			hodler.titleTv = (TextView) convertView.findViewById(R.id.tv_item_index_title);
			hodler.schoolTv = (TextView) convertView.findViewById(R.id.tv_item_index_school_teacher);
			hodler.previewIv = (ImageView) convertView.findViewById(R.id.iv_item_index_preview);
			// Sized once on inflation; reused rows keep that size.
			Resolution.setViewParams(hodler.previewIv, 346, 258);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		CourseInfo courseInfo = getItem(position);
		hodler.titleTv.setText(courseInfo.getVideoName());
		hodler.schoolTv.setText(operateStr(courseInfo));
		
		bitmapUtils.display(hodler.previewIv, MergeUrl.merge(courseInfo.getImageUrl()));
		return convertView;
	}
	
	/**
	 * Joins school and teacher with "-" and follows the teacher with 老师. School S with teacher T
	 * gives "S-T老师", only T gives "T老师", only S gives "S", and neither or a null entry gives "".
	 */
	private String operateStr(CourseInfo courseInfo) {
		StringBuffer buffer = new StringBuffer();
		if (courseInfo != null) {
			if (!TextUtils.isEmpty(courseInfo.getSchoolName())) {
				buffer.append(courseInfo.getSchoolName());
			}
			if (!TextUtils.isEmpty(courseInfo.getTeacherName())) {
				// The dash goes in only when a school name was already added.
				if (!TextUtils.isEmpty(buffer)) {
					buffer.append("-");
				}
				buffer.append(courseInfo.getTeacherName());
				buffer.append("老师");
			} 
		}
		return buffer.toString();
	}
	
	static class ViewHodler {
		TextView titleTv;
		TextView schoolTv;
		ImageView previewIv;
	}

}
