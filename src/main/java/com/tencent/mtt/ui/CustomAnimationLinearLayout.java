/*
 * A LinearLayout that can draw its children through an Animation's transformation matrix, applied
 * in dispatchDraw.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CustomAnimationLinearLayout extends LinearLayout
{
	private Animation		animation;
	private Transformation	transformation	= new Transformation();

	public CustomAnimationLinearLayout(Context context)
	{
		this(context, null);
	}

	public CustomAnimationLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		if (animation != null)
		{
			// Initialized lazily with this view's size as both its own size and its parent size,
			// so relative values resolve against the current width and height.
			if (!animation.isInitialized())
			{
				animation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
			}
			// While this returns true, each frame concatenates the matrix, draws the children,
			// restores the canvas and invalidates for the next frame; once it ends, one plain draw
			// is done and the animation is dropped.
			if (animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation))
			{
				int save = canvas.save();
				canvas.concat(transformation.getMatrix());
				super.dispatchDraw(canvas);
				canvas.restoreToCount(save);
				invalidate();
			}
			else
			{
				super.dispatchDraw(canvas);
				animation = null;
			}
		}
		else
		{
			super.dispatchDraw(canvas);
		}
	}

}
