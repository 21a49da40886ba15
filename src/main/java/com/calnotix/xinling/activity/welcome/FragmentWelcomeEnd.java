/*
 * Final welcome page that shows an image and a start button, where tapping either one finishes the
 * hosting activity and ends the guide. Like the image pages, it stores its index and drawable id
 * in both fields and the arguments Bundle and restores them in onCreateView. Unlike them it holds
 * no pager, since there is no next page to move to.
 */
package com.calnotix.xinling.activity.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calnotix.xinling.R;

/**
 * 新手向导结束页面
 * 
 */
public class FragmentWelcomeEnd extends Fragment implements View.OnClickListener
{
	private Context mContext;
	
	/** 向导界面背景图片 **/
	private ImageView welcomeBaseImage;
	
	/** 显示图片的资源ID **/
	public int idRes;
	/**
	 * 开始使用
	 */
	private Button buttonStart;
	/** 该页面的编号 **/
	public int indexPage;
	
	/** Fragment工厂，用于创建该碎片实例 **/
	public static FragmentWelcomeEnd newInstance(int index, int idRes)
	{
		FragmentWelcomeEnd fragmentWelcomeEnd = new FragmentWelcomeEnd();
		fragmentWelcomeEnd.indexPage = index;
		fragmentWelcomeEnd.idRes = idRes;
		Bundle args = new Bundle();
		args.putInt("indexPage", index);
		args.putInt("idRes", idRes);
		fragmentWelcomeEnd.setArguments(args);
		return fragmentWelcomeEnd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity().getApplicationContext();
		Bundle args = getArguments();
		if (args != null)
		{
			// Arguments overwrite the fields so the correct image is shown after the system
			// recreates the fragment, when the fields start at 0.
			indexPage = args.getInt("indexPage", indexPage);
			idRes = args.getInt("idRes", idRes);
		}

		View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_welcome_item_end, null);
		
		// 初始化控件
		welcomeBaseImage = (ImageView) rootView.findViewById(R.id.imageView_welcome_baseimage);
		welcomeBaseImage.setImageResource(idRes);
		// The image and the button share this listener, so tapping the image ends the guide just
		// as the button does.
		welcomeBaseImage.setOnClickListener(this);
		
		buttonStart = (Button)rootView.findViewById(R.id.button_welcome_startuse);
		buttonStart.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
		// Finishes whichever activity hosts the pager; nothing is stored here, because the splash
		// already marked the first launch as done.
		getActivity().finish();
	}
}
