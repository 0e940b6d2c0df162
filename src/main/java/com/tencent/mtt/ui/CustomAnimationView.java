/*
 * A plain View that plays a one-shot Animation on itself by transforming the canvas in draw;
 * playAnimation starts it.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class CustomAnimationView extends View
{
	private Animation		animation;
	private Transformation	transformation	= new Transformation();
	
	public CustomAnimationView(Context context)
	{
		this(context, null);
	}

	public CustomAnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CustomAnimationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Replaces any animation already running, resets and starts it, and invalidates so the first
	 * frame is drawn.
	 */
	public void playAnimation(Animation anim)
	{
		this.animation = anim;
		this.animation.reset();
		this.animation.start();
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		if (animation != null)
		{
			if (!animation.isInitialized())
			{
				// Initialized with this view's width and height as both its own and its parent's
				// size.
				animation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
			}
			// Each frame re-invalidates while the animation runs; the last frame draws
			// untransformed and clears the animation, so later draws take the plain path.
			if (animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation))
			{
				int save = canvas.save();
				canvas.concat(transformation.getMatrix());
				super.draw(canvas);
				canvas.restoreToCount(save);
				invalidate();
			}
			else
			{
				super.draw(canvas);
				animation = null;
			}
		}
		else
		{
			super.draw(canvas);
		}
	}
	
}
