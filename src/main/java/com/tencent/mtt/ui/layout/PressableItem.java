/*
 * Turns raw touch events into press, click and long-press state for one UiComponent, and draws a
 * state-specific drawable. dispatchTouch first offers each event to the children through the base
 * class. It acts on the event itself only when no child took it and the item is touchable. A down
 * inside the bounds sets pressed and posts a long-press task on a shared Handler; a move out of
 * the bounds clears the press and removes that task. A release while pressed calls the
 * ClickListener unless longPressed has become true. drawBackground then picks the drawable from
 * the current flags.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.animation.CanvasUtils;

public class PressableItem extends UiComponent {
	
	/**
	 * Set true by every release or cancel that reaches dispatchTouch; drawBackground then uses
	 * checkedDrawable unless a higher-priority state applies.
	 */
	protected boolean checked = false;

	protected boolean pressed = false;
	
	protected boolean enabled = true;
	
	protected boolean touchable = true;
	
	private Drawable pressedDrawable;
	
	private Drawable checkedDrawable;
	
	private Drawable disabledDrawable;
	
	private ClickListener clickListener;
	
	private ViewFilter selectionChecker;
	
	/**
	 * Created once on the first down and reused; the same instance is posted and removed on
	 * sHandler, so removeCallbacks can find it.
	 */
	private WebViewCallback longPressTask;
	
	public int position;

	/**
	 * Cleared each time a long press is scheduled; while it is true, neither the release in
	 * dispatchTouch nor performClick calls the listener.
	 */
	boolean longPressed;
	
	/**
	 * One Handler shared by all items; Handler() binds to the Looper of the thread that first
	 * loads this class, so callbacks run on that thread.
	 */
	private static Handler sHandler = new Handler();

	public void setPressedDrawable(Drawable drawable) {
		pressedDrawable = drawable;
	}
	
	public void setCheckedDrawable(Drawable drawable) {
		checkedDrawable = drawable;
	}
	
	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}
	
	public void setSelectionChecker(ViewFilter filter) {
		selectionChecker = filter;
	}
	
	public void setChecked(boolean check) {
		checked = check;
	}
	
	public void setPressed(boolean press) {
		pressed = press;
	}
	
	public void setEnabled(boolean e) {
		enabled = e;
	}
	
	public void setTouchable(boolean t) {
		touchable = t;
	}
	
	/**
	 * Fades the state drawables together with the base background, so switching state during a
	 * fade does not change opacity.
	 */
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		if (pressedDrawable != null) pressedDrawable.setAlpha(alpha);
		if (checkedDrawable != null) checkedDrawable.setAlpha(alpha);
		if(disabledDrawable != null) disabledDrawable.setAlpha(alpha);
	}
	
	/**
	 * Children get the first chance; the item handles the event only if none of them returned a
	 * component. Returning this marks the item as the consumer of the event.
	 */
	public UiComponent dispatchTouch(MotionEvent e, int absX, int absY) {
		UiComponent component = super.dispatchTouch(e, absX, absY);
		
		if (component != null) return component;
		
		// An untouchable item neither presses nor clicks, but its children may still receive
		// events through the call above.
		if (!touchable) return null;
		
		boolean handled = false;
		
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handled = onTouchDown(absX, absY);
			if (handled) return this;
			break;
			
		case MotionEvent.ACTION_MOVE:
			handled = onTouchMove(absX, absY);
			if (handled) return this;
			break;
			
		case MotionEvent.ACTION_UP:
			// Only a press that survived the whole gesture clicks; a press cleared by a move out
			// of the bounds or by resetPressed is released silently.
			if (pressed) {
				if (!longPressed) performClick();
				pressed = false;
				checked = true;	
				
				handled = true;
			}
			// Runs on every release, pressed or not, so a pending long-press task never fires
			// after the finger is lifted.
			cancelLongPress();
			if (handled) return this;
			break;
			
		// Cancel clears the press and the timer but returns null, so the event is not reported as
		// consumed.
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			checked = true;	
			
			cancelLongPress();
			break;
		}
		
		return null;
	}
	
	/**
	 * Checks longPressed and the listener again, so subclasses may call it directly; a missing
	 * listener makes the click a no-op.
	 */
	protected void performClick() {
		if (!longPressed && clickListener != null) {
			clickListener.onItemClick(this);
		}
	}
	
	/**
	 * With no filter set the item is never selectable.
	 */
	public boolean isSelectable() {
		return selectionChecker != null ? selectionChecker.accept(this) : false;
	}
	
	private boolean onTouchDown(int absX, int absY) {
		// Bounds are inclusive and compared with left/top in the parent's coordinates, which the
		// parent supplies by subtracting its own offset; a down at absX == left + width still
		// counts.
		if (absX < left || absX > left + width) return false;
		if (absY < top || absY > top + height) return false;
		
		pressed = true;
		
		// Passes the tap timeout as time already elapsed, so the long-press task runs that much
		// earlier than the full long-press timeout.
		scheduleLongPress(ViewConfiguration.getTapTimeout());
		
		return true;
	}
	
	/**
	 * Returns true only for the move that leaves the bounds and cancels the press; moves that stay
	 * inside return false and are not consumed.
	 */
	private boolean onTouchMove(int absX, int absY) {
		if (!pressed) return false;
		
		if (absX < left || absX > left + width) {
			pressed = false;
			cancelLongPress();
			return true;
		}
		
		if (absY < top || absY > top + height) {
			pressed = false;
			cancelLongPress();
			return true;
		}
		
		return false;
	}
	
	protected void drawBackground(Canvas canvas, Paint paint, int absX, int absY) {
		if(this.backgroundColor != -100)
		{
			paint.setColor(this.backgroundColor);
			CanvasUtils.drawBounds(canvas, paint, new Frame(absX, absY, width, height), true);
		}
		Drawable drawable = background;
		
		// Later checks override earlier ones, giving the priority disabled (untouchable) over
		// pressed over checked over the plain background.
		if (checked && checkedDrawable != null) {
			drawable = checkedDrawable;
		}
		
		if (pressed && pressedDrawable != null) {
			drawable = pressedDrawable;
		}
		if(!touchable && disabledDrawable != null)
			drawable = disabledDrawable;
		
		if (drawable != null) {
			// The drawable is sized to the item and the canvas is moved to absX/absY, so the
			// drawable paints at its own origin.
			drawable.setBounds(0, 0, width, height);
			canvas.save();
			canvas.translate(absX, absY);
			drawable.draw(canvas);
			canvas.restore();
		}
	}
	
	public void resetPressed()
	{
		pressed = false;
	}
	
	public void postCallback(Runnable r, long delay) {
		if (r != null) {
			sHandler.postDelayed(r, delay);
		}
	}
	
	public void cancelCallback(Runnable r) {
		if (r != null) {
			sHandler.removeCallbacks(r);
		}
	}
	
	/**
	 * Delay is long-press timeout minus elapsed; for example, with a 500 ms long-press timeout and
	 * a 100 ms tap timeout the task is posted 400 ms after the down.
	 */
	private void scheduleLongPress(int elapsed) {
		longPressed = false;
		
		if (longPressTask == null) {
			longPressTask = new WebViewCallback(this);
		}
		
		int timeout = ViewConfiguration.getLongPressTimeout();
		
		postCallback(longPressTask, timeout - elapsed);
	}
	private void cancelLongPress() {   
		if (longPressTask != null) {
			cancelCallback(longPressTask);
		}
	}
}
