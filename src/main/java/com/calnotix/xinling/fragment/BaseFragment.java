/*
 * Base for fragments that follow the current skin and the player state. In onCreate it registers
 * with SkinControllerCenter and PlayerManager. Once the activity exists it applies the current
 * skin and asks for the play state, and in onDestroy it unregisters. Every callback here is an
 * empty hook for subclasses to override.
 */
package com.calnotix.xinling.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calnotix.xinling.model.datas.skin.OnSkinObserverListener;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.OnPlayerStateListener;
import com.calnotix.xinling.model.player.PlayerManager;

public class BaseFragment extends Fragment implements OnSkinObserverListener, OnPlayerStateListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SkinControllerCenter.getInstance().setOnSkinObserverListener(this);

		PlayerManager.getInstance().addOnPlayerStateListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		// Runs after the subclass's onCreateView, so an override can style views that already
		// exist.
		updateViewControllerSkin(skinObject);

		// The player listener was added in onCreate, so this fragment is already registered when
		// the state is requested.
		PlayerManager.getInstance().requestPlayState();
	}

	@Override
	public void onDestroy() {

		// Done before super.onDestroy so the destroyed fragment is not left registered with either
		// singleton.
		PlayerManager.getInstance().removeOnPlayerStateListener(this);

		SkinControllerCenter.getInstance().removeOnSkinObserverListener(this);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {

	}

	@Override
	public void playerOnStateChange(boolean bPlaying) {

	}

	@Override
	public void playerOnChangeSong() {

	}

	@Override
	public void playerOnPrepared() {

	}

	@Override
	public void playerOnCompletion() {

	}

	@Override
	public void playerCurrentPosition(int currentPosition, int bufferPosition, int duration) {

	}

	@Override
	public void playerError() {

	}

}
