/*
 * Stacks a loading, an error and an empty view, supplied by subclass factory methods, in one
 * FrameLayout and starts with loading visible. The set methods swap one of those views or add a
 * success view, and the static showLoadingView switches visibility back to loading.
 */
package com.dorrodor.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrodor.util.ViewUtils;

public abstract class MyLoadingPager extends FrameLayout{

	/** 错误视图 */
	private View errorView;
	private View emptyView;
	public View loadingView;
	private Context context;
	/**
	 * The context must be an Activity, as it is cast for runOnUiThread; the abstract factories run
	 * here, before any subclass constructor body, so they cannot rely on subclass fields.
	 */
	public MyLoadingPager(final Context context) {
		super(context);
		
		this.context=context;

		loadingView = createLoadingView();
		// A factory may return null; that view is then simply absent, and showLoadingView skips
		// it.
		if (loadingView!=null) {
			addView(loadingView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		errorView = createErrorView();
		if (errorView!=null) {
			addView(errorView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		emptyView = createEmptyView();
		if (emptyView!=null) {
			addView(emptyView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		//默认显示的是loading
		((Activity)this.context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// runOnUiThread runs this at once when already on the UI thread, and otherwise
				// posts it.
				showLoadingView(MyLoadingPager.this);
			}
		});
	}
	
	public abstract View createLoadingView();
	
	public abstract View createErrorView();
	
	public abstract View createEmptyView();
	
	public void setErrorView(View errorView){
		replaceView(errorView,this.errorView);
		this.errorView = errorView;
	}
	
	public void setEmptyView(View emptyView){
		replaceView(emptyView, this.emptyView);
		this.emptyView = emptyView;
	}
	
	public void setLoadingView(View loadingView){
		replaceView(loadingView, this.loadingView);
		this.loadingView = loadingView;
	}
	
	public void setSuccessView(View successView){
		replaceView(successView, null);
	}

	/**
	 * A null new view throws IllegalArgumentException before anything changes.
	 */
	private void replaceView(View newView,View oldView) {
		if (newView==null) {
			throw new IllegalArgumentException("要设置的View can not be null");
		}
		//1.从Loadingpager上移除
		ViewUtils.removeSelfFromParent(newView);
		// The new view is detached first, since a view that has a parent cannot be added again;
		// the old one is taken out of its parent.
		ViewUtils.removeSelfFromParent(oldView);
		//2.传递newview给loadingpager
		addView(newView);
	}

	/**
	 * Uses INVISIBLE, so hidden views keep their layout space; a success view added by
	 * setSuccessView is not hidden here.
	 */
	public static void showLoadingView(MyLoadingPager loadingPager) {
		if (loadingPager.loadingView!=null) {
			loadingPager.loadingView.setVisibility(View.VISIBLE);
		}
		if (loadingPager.errorView!=null) {
			loadingPager.errorView.setVisibility(View.INVISIBLE);
		}
		if (loadingPager.emptyView!=null) {
			loadingPager.emptyView.setVisibility(View.INVISIBLE);
		}
	}

}
