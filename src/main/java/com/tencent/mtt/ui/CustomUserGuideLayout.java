/*
 * A RelativeLayout that inflates the user guide, stretches its main view to fill, and paints its
 * own background before the children. It draws a blue rounded top, a light rounded bottom strip
 * and a slanted band just above that strip. The strip's height, bottomPadding, is the padding
 * dimension plus the intrinsic height of the user_guide_i_know drawable.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;

public class CustomUserGuideLayout extends RelativeLayout
{
	private int seperatorHeight = 15;
	private Paint paint = new Paint();
	private int bottomPadding;
	public CustomUserGuideLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(0xFF5EC2F4);
		paint.setStyle(Paint.Style.FILL);
		// Inflating with a root returns that root, so child is this layout and its findViewById
		// searches the inflated content.
		View child = LayoutInflater.from(context).inflate(R.layout.user_guide, this);
		RelativeLayout.LayoutParams param = (LayoutParams) child.findViewById(R.id.user_guide_main).getLayoutParams();
		param.width = ViewGroup.LayoutParams.MATCH_PARENT;
		param.height = ViewGroup.LayoutParams.MATCH_PARENT;
		child.findViewById(R.id.user_guide_main).setLayoutParams(param);
		// The dimension replaces the initial value of 15.
		seperatorHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.user_guide_seperator_line_height);
		bottomPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.user_guide_bottom_padding_height) + context.getResources().getDrawable(R.drawable.user_guide_i_know).getIntrinsicHeight();
	}
	
	public CustomUserGuideLayout(Context context) 
	{
		this(context, null);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		int count = canvas.save();
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		
		//clip drawing range
		canvas.clipRect(new RectF(rect.left, rect.top, rect.right, rect.bottom - bottomPadding));
		paint.setColor(0xFF5EC2F4);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, 10, 10, paint);
		canvas.restoreToCount(count);
		
		count = canvas.save();
		canvas.clipRect(new RectF(rect.left, rect.bottom - bottomPadding, rect.right, rect.bottom));
		paint.setColor(0xFFF8F8F8);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, 10, 10, paint);
		canvas.restoreToCount(count);
		
		//绘制分隔线
		count = canvas.save();
		// Full width along the top of the bottom strip; its top edge slopes from 2 ×
		// seperatorHeight above the strip on the left to 1 × on the right, so with 15 px the band
		// is 30 px tall at the left and 15 px at the right.
		Path path = new Path();
		path.moveTo(rect.left, rect.bottom - bottomPadding);
		path.lineTo(rect.right, rect.bottom - bottomPadding);
		path.lineTo(rect.right, rect.bottom - bottomPadding - seperatorHeight);
		path.lineTo(rect.left, rect.bottom - bottomPadding - 2 * seperatorHeight);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0xFF7BD3FF);   
		canvas.drawPath(path, paint);
		canvas.restoreToCount(count);
		// Children are drawn last, on top of the painted background.
		super.dispatchDraw(canvas);
	}
}
