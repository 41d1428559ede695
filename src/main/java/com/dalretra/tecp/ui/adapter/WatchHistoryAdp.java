/*
 * Lists watched courses with a title, a school-and-teacher line, and an optional preview image
 * loaded through BitmapUtils. refresh either swaps in a new list or appends to the current one,
 * then redraws. getView reuses row holders kept in view tags. The showPicture flag decides whether
 * the image view is hidden and whether an image is requested.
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

public class WatchHistoryAdp extends BaseAdapter {

    /**
     * Holds whatever list was passed in last; no copy is made, so the caller's list and this one
     * may be the same object.
     */
    private List<CourseInfo> courseInfos;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Read when a row is first inflated and on every getView. Set it before rows are created,
     * because recycled rows keep the visibility they got at inflation.
     */
    private boolean showPicture = true;

    public WatchHistoryAdp(Context context, List<CourseInfo> courseInfos, BitmapUtils bitmapUtils) {
        this.courseInfos = courseInfos;
        this.bitmapUtils = bitmapUtils;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With isRefresh true, the given list replaces the current one (for example, page one).
     * Otherwise its items are appended to the current list (later pages). Either way the view is
     * told to redraw.
     */
    public void refresh(List<CourseInfo> courseInfos, boolean isRefresh) {
        if (isRefresh) {
            this.courseInfos = courseInfos;
        } else {
            this.courseInfos.addAll(courseInfos);
        }
        notifyDataSetChanged();
    }

    public boolean isShowPicture() {
        return showPicture;
    }

    public void setShowPicture(boolean showPicture) {
        this.showPicture = showPicture;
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
            convertView = inflater.inflate(R.layout.item_watch_history, null);
            hodler = new ViewHodler();
            hodler.previewIv = (ImageView) convertView.findViewById(R.id.iv_item_watch_history_preview);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_item_watch_history_name);
            hodler.teacherTv = (TextView) convertView.findViewById(R.id.tv_item_watch_history_teacher);
            // Sized once per inflated row through Resolution, even when the image is then hidden.
            Resolution.setViewParams(hodler.previewIv, 252, 189);
            if (!isShowPicture()) {
                hodler.previewIv.setVisibility(View.GONE);
            }
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        CourseInfo courseInfo = getItem(position);
        // Missing titles are set to an empty string so a recycled row does not keep the previous
        // course's text.
        if (!TextUtils.isEmpty(courseInfo.getTitle())) {
            hodler.nameTv.setText(courseInfo.getTitle());
        } else {
            hodler.nameTv.setText("");
        }
        if (!TextUtils.isEmpty(courseInfo.getSchoolName())) {
            // Builds text such as "School(Name老师)" from school and teacher names. The line is
            // blanked whenever the school name is empty, even if a teacher name exists.
            hodler.teacherTv.setText(TextUtils.concat(courseInfo.getSchoolName(), "(", courseInfo.getTeacherName(), "老师)"));
        } else {
            hodler.teacherTv.setText("");
        }
        // No image is requested when pictures are off, which matches the image view hidden at
        // inflation.
        if (isShowPicture()) {
            bitmapUtils.display(hodler.previewIv, MergeUrl.merge(courseInfo.getImageUrl()));
        }

        return convertView;
    }

    static class ViewHodler {
        ImageView previewIv;
        TextView nameTv, teacherTv;
    }

}
