/*
 * Hosts four tab fragments in a ViewPager under a row of four buttons. A button tap selects its
 * page, and every page change, from a tap or a swipe, runs trigger to restyle the buttons.
 * proCreate builds the fragments, keeps every page alive and marks the first tab directly. The
 * search and user buttons open their own activities.
 */
package com.dalretra.tecp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalretra.tecp.ui.adapter.MenuAdp;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.fragments.CourseFragment;
import com.dalretra.tecp.ui.fragments.IndexFragment;
import com.dalretra.tecp.ui.fragments.LiveFragment;
import com.dalretra.tecp.ui.fragments.RemoteFragment;
import com.dalretra.tecp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: 首页、直播、点播、遥控四个标签
 */
public class MainActivity extends BaseActivity {

	private ViewPager mainVp;
	/**
	 * Button index i must match page position i, because trigger compares the two directly.
	 */
	private Button[] menuBtns;
	private View searchIb;
	private View userIb;

	/**
	 * Colors and drawables are loaded once in findView and shared by all buttons.
	 */
	private int green;
	private int gray;
	private Drawable tabNormal;
	private Drawable tabFocus;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_main_menu1:
				mainVp.setCurrentItem(MenuAdp.TAB_INDEX);
				break;
			case R.id.btn_main_menu2:
				mainVp.setCurrentItem(MenuAdp.TAB_LIVE);
				break;
			case R.id.btn_main_menu3:
				mainVp.setCurrentItem(MenuAdp.TAB_COURSE);
				break;
			case R.id.btn_main_menu4:
				mainVp.setCurrentItem(MenuAdp.TAB_REMOTE);
				break;
			case R.id.ib_main_search:
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
				break;
			case R.id.ib_main_user_info:
				startActivity(new Intent(MainActivity.this, UserActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initHttpCallBack() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void findView() {
		green = getResources().getColor(R.color.lightgreen);
		gray = getResources().getColor(R.color.txt_gray);
		tabNormal = getResources().getDrawable(R.drawable.shape_tab_n);
		tabFocus = getResources().getDrawable(R.drawable.shape_tab_s);
		mainVp = (ViewPager) findViewById(R.id.vp_main);
		// Order matches the fragment order added in proCreate.
		menuBtns = new Button[] { (Button) findViewById(R.id.btn_main_menu1), (Button) findViewById(R.id.btn_main_menu2),
				(Button) findViewById(R.id.btn_main_menu3), (Button) findViewById(R.id.btn_main_menu4) };
		searchIb = findViewById(R.id.ib_main_search);
		userIb = findViewById(R.id.ib_main_user_info);
	}

	@Override
	public void setListener() {
		for (Button menuBtn : menuBtns) {
			menuBtn.setOnClickListener(clickListener);
		}
		searchIb.setOnClickListener(clickListener);
		userIb.setOnClickListener(clickListener);
		// Fires for swipes as well as button taps, so one place keeps the highlight in sync.
		mainVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				trigger(position);
			}
		});
	}

	@Override
	public void proCreate() {
		// 顺序与MenuAdp的TAB_序号一致
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(new IndexFragment());
		fragments.add(new LiveFragment());
		fragments.add(new CourseFragment());
		fragments.add(new RemoteFragment());
		// The adapter must be set before the offscreen limit and the initial highlight below.
		mainVp.setAdapter(new MenuAdp(getSupportFragmentManager(), fragments));
		// 保留全部标签页的视图
		mainVp.setOffscreenPageLimit(fragments.size() - 1);
		// Setting the adapter does not report a page selection, so the starting tab is marked
		// here.
		trigger(MenuAdp.TAB_INDEX);
	}

	/** 标记当前标签 */
	private void trigger(int position) {
		// Example: for position 2, button 2 gets tabFocus and green, and buttons 0, 1 and 3 get
		// tabNormal and gray.
		for (int i = 0; i < menuBtns.length; i++) {
			menuBtns[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, i == position ? tabFocus : tabNormal);
			menuBtns[i].setTextColor(i == position ? green : gray);
		}
	}
}
