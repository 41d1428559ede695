/*
 * Shows a popup list of DefinitionUrl entries, each row displaying its definition text, positioned
 * relative to two views. The constructor inflates the list and wraps it in a PopupWindow.
 * setAdapter builds the adapter once and later only swaps its list. Callers attach an item click
 * listener and read the tapped entry back through getItem.
 */
package com.dalretra.tecp.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalretra.tecp.data.DefinitionUrl;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.ui.R;

import java.util.List;

public class VPopMenu {
	private Context context;

	private PopupWindow popupWindow;

	private ListView listView;

	private PopAdapter adapter;

	public VPopMenu(Context context, List<DefinitionUrl> definitionUrls) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_menu, null);
		listView = (ListView) contentView.findViewById(R.id.lv_pop_menu);

		// A null list here leaves the ListView without an adapter until a later setAdapter call
		// supplies a non-null list.
		setAdapter(definitionUrls);
		popupWindow = new PopupWindow(contentView, Resolution.getRateHeight(130), Resolution.getRateWidth(300));
		// The transparent drawable lets only the inflated layout show around the list items.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void show(View parent, View dependView) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int[] location1 = new int[2];
		dependView.getLocationOnScreen(location1);
		// The x position centers the popup over parent: with parent at x 500 and width 100, and a
		// popup width of 200, x is 500 - (200 - 100) / 2 = 450. The y position puts the popup's
		// bottom edge 4 pixels above the vertical middle of dependView.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,location[0] - (popupWindow.getWidth()-parent.getWidth())/2, location1[1] - popupWindow.getHeight()+dependView.getHeight()/2 - 4 );
		// Focus and outside-touch flags are set after the popup is shown, so update() is needed to
		// apply them to the window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setAdapter(List<DefinitionUrl> definitionUrls) {
		if (definitionUrls != null) {
			if (adapter == null) {
				adapter = new PopAdapter(definitionUrls);
				listView.setAdapter(adapter);
			} else {
				adapter.refresh(definitionUrls);
			}
		}
	}

	/**
	 * Needs an adapter, which exists only after a non-null list was passed. The position indexes
	 * whichever list was set most recently.
	 */
	public DefinitionUrl getItem(int position) {
		return adapter.getItem(position);
	}

	private final class PopAdapter extends BaseAdapter {
		private List<DefinitionUrl> items;

		public PopAdapter(List<DefinitionUrl> items) {
			this.items = items;
		}

		public void refresh(List<DefinitionUrl> definitionUrls){
			this.items = definitionUrls;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public DefinitionUrl getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// convertView is null only for a new row. Its TextView is then cached in the view's
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_definition, null);
				holder.definitioTv = (TextView) convertView
						.findViewById(R.id.tv_definitio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.definitioTv.setText(getItem(position).getDefinition());
			return convertView;
		}

		private final class ViewHolder {
			TextView definitioTv;
		}
	}
}
