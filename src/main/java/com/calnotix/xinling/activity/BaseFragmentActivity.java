/*
 * FragmentActivity counterpart of BaseActivity, without gesture handling. It registers for skin
 * and player callbacks in onCreate and removes both in onDestroy before super; on each start it
 * applies the current skin and requests the play state. onResume and onPause report the page, by
 * its runtime simple class name, and the session time to MobclickAgent, so each subclass such as
 * ActivityMain is counted under its own name.
 */
package com.calnotix.xinling.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calnotix.xinling.model.datas.skin.OnSkinObserverListener;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.OnPlayerStateListener;
import com.calnotix.xinling.model.player.PlayerManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements OnSkinObserverListener, OnPlayerStateListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		SkinControllerCenter.getInstance().setOnSkinObserverListener(this);
		PlayerManager.getInstance().addOnPlayerStateListener(this);
    }

	@Override
	protected void onStart() {
		super.onStart();
		SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
		updateViewControllerSkin(skinObject);
		
		PlayerManager.getInstance().requestPlayState();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Uses the same name as onPageEnd in onPause, since both take getSimpleName of the runtime
		// class.
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);  //统计时长
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Removal comes before super.onDestroy, mirroring onCreate, where registration follows
		// super.onCreate.
		PlayerManager.getInstance().removeOnPlayerStateListener(this);
		SkinControllerCenter.getInstance().removeOnSkinObserverListener(this);
		
		super.onDestroy();
	}

	/*****************************换肤*****start*******************************/
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		
	}
	/*****************************换肤*****end*******************************/

	/*****************************播放器接口*****start*******************************/
	@Override
	public void playerOnStateChange(boolean isPlaying) {
		/**播放暂停状态改变处理*/
	}
	
	@Override
	public void playerOnChangeSong() {
		/**转换歌曲状态处理*/
	}

	@Override
	public void playerOnPrepared() {
		/**播放器准备完成，通知显示播放信息*/
	}


	@Override
	public void playerOnCompletion() {
		/**播放完毕处理*/
	}
	
	@Override
	public void playerCurrentPosition(int currentPosition, int bufferPosition,
			int duration) {
		/**播放中播放器数据定时周期处理*/
	}

	@Override
	public void playerError() {
		/**播放发生错误*/
	}
	/*****************************播放器接口*****end*******************************/

}
