/*
 * Holds one tile's geometry, animation and drawing state. Its position eases toward a target over
 * about 30 steps, its scale decays back to 1, it can sway back and forth, it can step through a
 * loading animation, and its bitmap is stretched to the tile size. Nothing changes on its own:
 * position, scale, sway and loading frame move only when updateAnimation, updateRotation and
 * updateLoading are called, and onDraw draws whatever state they leave. The paint is static, so
 * its alpha is shared by every instance. isIndexChanged compares the new snapshot index with the
 * saved one.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.international.mtt.R;

import java.util.Random;

public class FastLinkItemBase {
	
	/**
	 * Static, so its alpha is shared by every tile.
	 */
	private static Paint paint = new Paint();
	protected Context context;
	// 图片索引
	private int oldIndex;
	private int newIndex;
	/**
	 * setNewIndex sets this too, so isIndexChanged stays false until setSavedIndex alone changes
	 * it.
	 */
	private int savedIndex;
	
	// 坐标，步进值，目标坐标及更新坐标
	protected int left, top;
	protected int width, height;
	protected int targetX, targetY;
	protected int pivotX, pivotY;
	/**
	 * Per-update movement worked out by animateTo.
	 */
	private int stepX, stepY;
	
	// 是否选中、旋转角，矩阵，放缩因子及步进值
	private boolean selected = false;
	private float rotation = 0;
	private Matrix matrix = new Matrix();
	private float scale = 1;
	/**
	 * Amount taken off scale on each updateAnimation call.
	 */
	private float scaleStep = 0;
	/**
	 * Bitmap-to-tile stretch factors from updateScale.
	 */
	private float scaleX = 1, scaleY = 1;

	// 是否处于加载中，是否处于抖动状态，是否处于聚焦中
	private boolean loading = false;
	private boolean rotating = false;
	private boolean focused = false;
	protected boolean hidden = false;
	
	// 捕获矩形图片，及当前帧，起始时间，动画延迟时间
	private Bitmap bitmap, overlayBitmap = null;
	private AnimationDrawable loadingAnimation;
	private Drawable loadingBackground, selectedDrawable;
	private int frame = 0;
	private long startTime = 0;
	/**
	 * Wait before moving, in the same units as the time passed to updateAnimation.
	 */
	private int delay = 0;
	
	// 是否有效，是否被删除
	private boolean enabled = true;
	private boolean removed = false;
	
	// 旋转步进值，随机变量
	private float rotationStepF = .5f;
	private static float maxRotation = 2f;
	private static Random random = new Random();
	/**
	 * Number of steps a move or scale change is spread over.
	 */
	private static int animSpeed = 30;
	

	static {
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(16f);
	}
	
	public FastLinkItemBase(Context context) {
		this.context = context;
		selectedDrawable = context.getResources().getDrawable(R.drawable.fast_link_item_selected);
	}

	/**
	 * 设置/获取捕获图片旧索引
	 */
	public void setOldIndex(int index) {
		oldIndex = index;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	/**
	 * 设置/获取捕获图片新索引
	 */
	public void setNewIndex(int index) {
		newIndex = index;
		savedIndex = index;
	}
	
	public int getNewIndex() {
		return newIndex;
	}
	
	public int getSavedIndex() {
		return savedIndex;
	}
	
	public void setSavedIndex(int index) {
		savedIndex = index;
	}
	
	/**
	 * 获取当前坐标、目标坐标、起始坐标、结束坐标、宽度和高度
	 */
	public int getLeft() {
		return left;
	}

	public int getRight() {
		return left + width;
	}
	
	public int getTargetX() {
		return targetX;
	}

	public int getTargetY() {
		return targetY;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return top + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * 设置/获取旋转中心位置
	 */
	public int getPivotX() {
		return pivotX;
	}

	public int getPivotY() {
		return pivotY;
	}

	public void setPivot(int x, int y) {
		pivotX = x;
		pivotY = y;
	}

	/**
	 * 判断捕获是否有效
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 判断捕获是否被删除
	 */
	public boolean isRemoved() {
		return removed;
	}

	/**
	 * 设置捕获被删除
	 */
	public void markRemoved() {
		removed = true;
	}

	/**
	 * 设置捕获选中状态
	 */
	public void setSelected(boolean select) {
		selected = select;
	}

	/**
	 * 判断捕获是否选中
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 设置/获取缩放系数
	 */
	public void setScale(float scale) {
		this.scale = scale;
		// Example: scale 1.3 gives step 0.01, back to 1 after about 30 updates; scale 1 gives step
		// 0.
		this.scaleStep = (this.scale - 1) / animSpeed;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * 设置旋转角度，旋转矩阵
	 */
	public void setRotation(float value) {
		rotation = value;
		// Rotates about the origin, unlike updateRotation, which turns about the bitmap centre.
		matrix.setRotate(rotation);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public float getDisplayScale() {
		return scale;
	}

	public boolean contains(int x, int y) {
		return hitTest(x, y, 0, 0);
	}
	
	public boolean hitTest(int x, int y, int tolerance_x, int tolerance_y) {
		// Tolerance is split over both sides; left and top edges are exclusive, right and bottom
		// inclusive.
		return x > left - tolerance_x/2 && x <= left + width + tolerance_x/2 && y > top - tolerance_y/2
				&& y <= top + height + tolerance_y/2;
	}
	
	/**
	 * 设置捕获位置
	 */
	public void setLocation(int x, int y) {
		// Jumps without animating: target equals position, so updateAnimation reports arrival at
		// once.
		left = x;
		top = y;
		targetX = x;
		targetY = y;
		startTime = 0;
		delay = 0;
	}
	
	public void offsetBy(int x, int y) {
		left += x;
		top += y;
	}

	/**
	 * 设置捕获宽度高度
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		updateScale();
	}

	private void updateScale() {
		if (bitmap != null) {
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			// Example: a 100x80 bitmap in a 200x160 tile gives 2 and 2; a zero size gives 1 and 1.
			// Without a bitmap the old factors stay.
			if (width != 0 && height != 0) {
				if (width == w && height == h) {
					scaleX = 1.0f;
					scaleY = 1.0f;
				} else {
					scaleX = (float) width / w;
					scaleY = (float) height / h;
				}
			} else {
				scaleX = 1.0f;
				scaleY = 1.0f;
			}
		}
	}

	/**
	 * 初始化移动速度，目标位置及步进值
	 */
	public void animateTo(int x, int y, int d) {
		targetX = x;
		targetY = y;
		if (x == left && y == top) {
			stepX = stepY = 0;
			delay = 0;
		} else {
			int n = animSpeed;
			stepX = (x - left) / n;
			stepY = (y - top) / n;
			// Adds half the tile size over 30 steps in the direction of travel, e.g. 0 to 300 with
			// width 150 gives 10 + 2 = 12 per step, clamped on the 25th update.
			stepX += x - left > 0 ? width / 2 / n : -(width / 2) / n;
			// An axis with no distance still gets a negative step here; the clamp in
			// updateAnimation puts it straight back on target.
			stepY += y - top > 0 ? height / 2 / n : -(height / 2) / n;
			delay = d;
			startTime = 0;
		}
	}

	/**
	 * 更新位置
	 */
	public boolean updateAnimation(long time) {
		// Eases scale toward 1 and clamps so it never passes 1.
		if (scale != 1 && scaleStep != 0) {
			scale -= scaleStep;
			if ((scaleStep > 0 && scale < 1) || (scaleStep < 0 && scale > 1))
				scale = 1;
		}

		// True when there is nothing to move or the target is reached.
		if (stepX == 0 && stepY == 0 || left == targetX && top == targetY)
			return true;
		else {
			// The delay counts from the first update after startTime was cleared, and setLocation
			// or animateTo clears it.
			if (startTime == 0)
				startTime = time;
			if (time - startTime < delay)
				return false;
			left += stepX;
			top += stepY;
			// A step that passes the target stops on it.
			if ((stepX > 0 && left >= targetX) || (stepX < 0 && left <= targetX))
				left = targetX;
			if ((stepY > 0 && top >= targetY) || (stepY < 0 && top <= targetY))
				top = targetY;
			if (left == targetX && top == targetY) {
				return true;
			} else
				return false;
		}
	}

	/**
		 * 绘制捕获
		 */
	public void onDraw(Canvas canvas) {
		int saveCount = canvas.save();
		// While loading, the background and the current frame replace any bitmap; the frame is a
		// third of the tile, centred.
		if (loading && loadingAnimation != null) {
			if (loadingBackground == null) {
				loadingBackground = context.getResources().getDrawable(R.drawable.fast_link_item_loading_bg);
				// Bounds are set once, on the first loading draw.
				loadingBackground.setBounds(0, 0, width, height);
			}
			loadingBackground.draw(canvas);
			Drawable d = loadingAnimation.getCurrent();
			int w = width / 3, h = height / 3;
			canvas.translate((width - w) / 2, (height - h) / 2);
			d.setBounds(0, 0, w, h);
			d.draw(canvas);
		} else {
			if (overlayBitmap != null) {
				float w = width * scale, h = height * scale;
				float tx = (width - w) / 2, ty = (height - h) /2;
				canvas.translate(tx, ty);
				canvas.scale(scale, scale);
				// After scaling about the tile centre, the overlay turns about its own centre.
				canvas.rotate(rotation, overlayBitmap.getWidth()/2, overlayBitmap.getHeight()/2);
				int alpha = paint.getAlpha();
				// The overlay is drawn fully opaque whatever the shared alpha; the old alpha is
				// put back after.
				paint.setAlpha(0xFF);
				canvas.drawBitmap(overlayBitmap, 0, 0, paint);
				paint.setAlpha(alpha);
			} else if (bitmap != null) {
				if (scale != 1) {
					float w = width * scale, h = height * scale;
					float tx = (width - w) / 2, ty = (height - h) /2;
					canvas.translate(tx, ty);
					// Combines the fit-to-tile stretch with the display scale about the tile
					// centre.
					canvas.scale(scaleX * scale, scaleY * scale);
				} else {
					canvas.scale(scaleX, scaleY);
				}
				canvas.drawBitmap(bitmap, matrix, paint);
			}
			
			if (focused) {
				if (selectedDrawable != null) {
					// Drops the bitmap transforms so the focus frame covers the tile's plain
					// bounds.
					canvas.restoreToCount(saveCount);
					selectedDrawable.setBounds(0, 0, width, height);
					selectedDrawable.draw(canvas);
				}
			}
			
		}
		canvas.restoreToCount(saveCount);
	}
	
	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}
	
	protected void drawOverlay(Canvas canvas) {}
	
	public void clearOverlay() {
		if (overlayBitmap != null && !overlayBitmap.isRecycled())
			overlayBitmap.recycle();
		overlayBitmap = null;
	}

	/**
	 * 获取捕获位图
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 设置捕获位图
	 */
	public void setBitmap(Bitmap bitmap) {
		// updateScale runs only when the bitmap really changes.
		if (this.bitmap != bitmap) {
			this.bitmap = bitmap;
			updateScale();
		}
	}

	/**
	 * 释放捕获位图
	 */
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * 选中捕获
	 */
	public void select() {
		focused = true;
	}

	/**
	 * 反选
	 */
	public void deselect() {
		focused = false;
	}

	/**
	 * 单击
	 */
	public void onClick() {

	}

	/**
	 * 长按
	 */
	public void onLongClick() {

	}

	/**
	 * 判断捕获是否处于加载状态
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * 开始加载状态
	 */
	public void startLoading() {
		// A repeat call while loading keeps the current frame.
		if (!loading) {
			if (loadingAnimation == null)
				loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(
						R.drawable.loading);
			loading = true;
			frame = 0;
		}
	}

	/**
	 * 往前跳转一帧
	 */
	public void updateLoading() {
		if (loading && loadingAnimation != null) {
			// Wraps to the first frame after the last.
			if (frame > loadingAnimation.getNumberOfFrames() - 1)
				frame = 0;
			loadingAnimation.selectDrawable(frame);
			loadingAnimation.getDuration(frame);
			frame++;
		}
	}

	/**
	 * 停止加载状态
	 */
	public void stopLoading() {
		loading = false;
		frame = 0;
	}

	/**
	 * 开始抖动效果
	 */
	public void startRotating() {
		rotating = true;
		// Java's remainder keeps the dividend's sign, so the start is -1, 0 or 1 degree; the
		// matrix waits for updateRotation.
		rotation = random.nextInt() % (int) maxRotation;
	}
	
	/**
	 * 停止抖动效果
	 */
	public void stopRotating() {
		setRotation(0f);
		rotating = false;
	}
	
	/**
	 * 更新抖动效果
	 */
	public void updateRotation() {
		if (rotating) {
			rotation += rotationStepF;
			// Bounces inside the bounds: 1.5 plus 0.5 reaches 2, flips the step and goes back to
			// 1.5.
			if (rotation >= maxRotation || rotation <= -maxRotation) {
				rotationStepF = -rotationStepF;
				rotation += rotationStepF;
			}
			// Pivot is the bitmap centre in bitmap pixels, or the tile centre when there is no
			// bitmap.
			matrix.setRotate(rotation, bitmap != null ? bitmap.getWidth() / 2 : width / 2,
					bitmap != null ? bitmap.getHeight() / 2 : height / 2);
		}
	}
	
	/**
	 * 判断捕获图片是否已经更改
	 */
	public boolean isIndexChanged() {
		return newIndex != savedIndex;
	}

	/**
	 * 设置/获取捕获透明度
	 */
	public int getAlpha() {
		// Shared by all tiles because paint is static.
		return paint.getAlpha();
	}
	
	public void setAlpha(int value) {
		paint.setAlpha(value);
	}

	void applyAlpha(int value) {
		paint.setAlpha(value);
		// Also fades this tile's focus frame.
		if (selectedDrawable != null)
			selectedDrawable.setAlpha(value);
	}
	
}
