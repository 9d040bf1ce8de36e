/*
 * Inflates the item_adbar layout into this bar and keeps its two images, img_cha and img_menu,
 * whose clicks go to an AdBarClickListener as onCloseClick and onMenuClick; with no listener set,
 * clicks do nothing.
 */
package com.dorrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrodor.activity.AdUtils;
import com.velnovex.AdBarClickListener;

public class AdBarView extends LinearLayout{

	private AdBarClickListener clickListener;
	
	/**
	 * Can be set before or after construction, because the click handlers read the field when the
	 * click happens; passing null silences both images.
	 */
	public void setAdBarClickListener(AdBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Public so callers can change the menu image after inflation; it is assigned once, in the
	 * constructor.
	 */
	public ImageView menuView;
	
	public AdBarView(Context context) {
		this(context,null);
	}
	
	public AdBarView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public AdBarView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int resourceId=AdUtils.getResourceId("layout", "item_adbar");
		// The layout is attached to this view, so the lookups below search inside it; the ids are
		// resolved by name at runtime, so the layout must contain both images or the listener
		// calls below throw.
		View view = LayoutInflater.from(context).inflate(resourceId, this, true);
		int chaId=AdUtils.getResourceId("id","img_cha");
		int menuId=AdUtils.getResourceId("id","img_menu");
		ImageView chaView=(ImageView)view.findViewById(chaId);
		 menuView=(ImageView)view.findViewById(menuId);
		chaView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
				clickListener.onCloseClick();//执行叉叉点击事件
				}
			}
		});//叉叉的监听器
		menuView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onMenuClick();//执行菜单点击事件
					}
			}
		});//菜单的监听
		
	}

}
