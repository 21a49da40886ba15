/*
 * Supplies the four pages of the welcome guide to a FragmentStatePagerAdapter. Positions 0 to 2
 * are image pages that receive the pager so a tap can advance it, and position 3 is the end page
 * with the start button. The pager given to the constructor is handed to each image page.
 */
package com.calnotix.xinling.activity.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.calnotix.xinling.R;

/**
 * 欢迎向导界面的Pager适配器
 * 
 */
public class AdapterWelcomePager extends FragmentStatePagerAdapter
{
	private ViewPager viewPagerWelcome;
	
	public AdapterWelcomePager(FragmentManager fm, ViewPager viewPager)
	{
		super(fm);
		
		viewPagerWelcome = viewPager;
	}

	@Override
	public int getCount()
	{
		// Fixed at four pages, matching the cases in getItem, so getItem is only asked for
		// positions 0 to 3.
		return 4;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;

        switch (position)
        {
	        case 0:
	        	fragment = FragmentWelcomeBaseImage.newInstance(0,R.drawable.navigation_showimg_1, viewPagerWelcome);
	        	break;
	        case 1:
	        	fragment = FragmentWelcomeBaseImage.newInstance(1,R.drawable.navigation_showimg_2, viewPagerWelcome);
	        	break;
	        case 2:
	        	fragment = FragmentWelcomeBaseImage.newInstance(2,R.drawable.navigation_showimg_3, viewPagerWelcome);
	        	break;
	        case 3:
	        	fragment = FragmentWelcomeEnd.newInstance(3, R.drawable.navigation_showimg_4);
	        	break;
        	// Any position outside 0 to 3 falls through and returns null.
        	default: break;
        }

        return fragment;
	}
}
