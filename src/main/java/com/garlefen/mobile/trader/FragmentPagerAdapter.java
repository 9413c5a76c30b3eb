/*
 * Keeps one fragment per pager page through a single FragmentTransaction gathered across one
 * update pass. instantiateItem and destroyItem open the transaction lazily and queue attach, add
 * or detach, and finishUpdate commits it and runs it at once. setPrimaryItem moves menu visibility
 * and the user-visible hint to the current page, and new pages that are not the current page start
 * with both turned off.
 */
package com.garlefen.mobile.trader;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 平台Fragment的ViewPager适配器：每页一个Fragment，离开的页只detach（保留实例），
 * 再回来时按标签"android:switcher:容器id:位置"找回并attach
 */
@SuppressWarnings("deprecation")
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * 位置position的Fragment
	 */
	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
		// The container id is part of every fragment tag, so a pager without an id could not find
		// its fragments again.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String name = "android:switcher:" + container.getId() + ":" + position;
		// A fragment detached earlier under this tag is reattached instead of asking getItem
		// again, so getItem runs once per position while the manager still holds that fragment.
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Detach keeps the fragment registered under its tag, so instantiateItem finds it again;
		// only its view is torn down.
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss does not throw when the update comes after the state was
			// saved, but those changes may then be lost on restore.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			// Running the queued changes now creates the fragments' views before the pager checks
			// them with isViewFromObject.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
