/*
 * A fragment that keeps links to a root and a parent LinkedFragment, both set by callers. On the
 * back key it uses the parent link to go back: it removes itself and shows the parent in one
 * animated transaction.
 */
package com.calnotix.xinling.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calnotix.xinling.R;

public class LinkedFragment extends BaseFragment {

	private LinkedFragment fragmentRoot;
	private LinkedFragment fragmentParent;

	public LinkedFragment getFragmentRoot() {
		return fragmentRoot;
	}

	public void setFragmentRoot(LinkedFragment fragmentRoot) {
		this.fragmentRoot = fragmentRoot;
	}

	public LinkedFragment getFragmentParent() {
		return fragmentParent;
	}

	public void setFragmentParent(LinkedFragment fragmentParent) {
		this.fragmentParent = fragmentParent;
	}

	/**
	 * Returns true only for the back key when no parent is set. Going back to a parent returns
	 * false, and so does any other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			LinkedFragment lastFragment = getFragmentParent();

			if (lastFragment == null) {
				return true;
			} else {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The same pair of animations is given for the enter/exit and pop enter/pop exit
				// slots.
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				// Removes this fragment and shows the parent through this fragment's own manager.
				// Committing with state loss allowed avoids an exception after the state is saved.
				fragmentTransaction.commitAllowingStateLoss();

				return false;
			}
		}

		return false;
	}

}
