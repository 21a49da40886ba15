/*
 * Hosts the music section as one lazily created shared instance. Its view is the fragment_music
 * layout, set to fill its parent, and its music_content container receives the shared
 * FragmentMusicRoot. Visibility hints are passed on to that root once it has been obtained.
 */
package com.calnotix.xinling.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.music.FragmentMusicRoot;

public class FragmentMusic extends BaseFragment {

	private FragmentMusicRoot fragmentRoot;

	private static FragmentMusic instance = null;

	public static synchronized FragmentMusic getInstance() {
		if (instance == null) {
			instance = new FragmentMusic();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_music, null);

		view.clearFocus();
		// Because the view was inflated without a parent, explicit fill-parent parameters are set
		// here so it fills its container.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		fragmentRoot = FragmentMusicRoot.getInstance();

		{
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.music_content, fragmentRoot);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// Unlike commit, commitAllowingStateLoss does not throw when the activity state was
			// already saved, but the change may then be lost on restore.
			fragmentTransaction.commitAllowingStateLoss();
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// fragmentRoot stays null until onCreateView runs, so hints given before then reach only
		// this fragment and not the root.
		if (fragmentRoot != null) {
			fragmentRoot.setUserVisibleHint(isVisibleToUser);
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
