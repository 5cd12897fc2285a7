/*
 * Reusable header bar that inflates its own layout and routes clicks on its previous, service and
 * back controls. Pages read the child views through the getters, for example to hide the service
 * text or to replace the click listeners of previous and back, as both bind views do.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.utils.Utils;

public class HeaderView extends LinearLayout implements View.OnClickListener{
	private TextView mTextTitle;
	private TextView mTextService;
	private ImageView mImgPrevious;
	private TextView mTextBack;
	/**
	 * The one- and two-argument constructors chain to the three-argument one, so the layout is
	 * inflated and the views are looked up only once, whichever constructor is called.
	 */
	public HeaderView(Context context) {
		this(context, null);
	}
	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as the root attaches the children to this layout, which lets
		// findViewById in findByViewId find them.
		LayoutInflater.from(context).inflate(R.layout.mimeno_pay_header, this);
		findByViewId();
	}
	private void findByViewId() {
		mImgPrevious = (ImageView) findViewById(R.id.mimeno_game_previous);
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextService = (TextView) findViewById(R.id.tv_mimeno_game_pay_service);
		mTextBack = (TextView) findViewById(R.id.tv_mimeno_game_pay_back);
		
		mImgPrevious.setOnClickListener(this);
		mTextService.setOnClickListener(this);
		mTextBack.setOnClickListener(this);
	}
	public void setTitle(String title){
		// A null or empty title is shown as empty text.
		mTextTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}
	@Override
	public void onClick(View v) {
		// Exceptions from the navigation or dial calls are caught and printed, so a click does not
		// crash the host.
		try {
			if (v.getId() == R.id.mimeno_game_previous) {
				AppEngine.getInstance().getMainFlipper().back(true);
			} else if (v.getId() == R.id.tv_mimeno_game_pay_service) {
				Utils.dial(getContext(), "400-000-0000");
			} else if (v.getId() == R.id.tv_mimeno_game_pay_back) {
				AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public ImageView getImgPrevious() {
		return mImgPrevious;
	}
	/**
	 * Changes only the field; the view in the layout, and the listener set on it in findByViewId,
	 * stay as they were.
	 */
	public void setImgPrevious(ImageView mImgPrevious) {
		this.mImgPrevious = mImgPrevious;
	}
	public TextView getTextTitle() {
		return mTextTitle;
	}
	public void setTextTitle(TextView mTextTitle) {
		this.mTextTitle = mTextTitle;
	}
	public TextView getTextService() {
		return mTextService;
	}
	public void setTextService(TextView mTextService) {
		this.mTextService = mTextService;
	}
	public TextView getTextBack() {
		return mTextBack;
	}
	public void setTextBack(TextView mTextBack) {
		this.mTextBack = mTextBack;
	}
	

}
