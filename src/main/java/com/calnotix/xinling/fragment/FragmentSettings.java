/*
 * Hosts the settings section as one lazily created shared instance. Its view is the
 * fragment_settings layout, set to fill its parent, and its settings_content container receives
 * the shared FragmentSettingsRoot.
 */
package com.calnotix.xinling.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.FragmentSettingsRoot;

public class FragmentSettings extends BaseFragment {

	private FragmentSettingsRoot fragmentRoot;

	private static FragmentSettings instance = null;

	/**
	 * Synchronized so that the first concurrent calls still create only one instance.
	 */
	public static synchronized FragmentSettings getInstance() {
		if (instance == null) {
			instance = new FragmentSettings();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings, null);

		// Inflating with a null parent leaves the view without layout parameters, so fill-parent
		// ones are supplied here.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		fragmentRoot = FragmentSettingsRoot.getInstance();

		{
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.settings_content, fragmentRoot);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// A plain commit, so this throws if called after the activity state has been saved;
			// the replace itself runs later.
			fragmentTransaction.commit();
		}

		return view;
	}

}
