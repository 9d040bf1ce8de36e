/*
 * Draws a square button labelled 关闭 with a black ring and a red progress arc whose sweep follows
 * the value given to setCurrent, read as a percentage.
 */
package com.dorrodor.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class ClickToSkipButton extends Button{

	private Paint backgroundPaint;
	private Paint progressPaint;
	/**
	 * Percent of the arc to draw: 0 draws no arc, 100 a full circle.
	 */
	private int progress=0;
	
	
	public ClickToSkipButton(Context context) {
		this(context,null);
	}
	
	/**
	 * Takes effect on the next draw, as no redraw is requested here.
	 */
	public void setCurrent(int current) {
		this.progress = current;
	}
	
	public ClickToSkipButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ClickToSkipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//画笔
		backgroundPaint=new Paint();
		backgroundPaint.setColor(Color.parseColor("#000000"));
		//画笔的宽度
		backgroundPaint.setStrokeWidth(getWidth()/10);
		//所谓抗锯齿处理便是让边缘平滑
		backgroundPaint.setAntiAlias(true);
		progressPaint=new Paint();
		progressPaint.setColor(Color.parseColor("#ff0000"));
		progressPaint.setStrokeWidth(getWidth()/10);
		progressPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStyle(Paint.Style.STROKE);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);//文字居中
		setText("关闭");
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square: a measured 120 by 80 becomes 80 by 80, so the circle drawn later fits
		// both sides.
		int size=Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		// The width is only known once laid out, so the strokes follow it here.
		backgroundPaint.setStrokeWidth(getWidth()/10);
		progressPaint.setStrokeWidth(getWidth()/10);
		// Ring centred in the view with radius half the width; for a width of 80 the stroke is 8
		// and the radius 40.
		canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, backgroundPaint);
		// Maps percent to degrees: progress 25 gives 90, progress 100 gives 360; the int cast
		// drops fractions.
		int sweep=(int) (progress/100.00f*360);
		// Insets the arc's bounds by one stroke width, e.g. 8,8 to 72,72 for a width of 80, so the
		// red arc sits inside the black ring.
		RectF rectF=new RectF(progressPaint.getStrokeWidth(), progressPaint.getStrokeWidth(), getWidth()-progressPaint.getStrokeWidth(), getHeight()-progressPaint.getStrokeWidth());
		// Starts at 0 degrees, the 3 o'clock position, and runs clockwise without joining the
		// centre.
		canvas.drawArc(rectF, 0, sweep, false, progressPaint);
	}

	public void setAnimationListener(Animator.AnimatorListener animatorListener) {
		
	}

	}
