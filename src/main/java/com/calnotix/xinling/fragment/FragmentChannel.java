/*
 * Hosts the channel section as one lazily created shared instance. Its view is the
 * fragment_channel layout, and its channel_content container receives the shared
 * FragmentChannelRoot.
 */
package com.calnotix.xinling.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.channel.FragmentChannelRoot;

public class FragmentChannel extends BaseFragment {

	private FragmentChannelRoot fragmentRoot;

	private static FragmentChannel instance = null;

	/**
	 * Synchronized so concurrent first calls create a single instance, which every later call
	 * returns.
	 */
	public static synchronized FragmentChannel getInstance() {
		if (instance == null) {
			instance = new FragmentChannel();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout attributes are not turned into
		// layout parameters.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_channel, null);

		fragmentRoot = FragmentChannelRoot.getInstance();

		{
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.channel_content, fragmentRoot);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// Goes through this fragment's own FragmentManager, and commit only schedules the
			// replace, so the root is added after this view is returned.
			fragmentTransaction.commit();
		}

		return view;
	}

}
