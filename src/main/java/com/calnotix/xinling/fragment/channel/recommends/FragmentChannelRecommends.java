/*
 * Shows a grid of channel recommendations inside a chain of linked fragments and lets the user
 * move from it into an album view. onCreateView builds the title bar, the loading indicator and
 * the grid, then asks NetworkManager for the recommendations. The response callback stops the
 * loading animation, keeps only DatasChannelRecommend elements and hands them to the adapter. A
 * pull from the top repeats that request. A grid click puts an album fragment on top and hides
 * this one, and the left button removes this fragment and shows its parent again.
 */
package com.calnotix.xinling.fragment.channel.recommends;

import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.channel.album.FragmentChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;

import java.util.ArrayList;

public class FragmentChannelRecommends extends LinkedFragment implements OnClickListener, OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, OnLastItemVisibleListener
{
	/**
	 * Root view inflated in onCreateView, and every findViewById in the loadUI methods searches
	 * it, so those methods must run after the inflate.
	 */
	private View viewContent;

	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;

	private ImageView imageViewLoading;
	private PullToRefreshGridView pullToRefreshGridViewChannelRecommends;
	private GridView gridViewChannelRecommends;
	private AdapterChannelRecommends adapterChannelRecommends;

	/**
	 * Root and parent are stored before the fragment is attached, and onClick later reads the
	 * parent to return to it.
	 */
	public static FragmentChannelRecommends newInstance(LinkedFragment root, LinkedFragment parent)
	{
		FragmentChannelRecommends fcr = new FragmentChannelRecommends();
		
		fcr.setFragmentRoot(root);
		fcr.setFragmentParent(parent);
		
		return fcr;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		viewContent = inflater.inflate(R.layout.channel_recommends, container, false);
		viewContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Order matters here: loadDatasContentBar uses imageViewLoading and the adapter, so both
		// UI loaders must run before it.
		loadUITitleBarInfos();
		loadUILoading();
		loadUIContentBarInfos();
		loadDatasContentBar();
		
		return viewContent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/*
	 * 更新View控制器的皮肤样式
	 * */
	@Override
	public void updateViewControllerSkin(SkinObject skinObject)
	{
		super.updateViewControllerSkin(skinObject);
		
		if (skinObject != null)
		{
			// The base color is multiplied onto the icons of both title-bar buttons. Those buttons
			// are set in loadUITitleBarInfos, so before onCreateView they would still be null.
			int baseColor = skinObject.getBaseColor();
			
			Drawable drawableLeft = imageButtonLeft.getDrawable();
			drawableLeft.setColorFilter(baseColor, Mode.MULTIPLY);

			Drawable drawableRight = imageButtonRight.getDrawable();
			drawableRight.setColorFilter(baseColor, Mode.MULTIPLY);
		}
	}

	/*
	 * 设置View需要针对不同播放器状态作出界面的调整
	 * 参数: 播放标志
	 * */
	@Override
	public void playerOnStateChange(boolean play)
	{
		super.playerOnStateChange(play);
	}

	private void loadUITitleBarInfos()
	{
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);
		
		textViewTitle.setText("推荐更多");
		
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}
	
	private void loadUILoading()
	{
		imageViewLoading = (ImageView)viewContent.findViewById(R.id.imageView_loading);
	}
	
	private void loadUIContentBarInfos()
	{
		pullToRefreshGridViewChannelRecommends = (PullToRefreshGridView)viewContent.findViewById(R.id.gridView_recommends);
		adapterChannelRecommends = new AdapterChannelRecommends(getActivity());
		gridViewChannelRecommends = pullToRefreshGridViewChannelRecommends.getRefreshableView();
		gridViewChannelRecommends.setFocusable(false);
		gridViewChannelRecommends.setVerticalScrollBarEnabled(false);

		// Same orientation branches as the adapter's constructor, which sizes the covers for these
		// column counts, so the two must stay in step.
		if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape())
		{
			gridViewChannelRecommends.setNumColumns(4);
		}
		else if (XinLingApplication.getInstance().isPhoneInPortrait())
		{
			gridViewChannelRecommends.setNumColumns(3);
		}
		else if (XinLingApplication.getInstance().isTabletInPortrait())
		{
			gridViewChannelRecommends.setNumColumns(2);
		}
		
		gridViewChannelRecommends.setAdapter(adapterChannelRecommends);
		gridViewChannelRecommends.setOnItemClickListener(this);
		// Pull-to-refresh and last-item callbacks come to this fragment. onRefresh reloads the
		// data, and onLastItemVisible does nothing.
		pullToRefreshGridViewChannelRecommends.setOnRefreshListener(this);
		pullToRefreshGridViewChannelRecommends.setOnLastItemVisibleListener(this);
	}
	
	private void loadDatasContentBar()
	{
		// The animation runs until the response callback stops it and hides the view.
		imageViewLoading.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable)imageViewLoading.getDrawable();
		animationDrawable.start();

		NetworkManager.getInstance().getChannelRecommends(new OnNKResponseBlockArray()
		{
			@Override
			public void nkResponseBlockArray(ArrayList<?> errorTags)
			{
				AnimationDrawable animationDrawable = (AnimationDrawable)imageViewLoading.getDrawable();
				animationDrawable.stop();
				imageViewLoading.setVisibility(View.GONE);
				
				ArrayList<DatasChannelRecommend> listDatasChannelRecommends = new ArrayList<DatasChannelRecommend>();
				// Only DatasChannelRecommend elements are kept, other types and nulls are dropped,
				// and a null list yields an empty grid. Example: [r1, null, "x", r2] becomes [r1,
				// r2].
				ArrayList<?> temp = errorTags;
				if (temp != null)
				{
					for (int i = 0; i < temp.size(); i++)
					{
						Object object = temp.get(i);
						
						if (object != null && object instanceof DatasChannelRecommend)
						{
							DatasChannelRecommend datas = (DatasChannelRecommend)object;
							listDatasChannelRecommends.add(datas);
						}
					}
				}
				
				// setArrayList does not notify the grid, so notifyDataSetChanged must follow it.
				// onRefreshComplete then resets the pull header, and it is called after the first
				// load as well.
				adapterChannelRecommends.setArrayList(listDatasChannelRecommends);
				adapterChannelRecommends.notifyDataSetChanged();
				pullToRefreshGridViewChannelRecommends.onRefreshComplete();
			}
		});
	}
	
	private void dynamicLoadDatasContentBar()
	{
		//若加载更多，暂时不使用
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// The label shows the current date and time in abbreviated form. It is set on every pull,
		// even when no reload follows.
		String label = DateUtils.formatDateTime(XinLingApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Reloads only when pulled from the top. Only that path reaches onRefreshComplete.
		if (pullToRefreshGridViewChannelRecommends.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
		{
			loadDatasContentBar();
		}
	}

	@Override
	public void onLastItemVisible()
	{
		//若加载更多，暂时不使用
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		
		if (viewId == R.id.imageButtonLeft)
		{
			// The back button removes this fragment and shows the parent given to newInstance.
			// With no parent it does nothing.
			LinkedFragment lastFragment = getFragmentParent();
			
			if (lastFragment != null)
			{
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				
				ft.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				ft.remove(FragmentChannelRecommends.this);
				ft.show(lastFragment);
				// commitAllowingStateLoss lets the transaction commit after the activity has saved
				// its state. If that saved state is restored, the transaction may be lost.
				ft.commitAllowingStateLoss();
			}
		}
		else if (viewId == R.id.imageButtonRight)
		{
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int viewId = parent.getId();
		
		// Only clicks from this fragment's own grid are handled.
		if (viewId == gridViewChannelRecommends.getId())
		{
			DatasChannelRecommend datas = adapterChannelRecommends.getItem(position);
			
			if (datas != null)
			{
				// This fragment is passed as both the root and the parent of the album fragment.
				FragmentChannelAlbum fragmentChannelAlbum = FragmentChannelAlbum.newInstance(this, this);
				// The album receives a DatasChannelTags built by copying the recommendation's
				// category id, tag name and both cover URLs.
				DatasChannelTags datasChannelTags = new DatasChannelTags();
				
				datasChannelTags.idCategories = datas.idCategories;
				datasChannelTags.name = datas.nameTags;
				datasChannelTags.urlCoverSmall = datas.urlCoverSmall;
				datasChannelTags.urlCoverLarge = datas.urlCoverLarge;
				
				fragmentChannelAlbum.setDatasChannelTags(datasChannelTags);
				
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				
				ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				ft.add(R.id.channel_content, fragmentChannelAlbum);
				// This fragment is hidden rather than removed, so its grid and loaded data stay in
				// place under the album.
				ft.hide(FragmentChannelRecommends.this);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
