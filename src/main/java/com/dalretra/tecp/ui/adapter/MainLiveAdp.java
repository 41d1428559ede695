/*
 * Feeds a list with live courses followed by upcoming (preview) courses, kept in one flat list
 * split by two size counters. refresh rebuilds the list and the counters together, and getView,
 * getItem and isPreview all rely on that split. A row at index 0 gets the green live header and a
 * state label. The first preview row gets the gray preview header. Preview rows show a fixed
 * placeholder image instead of loading the course picture.
 */
package com.dalretra.tecp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.utils.MergeUrl;
import com.dalretra.tecp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainLiveAdp extends BaseAdapter {

    /**
     * Live courses first, then previews; always rebuilt as a whole by refresh, never edited in
     * place.
     */
    private List<CourseInfo> courses;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    /**
     * Number of leading live entries in courses; a position below this is a live row.
     */
    private int liveSize = 0;
    /**
     * Number of preview entries after the live ones; zero means no row is treated as a preview.
     */
    private int previewSize = 0;

    /**
     * Header colours and texts are resolved once here so getView does not read resources for every
     * row.
     */
    private int green, gray;
    private String previewTitle, liveTitle;

    public MainLiveAdp(Context context, BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
        courses = new ArrayList<CourseInfo>();
        inflater = LayoutInflater.from(context);
        green = context.getResources().getColor(R.color.lightgreen);
        gray = context.getResources().getColor(R.color.txt_gray);
        previewTitle = context.getResources().getString(R.string.main_title_preview);
        liveTitle = context.getResources().getString(R.string.main_title_live);
    }

    /**
     * Clears the list, then appends live courses and preview courses in that order. A null or
     * empty argument adds nothing and sets its counter to 0. For example, 3 live and 2 preview
     * courses give positions 0–2 as live and 3–4 as previews.
     */
    public void refresh(List<CourseInfo> liveCourses, List<CourseInfo> previewCourses) {
        if (!this.courses.isEmpty()) {
            this.courses.clear();
        }
        if (liveCourses != null && !liveCourses.isEmpty()) {
            this.courses.addAll(liveCourses);
            liveSize = liveCourses.size();
        } else {
            liveSize = 0;
        }
        if (previewCourses != null && !previewCourses.isEmpty()) {
            this.courses.addAll(previewCourses);
            previewSize = previewCourses.size();
        } else {
            previewSize = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public CourseInfo getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True for every position at or past the live block when previews exist. With liveSize 3 and
     * previewSize 2, positions 3 and 4 return true. With previewSize 0, every position returns
     * false, even past liveSize.
     */
    public boolean isPreview(int position) {
        if (previewSize > 0 && position >= liveSize) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params are not taken from the
            // list.
            convertView = inflater.inflate(R.layout.item_live, null);
            hodler = new ViewHodler();
            hodler.titleTv = (TextView) convertView.findViewById(R.id.tv_item_live_title);
            hodler.previewLayout = (FrameLayout) convertView.findViewById(R.id.fl_item_live_preview);
            hodler.previewIv = (ImageView) convertView.findViewById(R.id.iv_item_live_preview);
            hodler.stateTv = (TextView) convertView.findViewById(R.id.tv_item_live_state);
            hodler.courseTv = (TextView) convertView.findViewById(R.id.tv_item_live_course);
            hodler.platformTv = (TextView) convertView.findViewById(R.id.tv_item_live_platform);
            hodler.timeTv = (TextView) convertView.findViewById(R.id.tv_item_live_time);
            // The preview frame is sized through Resolution only when the row is first created;
            // recycled rows keep that size.
            Resolution.setViewParams(hodler.previewLayout, 252, 189);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // Rows are recycled, so the header and state label are hidden first and only turned back
        // on for the positions that need them.
        hodler.titleTv.setVisibility(View.GONE);
        hodler.stateTv.setVisibility(View.GONE);

        // Only the first live row carries the live header, but every live row shows the state
        // label.
        if (liveSize > 0 && position < liveSize) {
            if (position == 0) {
                hodler.titleTv.setVisibility(View.VISIBLE);
                hodler.titleTv.setTextColor(green);
                hodler.titleTv.setText(liveTitle);
            }
            hodler.stateTv.setVisibility(View.VISIBLE);
        }

        if (previewSize > 0 && position >= liveSize) {
            // The first preview row sits at index liveSize. With 3 live courses, the preview
            // header appears on position 3.
            if (position == liveSize) {
                hodler.titleTv.setVisibility(View.VISIBLE);
                hodler.titleTv.setTextColor(gray);
                hodler.titleTv.setText(previewTitle);
            }
        }

        CourseInfo courseInfo = getItem(position);
        hodler.courseTv.setText(courseInfo.getTitle());
        hodler.platformTv.setText(courseInfo.getSchoolName());
        String time = Utils.getTime(courseInfo);
        hodler.timeTv.setText(time);

        // Same test as isPreview: preview rows get the local placeholder, and all other rows load
        // the course image URL after MergeUrl has built it.
        if (previewSize > 0 && position >= liveSize) {
            hodler.previewIv.setImageResource(R.drawable.preview_wait);
        } else {
            bitmapUtils.display(hodler.previewIv, MergeUrl.merge(courseInfo.getImageUrl()));
        }

        return convertView;
    }

    static class ViewHodler {
        TextView titleTv, stateTv, courseTv, platformTv, timeTv;
        ImageView previewIv;
        FrameLayout previewLayout;
    }
}
