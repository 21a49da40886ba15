/*
 * Shows the user's liked channel albums, read from DBChannelLikeList, and lets the user open one
 * album's tracks. onCreateView inflates the layout and wires up the title bar and the list.
 * onResume and every un-hide reload the adapter from that store. An item click adds
 * FragmentLikeChannelAudios and hides this fragment, while the left title button removes this
 * fragment and shows its parent again; the right button opens the player page.
 */
package com.calnotix.xinling.fragment.mine.local.likechannel.album;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.mine.local.likechannel.audios.FragmentLikeChannelAudios;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.skin.SkinObject;

public class FragmentLikeChannelAlbum extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Root of the inflated layout. The loadUI helpers search it, so they only work after
	 * onCreateView has assigned it.
	 */
	private View viewContent = null;

	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;

	private ImageView imageViewLoading;

	private ListView listViewLikeChannelAlbum;
	private AdapterLikeChannelAlbum adapterChannelAlbum;

	/**
	 * Root and parent are set before the fragment is attached. The parent is the fragment the left
	 * button shows again.
	 */
	public static FragmentLikeChannelAlbum newInstance(LinkedFragment root, LinkedFragment parent)
	{
		FragmentLikeChannelAlbum instance = new FragmentLikeChannelAlbum();

		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		viewContent = inflater.inflate(R.layout.mine_likechannel_albums, container, false);

		// Replaces the params derived from the container with plain ones that fill it in both
		// directions.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewContent.setLayoutParams(layoutParams);

		loadUITitleBarInfos();
		loadUILoading();
		// Creates the adapter that loadDatasAlbumBar relies on. onCreateView runs before onResume,
		// so the adapter exists by the first reload.
		loadUIContentBarInfos();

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

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads on each resume, so likes added or removed elsewhere appear when the user comes
		// back.
		loadDatasAlbumBar();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// A fragment that is hidden and later shown by a transaction, as onItemClick does, is not
		// resumed again. This refresh covers that return.
		if (!hidden)
		{
			loadDatasAlbumBar();
		}
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject)
	{
		super.updateViewControllerSkin(skinObject);

		if (skinObject != null)
		{
			// Multiplies the skin's base colour into both title-bar icons. The buttons must
			// already be set by onCreateView.
			int skinBaseColor = skinObject.getBaseColor();

			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void playerOnStateChange(boolean isPlaying)
	{
		super.playerOnStateChange(isPlaying);
	}

	private void loadUITitleBarInfos()
	{
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);

		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}

	private void loadUILoading()
	{
		imageViewLoading = (ImageView) viewContent.findViewById(R.id.imageView_loading);
	}

	private void loadUIContentBarInfos()
	{
		listViewLikeChannelAlbum = (ListView) viewContent.findViewById(R.id.listView_mine_likechannel_albums);

		adapterChannelAlbum = new AdapterLikeChannelAlbum(getActivity());

		listViewLikeChannelAlbum.setAdapter(adapterChannelAlbum);

		listViewLikeChannelAlbum.setOnItemClickListener(this);
	}

	private void loadDatasAlbumBar()
	{
		// setArrayList copies the store's list and drops nulls. Notifying afterwards makes the
		// ListView rebind its visible rows.
		adapterChannelAlbum.setArrayList(DBChannelLikeList.getInstance().getDBChannelLikeList());
		adapterChannelAlbum.notifyDataSetChanged();
	}

	private void dynamicLoadDatasAlbumBar()
	{

	}

	@Override
	public void onClick(View v)
	{
		int idView = v.getId();

		if (idView == R.id.imageButtonLeft)
		{
			LinkedFragment lastFragment = this.getFragmentParent();

			// With no parent set, a press on the left button does nothing.
			if (lastFragment != null)
			{
				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// The same enter and exit pair is given for the pop animations. The transaction is
				// not added to the back stack.
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);

				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				// commitAllowingStateLoss commits even after the activity has saved its state,
				// where commit would throw. The change can then be lost if the activity is
				// restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		else if (idView == R.id.imageButtonRight)
		{
			PlayerPageCtrl.openCurrentPlayerPage(this.getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int idView = parent.getId();

		// Reacts only to clicks coming from this fragment's own list view.
		if (idView == listViewLikeChannelAlbum.getId())
		{
			DatasChannelAlbum datasChannelAlbumTemp = adapterChannelAlbum.getItem(position);

			if (datasChannelAlbumTemp != null)
			{
				// This fragment is given as both the root and the parent of the tracks fragment.
				FragmentLikeChannelAudios fragmentChannelAudios = FragmentLikeChannelAudios.newInstance(this, this);
				fragmentChannelAudios.setChannelAlbum(datasChannelAlbumTemp);

				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				// The tracks fragment goes into the mine_content container and this one is only
				// hidden, so its view hierarchy is kept for the return.
				fragmentTransaction.add(R.id.mine_content, fragmentChannelAudios);
				fragmentTransaction.hide(this);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
}
