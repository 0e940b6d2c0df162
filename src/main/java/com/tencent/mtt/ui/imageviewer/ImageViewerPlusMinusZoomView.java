/*
 * Shows one drawable on black and lets the user pan it by dragging and zoom it by pinching or with
 * the platform zoom buttons. Zoom is stored as zoomScale, a step value from -3 to 3 that
 * getCurrentScale maps to a drawing factor from 1/4 to 4 and setScale maps back. offsetX and
 * offsetY are how far the scaled image is scrolled; clampOffsets bounds them or centers an axis
 * that fits. onDraw records the view-center focus that zoom steps keep in place, and the first
 * draw after init fits the image to the view.
 */
package com.tencent.mtt.ui.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.tencent.mtt.ui.VersionedGestureDetector;

public class ImageViewerPlusMinusZoomView extends View implements VersionedGestureDetector.OnGestureListener {
    private float maxZoom;
    private float minZoom;
    private float zoomStep;
    private float zoomScale;
    ZoomButtonsController zoomButtons;
    private VersionedGestureDetector gestureDetector;
    /**
     * Field initializers run before the constructor body, so this is already set when init hands
     * it to the zoom buttons.
     */
    private ZoomButtonsController.OnZoomListener zoomListener = new PlusMinusZoomListener(this);
    private Drawable image;
    private int imageWidth;
    private int imageHeight;
    private int offsetX;
    private int offsetY;
    /**
     * True from init until the first draw with an image, which fits the image once;
     * setImageDrawable does not set it again.
     */
    private boolean needsFit;
    private float touchDownX;
    private float touchDownY;

    /**
     * Position of the view center relative to the scaled image, stored on each draw and read by
     * zoom steps to keep that point under the center.
     */
    private float focusRatioX;
    private float focusRatioY;

    public ImageViewerPlusMinusZoomView(Context context) {
        this(context, null);
    }

    public ImageViewerPlusMinusZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewerPlusMinusZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.gestureDetector = VersionedGestureDetector.create(getContext(), this);
        this.zoomScale = 0;
        this.maxZoom = 3;
        this.minZoom = -3;
        this.zoomStep = 1.0f;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.getZoomButtons();
        this.needsFit = true;

        touchDownX = 0;
        touchDownY = 0;
    }

    /**
     * The drawable must not be null; offsets return to 0 but zoomScale is kept.
     */
    public void setImageDrawable(Drawable drawable) {
        this.image = drawable;
        this.imageWidth = this.image.getIntrinsicWidth();
        this.imageHeight = this.image.getIntrinsicHeight();

        this.offsetX = 0;
        this.offsetY = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(0xff000000);
		if (this.image != null) {
            if (needsFit) {
                float scale = getFitScale();
                // A fit below 1 is used as is; above 1 it is lowered by 0.05 so the image ends
                // slightly smaller than the view, e.g. 2.0 becomes 1.95, which is zoomScale 0.95.
                if (scale != 1.0f) {
                    if (scale > 1.0f) {
                        scale -= 0.05f;
                    }
                    this.setScale(scale);
                }
                clampOffsets(this.getWidth(), this.getHeight(), false);

                if (zoomButtons != null) {
                    if (!zoomButtons.isVisible()) {
                        zoomButtons.setVisible(true);
                    }
                }

                needsFit = false;
            }

            float scale = getCurrentScale();
            int scaledWidth = (int)(imageWidth * scale);
            int scaledHeight = (int)(imageHeight * scale);

            // -(offsetX + half the view) is minus the image coordinate under the view center;
            // dividing by the scaled size makes it scale-independent, e.g. offsetX 200 in a 400 px
            // view over an 800 px image gives -400 / 800 = -0.5.
            int WCenter = -offsetX - this.getWidth() / 2;
            int HCenter = -offsetY - this.getHeight() / 2 ;

            this.focusRatioX = WCenter / (float)scaledWidth;
            this.focusRatioY = HCenter / (float)scaledHeight;

            this.image.setBounds(-offsetX, -offsetY, -offsetX + scaledWidth, -offsetY + scaledHeight);
            this.image.draw(canvas);
		} 
	}

    public float getFitScale() {
        // Takes the smaller ratio so the whole image fits; it needs a laid-out view and a non-zero
        // image size.
        float wScale = (float)this.getWidth() / (float)imageWidth;
        float hScale = (float)this.getHeight() / (float)imageHeight;
        return wScale < hScale ? wScale : hScale;
    }

    public void scrollBy(float dx, float dy) {
        this.offsetX = (int) (this.offsetX + dx);
        this.offsetY = (int) (this.offsetY + dy);
        this.clampOffsets(this.getWidth(), this.getHeight(), false);
        this.postInvalidate();
    }

    /**
     * An axis where the scaled image is no larger than the view is always centered: 300 px in 480
     * px gives maxDx -180 and offsetX -90, drawn at 90..390. Otherwise useFouce puts the stored
     * focus back under the center without bounding, e.g. focus -0.5 on a 1600 px image in 400 px
     * gives -200 + 800 = 600; without it the offset is kept within 0..maxDx.
     */
    public void clampOffsets(int width, int height, boolean useFouce) {
        float scale = getCurrentScale();
        int scaledWidth = (int)(imageWidth * scale);
        int scaledHeight = (int)(imageHeight * scale);
        int maxDx = scaledWidth - width;
        int maxDy = scaledHeight - height;

        if (maxDx > 0) {
            if (useFouce) {
                offsetX = -(width / 2) - (int)(scaledWidth * focusRatioX);
            } else if (this.offsetX > maxDx) {
                this.offsetX = maxDx;
            } else if (this.offsetX < 0) {
                this.offsetX = 0;
            }
        } else {
            offsetX = maxDx / 2;
        }

        if (maxDy > 0) {
            if (useFouce) {
                offsetY = -(height / 2) - (int)(scaledHeight * focusRatioY);
            } else if (this.offsetY > maxDy) {
                this.offsetY = maxDy;
            } else if (this.offsetY < 0) {
                this.offsetY = 0;
            }
        } else this.offsetY = maxDy / 2;
    }

    @Override
    public void onDetachedFromWindow() {
        if (zoomButtons != null) {
            zoomButtons.setVisible(false);
        }
        super.onDetachedFromWindow();
    }

    public ZoomButtonsController getZoomButtons() {
        if (zoomButtons == null) {
            zoomButtons = new ZoomButtonsController(this);
            zoomButtons.setOnZoomListener(this.zoomListener);
            zoomButtons.setAutoDismissed(true);
            zoomButtons.setFocusable(false);
            zoomButtons.setZoomSpeed(0);
        }
        return zoomButtons;
    }

    /**
     * Zoom in stays enabled only while one more step stays strictly below maxZoom, and zoom out
     * likewise above minZoom, so at zoomScale 2 zoom in is already off; with both off the controls
     * are hidden until onVisibilityChanged shows them.
     */
    final void updateZoomControls() {
        if (this.zoomButtons != null) {
            boolean canZoomIn = (this.zoomScale + this.zoomStep) < this.maxZoom;
            boolean canZoomOut = (this.zoomScale - this.zoomStep) > this.minZoom;
            if (!canZoomIn && !canZoomOut) {
                this.zoomButtons.getZoomControls().setVisibility(View.GONE);
                return;
            }
            this.zoomButtons.setZoomInEnabled(canZoomIn);
            this.zoomButtons.setZoomOutEnabled(canZoomOut);
        }
    }

    public boolean zoomIn() {
        if (this.zoomScale >= this.maxZoom) {
            return false;
        }

        // A step that overshoots maxZoom is undone, e.g. 2.5 would become 3.5 and goes back to
        // 2.5, yet the method still returns true.
        this.zoomScale += this.zoomStep;
        if (this.zoomScale > this.maxZoom) {
            this.zoomScale -= this.zoomStep;
        }
        clampOffsets(this.getWidth(), this.getHeight(), true);
        this.postInvalidate();
        return true;
    }

    public boolean zoomOut() {
        if (this.zoomScale <= this.minZoom) {
            return false;
        }

        this.zoomScale -= this.zoomStep;
        if (this.zoomScale < this.minZoom) {
            this.zoomScale += this.zoomStep;
        }
        clampOffsets(this.getWidth(), this.getHeight(), true);
        this.postInvalidate();
        return true;
    }

    /**
     * Positive steps add to 1 (zoomScale 1 gives 2, 3 gives 4) and negative steps divide (-1 gives
     * 1/2, -3 gives 1/4); both sides meet at 1 when zoomScale is 0.
     */
    private float getCurrentScale() {
        if (zoomScale == 0) {
            return 1.0f;
        } else if (zoomScale > 0) {
            float scale = zoomScale + zoomStep;
            return scale;
        } else if (zoomScale < 0) {
            float scale = zoomScale;
            return (1f / (-scale + zoomStep));
        }
        return 1.0f;
    }

    /**
     * Inverse of getCurrentScale: scale 2 gives zoomScale 1 and 0.5 gives 1 - 2 = -1; a scale of
     * zero or below leaves zoomScale unchanged.
     */
    private void setScale(float scale) {
        if (scale == 1.0f) {
            zoomScale = 0.0f;
        } else if (scale > 0 && scale < 1.0f) {
            zoomScale = zoomStep - (1f / scale);
        } else if (scale > 1.0f) {
            zoomScale = scale - zoomStep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: this.onTouchDown (event);
										break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: this.onTouchUp (event); 
									break;
		default : break;
		} 
		
        // Every event still reaches the gesture detector, and its result is what this method
        // returns.
        return gestureDetector.onTouchEvent(event);
    }
    
    public boolean onTouchDown(MotionEvent event) {
    	touchDownX = event.getX ();
		touchDownY = event.getY ();
		return true;
    }
    
    public boolean onTouchUp(MotionEvent event) {
    	float currentX = event.getX ();
		float currentY = event.getY ();
		
		// A press that ends within 30 px of where it started on both axes counts as a tap and
		// shows the zoom buttons.
		if (Math.abs (currentX - touchDownX) < 30
			&& Math.abs (currentY - touchDownY) < 30) {
			
			if (zoomButtons != null) {
				if (!zoomButtons.isVisible()) {
					zoomButtons.setVisible(true);
				}
			}
		}
		return true;
    }
    
    @Override
    public void onDrag(float dx, float dy) {
        // Deltas are negated because the offsets grow as the image moves left or up.
        this.scrollBy(-dx, -dy);
    }

    @Override
    public void onScale(float scale) {
        // The pinch factor multiplies the current drawing scale, and the result is bounded to
        // zoomScale -3..3, i.e. a factor of 1/4 to 4.
        scale = getCurrentScale() * scale;
        this.setScale(scale);
        if (this.zoomScale > this.maxZoom) {
            this.zoomScale = this.maxZoom;
        }
        if (this.zoomScale < this.minZoom) {
            this.zoomScale = this.minZoom;
        }
        clampOffsets(this.getWidth(), this.getHeight(), true);
        this.postInvalidate();
        this.updateZoomControls();
    }
}
