/*
 * Template for fragments. onCreateView calls setContentView, findView and setListener in that
 * order and returns rootView. A subclass's setContentView must therefore assign rootView before
 * findView uses findViewByID.
 */
package com.dalretra.tecp.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater, container);
		findView();
		setListener();
		// Null if the subclass's setContentView left rootView unset.
		return rootView;
	}

	protected abstract void setContentView(LayoutInflater inflater, ViewGroup container);

	protected abstract void findView();

	protected abstract void setListener();

	protected View findViewByID(int id) {
		return rootView.findViewById(id);
	}

	public String getResString(int resId) {
		// getResources throws IllegalStateException while the fragment is not attached.
		return getResources().getString(resId);
	}
}
