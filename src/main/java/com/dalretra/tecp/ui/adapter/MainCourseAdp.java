/*
 * Adapts course entries to list rows showing a preview image, title, grade, subject, teacher and
 * play count. Rows are reused through a ViewHodler kept in the view's tag. The preview is loaded
 * through the given BitmapUtils from a URL built by MergeUrl. refresh either replaces the held
 * list or appends to it.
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

public class MainCourseAdp extends BaseAdapter {
	
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private List<CourseInfo> courseInfos;
	
	public MainCourseAdp(Context context, List<CourseInfo> courseInfos, BitmapUtils bitmapUtils) {
		this.courseInfos = courseInfos;
		this.bitmapUtils = bitmapUtils;
		inflater = LayoutInflater.from(context);
	}

	public void refresh(List<CourseInfo> courseInfos) {
		this.courseInfos = courseInfos;
		notifyDataSetChanged();
	}
	
	public void refresh(List<CourseInfo> courseInfos, boolean isRefresh) {
		if (isRefresh) {
			this.courseInfos = courseInfos;
		} else {
			// Appending writes into the list last handed in, so that list grows too.
			this.courseInfos.addAll(courseInfos);
		}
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
			convertView = inflater.inflate(R.layout.item_course, null);
			hodler = new ViewHodler();
			hodler.previewIv = (ImageView) convertView.findViewById(R.id.iv_item_course_preview);
			hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_item_course_name);
			hodler.gradeTv = (TextView) convertView.findViewById(R.id.tv_item_course_grade);
			hodler.subjectTv = (TextView) convertView.findViewById(R.id.tv_item_course_subject);
			hodler.teacherTv = (TextView) convertView.findViewById(R.id.tv_item_course_teacher);
			hodler.countTv = (TextView) convertView.findViewById(R.id.tv_item_course_play_count);
			// The preview is sized once, when the row is first inflated; reused rows keep that
			// size.
			Resolution.setViewParams(hodler.previewIv, 252, 189);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		CourseInfo courseInfo = getItem(position);
		hodler.nameTv.setText(courseInfo.getTitle());
		hodler.gradeTv.setText(courseInfo.getGrade());
		hodler.subjectTv.setText(courseInfo.getSubject());
		// An empty teacher name clears the field; otherwise the name is followed by 老师, so "X"
		// becomes "X老师".
		hodler.teacherTv.setText(TextUtils.isEmpty(courseInfo.getTeacherName()) ? ""
				: TextUtils.concat(courseInfo.getTeacherName(), "老师"));
		// A play count of 35 shows as "播放 35".
		hodler.countTv.setText(TextUtils.concat("播放 ", String.valueOf(courseInfo.getPlayNumber())));
		
		
		// The stored image path is passed through MergeUrl.merge before BitmapUtils loads it into
		// the reused view.
		bitmapUtils.display(hodler.previewIv, MergeUrl.merge(courseInfo.getImageUrl()));
		return convertView;
	}
	
	
	static class ViewHodler {
		ImageView previewIv;
		TextView nameTv;
		TextView gradeTv;
		TextView subjectTv;
		TextView teacherTv;
		TextView countTv;
	}

}
