/*
 * Static helpers for hit-testing views and editing their LayoutParams. The width, height and
 * margin setters change the view's existing params in place and call requestLayout() unless told
 * not to, so callers can pass false for all but the last of several changes. The setters reject a
 * null view, and the margin setter also rejects params that are not MarginLayoutParams, with
 * IllegalArgumentException.
 */
package com.galmero.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * view操作工具类
 *
 */
public class ViewUtil {
	public static final int MARGIN_LEFT		= 0;
	public static final int MARGIN_TOP		= 1;
	public static final int MARGIN_RIGHT	= 2;
	public static final int MARGIN_BOTTOM	= 3;
	
	/**
	 * 判断触摸点是否在View的范围内
	 * @param rawX 触摸点的rawX
	 * @param rawY 触摸点的rawY
	 * @param v view
	 * @return true 在view上；false 不在view上
	 */
	public static boolean isPointInView(float rawX, float rawY, View v){
		if ( v == null )
			throw new IllegalArgumentException("view is null!");
		
		// Bounds are the layout position in the parent's coordinates plus the translation cast to
		// int. E.g. left 100 with translationX 10.7 gives 110, and with width 50 the inclusive
		// test below accepts x from 110 through 160.
		int top = v.getTop() + (int)v.getTranslationY();
		int left = v.getLeft() + (int)v.getTranslationX();
		int w = v.getWidth();
		int h = v.getHeight();
		
		//判断触摸点是否在view区域内
		if ( rawX >= left && rawX <= left + w && rawY >= top && rawY <= top + h ) 
		    return true;
		
		return false;
	}

	public static boolean isRawPointInView(int rawX, int rawY, View v){
		Rect rect = new Rect();
		// getGlobalVisibleRect() is false when no part of the view is visible, and Rect.contains()
		// excludes the right and bottom edges, unlike isPointInView().
		if ( v.getGlobalVisibleRect(rect) && rect.contains(rawX, rawY) )
			return true;
		
		return false;
	}
	
	/**
	 * 设置View的LayoutParams的Width
	 * @param v
	 * @param width
	 */
	public static void setLayoutWidth(View v, int width, boolean requestLayout){
		if ( v == null )
			throw new IllegalArgumentException("view is null!");
		
		LayoutParams params = v.getLayoutParams();
		params.width = width;
		
		if ( requestLayout )
			v.requestLayout();
	}
	
	public static void setLayoutWidth(View v, int width){
		setLayoutWidth(v, width, true);
	}
	
	/**
	 * 设置View的LayoutParams的Height
	 * @param v
	 * @param height
	 */
	public static void setLayoutHeight(View v, int height, boolean requestLayout){
		if ( v == null )
			throw new IllegalArgumentException("view is null!");
		
		LayoutParams params = v.getLayoutParams();
		params.height = height;
		
		if ( requestLayout )
			v.requestLayout();
	}

	public static void setLayoutHeight(View v, int height){
		setLayoutHeight(v, height, true);
	}
	
	/**
	 * 设置view Margin
	 * @param v
	 * @param margin
	 * @param pos	MARGIN_TOP、MARGIN_RIGHT、MARGIN_BOTTOM、MARGIN_LEFT
	 */
	public static void setMargin(View v, int margin, int pos, boolean requestLayout){
		MarginLayoutParams params = ViewUtil.getMarginLayoutParams(v);
		// A pos other than the four MARGIN_ constants changes no margin, yet the layout is still
		// requested when asked.
		switch( pos ){
		case MARGIN_TOP:
			params.topMargin = margin;
			break;
			
		case MARGIN_RIGHT:
			params.rightMargin = margin;
			break;
			
		case MARGIN_BOTTOM:
			params.bottomMargin = margin;
			break;
			
		case MARGIN_LEFT:
			params.leftMargin = margin;
			break;
		}
		
		if ( requestLayout )
			v.requestLayout();
	}

	public static void setMargin(View v, int margin, int pos){
		setMargin(v, margin, pos, true);
	}
	
	/**
	 * 得到MarginLayoutParams
	 * @param v
	 * @return MarginLayoutParams
	 */
	public static MarginLayoutParams getMarginLayoutParams(View v){
		if ( v == null )
			throw new IllegalArgumentException("view is null!");
		
		LayoutParams params = v.getLayoutParams();
		// Null params also fail this check, since instanceof is false for null.
		if ( !(params instanceof MarginLayoutParams) )
			throw new IllegalArgumentException("view's layoutparams must be MarginLayoutParams!");
		
		return (MarginLayoutParams) params;
	}
}
