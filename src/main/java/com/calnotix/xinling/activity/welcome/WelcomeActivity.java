package com.calnotix.xinling.activity.welcome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.calnotix.xinling.R;

/**
 * The first-start guide: four pages; the last one's "start using" closes it.
 */
public class WelcomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_welcome);
		viewPager.setAdapter(new AdapterWelcomePager(getSupportFragmentManager(), viewPager));
	}
}
