/*
 * Inflates fragment_main_remote as its view and binds no views, listeners or data, since findView
 * and setListener are empty.
 */
package com.dalretra.tecp.ui.fragments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.base.BaseFragment;

public class RemoteFragment extends BaseFragment {

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_main_remote, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

}
