package com.melmerix.assuta_doctors.archive.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Disables the leaf views under a root so the tree ignores input. Lock calls nest, and only the
 * last matching unlock re-enables the views.
 */
public class ViewLocker {

	private View mRootView;
	private ArrayList<View> mLockableViews = new ArrayList<View>();
	private ArrayList<View> mUnlockableViews = new ArrayList<View>();
	private int mLockingCount;
	private boolean mIsCacheValid;

	public void addToUnlockableViews(ArrayList<View> unlockedViews) {
		if (unlockedViews != null) {
			mUnlockableViews.addAll(unlockedViews);
		}
	}

	public void registerLock(View aRootView) {
		mRootView = aRootView;
		mIsCacheValid = false;
		mLockingCount = 0;
	}

	public void unregisterLock() {
		if (0 < mLockingCount) {
			unlockView();
			mLockingCount = 0;
		}
		mUnlockableViews.clear();
		mIsCacheValid = false;
	}

	public void resetViewsCache() {
		mLockableViews.clear();
		mIsCacheValid = false;
	}

	public void resetUnlockableViews() {
		mUnlockableViews.clear();
	}

	// Prevent this view tree from receiving user input interaction
	public void lockView() {
		// Two lockView calls need two unlockView calls before anything is re-enabled.
		mLockingCount += 1;
		if (null != mRootView) {
			// Only the first lock walks the whole tree and fills mLockableViews. Later locks reuse
			// that list, so views added afterwards are missed until resetViewsCache.
			if (false == mIsCacheValid) {
				lockView(mRootView);
				mIsCacheValid = true;
			} else {
				lockViewCache();
			}
		}
	}

	// Re-enable user input interaction on this view tree
	public void unlockView() {
		// The count never goes below zero, so an unlock that has no matching lock does nothing to
		// the count.
		if (mLockingCount > 0) {
			mLockingCount -= 1;
		}
		if (null != mRootView && mLockingCount == 0) {
			// check if we built the cache or not
			if (false == mIsCacheValid) {
				unlockView(mRootView);
				mIsCacheValid = true;
			} else {
				unlockViewCache();
			}
		}
	}

	private void lockView(View root) {
		// If the view is a view group
		if (root instanceof ViewGroup) {
			// Lock all group children
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				lockView(((ViewGroup) root).getChildAt(i));
				// Otherwise disable the view
			}
		} else if (isViewLockable(root)) {
			root.setEnabled(false);
			mLockableViews.add(root);
		}
	}

	// Lock all UI elements that are relevant
	private void lockViewCache() {
		for (int i = 0; i < mLockableViews.size(); i++) {
			View viewToLock = mLockableViews.get(i);
			viewToLock.setEnabled(false);
			viewToLock.setClickable(false);
		}
	}

	private void unlockView(View root) {
		// If the view is a view group
		if (root instanceof ViewGroup) {
			// Unlock all group children
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				unlockView(((ViewGroup) root).getChildAt(i));
			}
			// Otherwise enable the view
		} else {
			root.setEnabled(true);
			root.setClickable(true);
			// Cache the view
			mLockableViews.add(root);
		}
	}

	private void unlockViewCache() {
		for (int i = 0; i < mLockableViews.size(); i++) {
			mLockableViews.get(i).setEnabled(true);
			mLockableViews.get(i).setClickable(true);
		}
	}

	/**
	 * Views given to addToUnlockableViews stay enabled during a lock. Matching uses contains, so
	 * it relies on equals.
	 */
	private boolean isViewLockable(View viewToLock) {
		return !mUnlockableViews.contains(viewToLock);
	}
}
