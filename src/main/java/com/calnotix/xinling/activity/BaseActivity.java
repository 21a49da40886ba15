/*
 * Base for plain activities that ties each one to the skin controller and the player manager for
 * its lifetime. onCreate registers it as a skin observer and player-state listener, and onDestroy
 * removes both before the platform teardown. onStart applies the current skin and then requests
 * the play state. The skin and player callbacks are empty here, so subclasses override only the
 * ones they need. A gesture detector is built once and sees touches only after
 * setNeedBackGesture(true).
 */
package com.calnotix.xinling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calnotix.xinling.model.datas.skin.OnSkinObserverListener;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.OnPlayerStateListener;
import com.calnotix.xinling.model.player.PlayerManager;

public class BaseActivity extends Activity implements OnSkinObserverListener, OnPlayerStateListener{
	GestureDetector mGestureDetector;
	private boolean mNeedBackGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initGestureDetector();
		SkinControllerCenter.getInstance().setOnSkinObserverListener(this);
		PlayerManager.getInstance().addOnPlayerStateListener(this);
        
    }

	private void initGestureDetector() {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(), new OnBackGestureListener(this));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mNeedBackGesture){
			// The detector sees every touch first; when it reports the event consumed, ||
			// short-circuits and the view hierarchy never receives that event.
			return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}

	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	public void doBack(View view){
        onBackPressed();
    }
	
	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy, the reverse of onCreate, where
		// registration follows super.onCreate.
		PlayerManager.getInstance().removeOnPlayerStateListener(this);
		SkinControllerCenter.getInstance().removeOnSkinObserverListener(this);
		
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		// Applied on every start, so the views show the skin current at that moment even if it
		// changed while the activity was stopped.
		updateViewControllerSkin(skinObject);
		
		PlayerManager.getInstance().requestPlayState();
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
	}

	/*****************************换肤*****start*******************************/
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		
	}
	/*****************************换肤*****end*******************************/

	/*****************************播放器接口*****start*******************************/
	@Override
	public void playerOnStateChange(boolean isPlaying) {
		/**播放暂停状态改变处理**/
	}
	
	@Override
	public void playerOnChangeSong() {
		/**转换歌曲状态处理**/
	}

	@Override
	public void playerOnPrepared() {
		/**播放器准备完成，通知显示播放信息**/
	}


	@Override
	public void playerOnCompletion() {
		/**播放完毕处理**/
	}
	
	@Override
	public void playerCurrentPosition(int currentPosition, int bufferPosition,
			int duration) {
		/**播放中播放器数据定时周期处理**/
	}

	@Override
	public void playerError() {
		/**播放发生错误**/
	}
	/*****************************播放器接口*****end*******************************/

}
