/*
 * Base fragment that ties its AsyncTasks and a ViewLocker to its lifecycle. Subclasses register
 * tasks through addTaskToAutoRelease, and every pending or running task is cancelled on each
 * onPause. The locker is bound to the fragment's view once the view is created and released before
 * the view is destroyed.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melmerix.assuta_doctors.archive.utils.ViewLocker;

import java.util.ArrayList;

public abstract class BaseLoaderFragment extends Fragment {

	private ViewLocker mLocker;
	private ArrayList<AsyncTask> mTaskReleasePool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocker = new ViewLocker();
		mTaskReleasePool = new ArrayList<AsyncTask>();
	}

	protected void addTaskToAutoRelease(AsyncTask task) {
		mTaskReleasePool.add(task);
	}

	/**
	 * Cancels only tasks still PENDING or RUNNING, skipping finished ones and null entries, then
	 * empties the pool. Tasks must therefore be registered again after each pause.
	 */
	protected void releaseTasks() {
		for (int i = 0; i < mTaskReleasePool.size(); i++) {
			AsyncTask task = mTaskReleasePool.get(i);
			if (task != null) {
				AsyncTask.Status taskStatus = task.getStatus();
				if ((taskStatus == AsyncTask.Status.PENDING) || (taskStatus == AsyncTask.Status.RUNNING)) {
					task.cancel(true);
				}
			}
		}
		mTaskReleasePool.clear();
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getView() is used here, not the view argument, so the locker gets the view that Fragment
		// holds once onCreateView has returned.
		mLocker.registerLock(getView());
		mLocker.addToUnlockableViews(getUnlockableViews());
	};

	@Override
	public void onPause() {
		super.onPause();
		releaseTasks();
	}

	@Override
	public void onDestroyView() {		
		mLocker.unregisterLock();
		super.onDestroyView();
	}

	/**
	 * Returns null unless a subclass overrides it, and that null is passed on to
	 * addToUnlockableViews.
	 */
	protected ArrayList<View> getUnlockableViews() {
		return null;
	}

}
