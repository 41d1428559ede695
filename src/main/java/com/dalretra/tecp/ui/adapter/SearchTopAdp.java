/*
 * Shows grade or subject labels in a list or grid. Each row is one text view holding the label's
 * name. The adapter keeps the list it was given, so changes made by the caller appear after the
 * caller notifies the adapter.
 */
package com.dalretra.tecp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.tecp.http.data.GradeOrSubjectInfo;
import com.dalretra.tecp.ui.R;

import java.util.List;

public class SearchTopAdp extends BaseAdapter {

    private List<GradeOrSubjectInfo> labels;
    private LayoutInflater inflater;

    public SearchTopAdp(Context context, List<GradeOrSubjectInfo> labels) {
        inflater = LayoutInflater.from(context);
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public GradeOrSubjectInfo getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row holder once per inflated view and stores it in the view's tag, so a recycled
     * row only gets its text replaced.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_top, null);
            hodler = new ViewHodler();
            hodler.topTv = (TextView) convertView.findViewById(R.id.tv_item_search_top);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.topTv.setText(getItem(position).getName());
        return convertView;
    }

    static class ViewHodler {
        TextView topTv;
    }
}
