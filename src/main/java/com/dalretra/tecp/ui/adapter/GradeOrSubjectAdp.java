/*
 * Shows grade or subject names as radio buttons with one of them picked. result holds a 0 or 1
 * flag per label, set to the first item on construction and on each refresh. A check marks only
 * that row, passes the adapter's type and the picked name to the AdpCheckedListener, and redraws.
 * getResult reads the flags back as the picked name.
 */
package com.dalretra.tecp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dalretra.tecp.http.data.GradeOrSubjectInfo;
import com.dalretra.tecp.ui.R;

import java.util.List;

public class GradeOrSubjectAdp extends BaseAdapter {
	
	private int type;
	private List<GradeOrSubjectInfo> labels;
	/**
	 * Values for type, which is passed back unchanged as the listener's which argument.
	 */
	public static final int GRADE = 0x0f1;
	public static final int SUBJECT = 0x0f2;
	private int[] result;
	private LayoutInflater inflater;
	private AdpCheckedListener checkedListener;
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The row position comes from the tag getView sets, since one listener serves every
			// row.
			int position = (Integer)buttonView.getTag(R.id.position);
			// An uncheck only redraws, so the flags keep the current pick.
			if (isChecked) {
				// Example: with labels A, B, C, checking C leaves result as 0, 0, 1 and getResult
				// returns "C".
				for (int i = 0; i < result.length; i++) {
					if (i == position) {
						result[i] = 1;
					} else {
						result[i] = 0;
					}
				}
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(type, getItem(position));
				}
			}
			notifyDataSetChanged();
		}
	};

	public GradeOrSubjectAdp(Context context, List<GradeOrSubjectInfo> labels, int type) {
		this.labels = labels;
		this.type = type;
		inflater = LayoutInflater.from(context);
		initResult();
	}
	
	public void refresh(List<GradeOrSubjectInfo> labels, int type) {
		this.type = type;
		// The held list is emptied and refilled in place, so the list given to the constructor
		// changes too; a null argument leaves it empty.
		this.labels.clear();
		if (labels != null) {
			this.labels.addAll(labels);
		}
		initResult();
		notifyDataSetChanged();
	}
	
	private void initResult() {
		// With null labels, result is left as it was.
		if (labels != null) {
			result = new int[labels.size()];
			for (int i = 0; i < result.length; i++) {
				if (i == 0) {
					result[i] = 1;
				} else {
					result[i] = 0;
				}
			}
		}
	}
	
	public String getResult() {
		String resultStr = "";
		// Returns "" when there are no labels.
		for (int i = 0; i < getCount(); i++) {
			if (result[i] == 1) {
				resultStr = getItem(i);
				break;
			}
		}
		return resultStr;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public String getItem(int position) {
		return labels.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_course_grade_or_subject, null);
			hodler = new ViewHodler();
			hodler.radioButton = (RadioButton) convertView.findViewById(R.id.rb_item_grade_or_subject);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.radioButton.setText(getItem(position));
		hodler.radioButton.setTag(R.id.position, position);
		// The listener is attached before setChecked, so restoring a reused row's state can also
		// reach it.
		hodler.radioButton.setOnCheckedChangeListener(changeListener);
		if (result[position] == 1) {
			hodler.radioButton.setChecked(true);
		} else {
			hodler.radioButton.setChecked(false);
		}
		return convertView;
	}
	
	static class ViewHodler {
		RadioButton radioButton;
	}


	public AdpCheckedListener getCheckedListener() {
		return checkedListener;
	}

	public void setCheckedListener(AdpCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public interface AdpCheckedListener {
		void onCheckedChanged(int which, String name);
	}

}
