/*
 * Shows a splash layout for three seconds, then clears previously downloaded music and channel
 * files and either opens the welcome guide on first launch or simply finishes. onCreate schedules
 * a one-shot task on a Timer, and onDestroy cancels that Timer so the task cannot fire after the
 * activity is gone. The first-launch decision is kept in a boolean preference that is read and
 * then cleared by checkFirstOpenApp. The back key is kept from the default handling while the
 * splash shows.
 */
package com.calnotix.xinling.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.welcome.WelcomeActivity;
import com.calnotix.xinling.explorer.ClearLastDownloadFile;
import com.calnotix.xinling.model.datas.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 * 
 */
public class SplashActivity extends Activity
{
	/** 计时器，用于启动页的定时 **/
	private Timer timerSplash;
	
	/** 闪屏计时器任务(闪屏3秒钟) **/
	private TimerTask taskSplash = new TimerTask()
	{
		// Runs once, on the Timer's own background thread rather than the UI thread, 3000 ms after
		// onCreate schedules it.
		@Override
		public void run()
		{
			ClearLastDownloadFile.clearLastFileMusic();
			ClearLastDownloadFile.clearLastFileChannel();
			
			checkFirstOpenApp();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		timerSplash = new Timer();
		// 3000L milliseconds gives the three-second splash; schedule with a single delay runs the
		// task once and does not repeat it.
		timerSplash.schedule(taskSplash, 3000L);
	}
	
	@Override
	protected void onDestroy()
	{
		// If the activity is destroyed within the three seconds, cancelling drops the pending
		// task, so no file clearing or navigation happens.
		timerSplash.cancel();
		super.onDestroy();
	}
	
	/**************************************
	 * 检查是否有更新包，有则进行更新提示，并且不再进行后续操作              
	 * 
	 * @return 
	 *****************************************/
	public boolean checkUpdate()
	{
		return false;
	}
	
	/**************************************
	 * 检测是否有新用户，有则跳转进入新用户界面              
	 * 
	 * @return 
	 *****************************************/
	public boolean checkNewUser()
	{
		return false;
	}
	
	/**
	 * 按键调用方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For the back key this returns false without calling super, so the activity's default
		// back handling is skipped and the splash stays; all other keys go to super.
		return KeyEvent.KEYCODE_BACK == keyCode ? false : super.onKeyDown(keyCode, event);
	}
	
	/**************************************
	 * 检测是否为第一次打开程序，是则进入向导界面              
	 *****************************************/
	private void checkFirstOpenApp()
	{
		// The default of true makes a fresh install, with nothing stored yet, count as a first
		// open.
		boolean isFirstOpen = PreferenceUtils.getPrefBoolean(SplashActivity.this, "isFirstOpenApp", true);
		if(isFirstOpen)
		{
			//跳转进入向导界面
			Intent intentNavigation = new Intent(SplashActivity.this, WelcomeActivity.class);
			startActivity(intentNavigation);
			// Writing false after starting the guide means later launches take the else branch;
			// both branches finish the splash so it is not left on the back stack.
			PreferenceUtils.setPrefBoolean(SplashActivity.this, "isFirstOpenApp", false);
			finish();
		}
		else
		{
			//结束本次启动闪屏
			finish();
		}
	}
}
