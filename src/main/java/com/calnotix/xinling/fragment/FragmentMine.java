/*
 * Hosts the "mine" section as one lazily created shared instance. Its view is the fragment_mine
 * layout, and its mine_content container receives the shared FragmentMineRoot.
 */
package com.calnotix.xinling.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.mine.FragmentMineRoot;

public class FragmentMine extends BaseFragment {

	private FragmentMineRoot fragmentRoot;

	private static FragmentMine instance = null;

	/**
	 * Synchronized lazy creation, so every caller gets the same instance even on concurrent first
	 * calls.
	 */
	public static synchronized FragmentMine getInstance() {
		if (instance == null) {
			instance = new FragmentMine();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null parent means no container layout parameters are attached to the inflated view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);

		fragmentRoot = FragmentMineRoot.getInstance();

		{
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.mine_content, fragmentRoot);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// The replace is only scheduled here and runs after onCreateView has returned the
			// view.
			fragmentTransaction.commit();
		}

		return view;
	}

}
