/*
 * Fills a ViewGroup with one view per list item, built by a caller-supplied creator. The target is
 * either given directly or looked up in the activity by layout id on first use. Views are built on
 * the calling thread and each addView is posted to the UI thread; populateViewGroup runs that
 * whole loop on a new thread and returns at once.
 */
package com.melmerix.android.utils.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CwcUIPopulation<T>{
	public interface CwcUIPopulationViewCreator<T>{
		public View createViewWithData(T data);
	}
	
	ViewGroup rootView = null;
	int mainLayoutId = -1;
	List<T> dataList;
	CwcUIPopulationViewCreator<T> viewCreator;
	
	public CwcUIPopulation(List<T> dataList, int mainLayoutId, CwcUIPopulationViewCreator<T> viewCreator) {
		this.dataList = dataList;
		this.mainLayoutId = mainLayoutId;
		this.viewCreator = viewCreator;
	}
	
	public CwcUIPopulation(List<T> dataList, ViewGroup rootView, CwcUIPopulationViewCreator<T> viewCreator){
		this.dataList = dataList;
		this.rootView = rootView;
		this.viewCreator = viewCreator;
	}
	
	public void populateViewGroupSync(final Activity activity){
		if (viewCreator!= null){
			if (rootView == null){
				rootView = (ViewGroup)activity.findViewById(mainLayoutId);
			}
			
			for(T obj : dataList){
				final View v = viewCreator.createViewWithData(obj);
				
				// A null view is skipped, so the creator can leave items out.
				if (v != null){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rootView.addView(v);
						}
					});
				}
			}
		}
	}
	
	public void populateViewGroup(final Activity activity){
		
		if (viewCreator!= null){
			if (rootView == null){
				rootView = (ViewGroup)activity.findViewById(mainLayoutId);
			}
			
			Runnable r = new Runnable() {
				@Override
				public void run() {
					populateViewGroupSync(activity);
				}
			};
			
			Thread t = new Thread(r);
			t.start();
		}
	}

}
