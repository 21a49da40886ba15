/*
 * Shows one guide image and advances the pager to the next page when the image is tapped.
 * newInstance sets the index and drawable id both as fields and in the arguments Bundle, and keeps
 * the pager in a field. onCreateView restores the values from the arguments, falls back to the
 * container as the pager, inflates the layout and wires the click.
 */
package com.calnotix.xinling.activity.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnotix.xinling.R;

/**
 * 新手向导基础图片页面
 * 
 */
public class FragmentWelcomeBaseImage extends Fragment implements View.OnClickListener
{
	private Context mContext;
	
	/** 向导界面背景图片 **/
	private ImageView welcomeBaseImage;
	
	/** 显示图片的资源ID **/
	public int idRes;
	
	/** 该页面的编号 **/
	public int indexPage;
	
	/** 向导界面ViewPager控件 **/
	public ViewPager viewPagerWelcome;
	
	/** Fragment工厂，用于创建该碎片实例 **/
	public static FragmentWelcomeBaseImage newInstance(int index, int idRes, ViewPager viewPager)
	{
		// The page index and image id are also kept in the arguments Bundle, so they survive
		// recreation; the pager is taken from the view container when the fragment is recreated.
		FragmentWelcomeBaseImage fragmentWelcomeBaseImage = new FragmentWelcomeBaseImage();
		fragmentWelcomeBaseImage.indexPage = index;
		fragmentWelcomeBaseImage.idRes = idRes;
		Bundle args = new Bundle();
		args.putInt("indexPage", index);
		args.putInt("idRes", idRes);
		fragmentWelcomeBaseImage.setArguments(args);
		fragmentWelcomeBaseImage.viewPagerWelcome = viewPager;
		return fragmentWelcomeBaseImage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity().getApplicationContext();
		if(getArguments() != null)
		{
			// The current field values serve as defaults; on a new instance they already equal the
			// arguments, and after the system recreates the fragment the fields start at 0 and the
			// arguments restore them.
			indexPage = getArguments().getInt("indexPage", indexPage);
			idRes = getArguments().getInt("idRes", idRes);
		}
		// The container is used only when it is a ViewPager; otherwise the field stays null and
		// onClick does nothing.
		if(viewPagerWelcome == null && container instanceof ViewPager)
		{
			viewPagerWelcome = (ViewPager) container;
		}

		// Inflated with a null parent, so the view is not attached here; returning it lets the
		// fragment manager place it in the container.
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_welcome_item_baseimage, null);
		
		// 初始化控件
		welcomeBaseImage = (ImageView) rootView.findViewById(R.id.imageView_welcome_baseimage);
		welcomeBaseImage.setImageResource(idRes);
		welcomeBaseImage.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
		if(viewPagerWelcome != null)
		{
			// Example: a tap on the page with index 2 smooth-scrolls to position 3, the end page;
			// image pages use indices 0 to 2, so the target never goes past 3.
			viewPagerWelcome.setCurrentItem(indexPage + 1, true);
		}
	}
}
