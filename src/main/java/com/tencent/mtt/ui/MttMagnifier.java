/*
 * Shows a bitmap in a magnifier frame placed above a point inside a target view. The constructor
 * inflates an overlay layer into the target's parent with the target's layout params, so the layer
 * covers the same area, and hides it. showAt positions the frame and passes it the source bitmap
 * and point; hide sets the layer back to GONE.
 */
package com.tencent.mtt.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.tencent.international.mtt.R;

public class MttMagnifier{
    private AbsoluteLayout.LayoutParams frameParams;
    private MagnifierFrameView frameView;
    private View layerView;
    private ViewGroup parentView;
    /**
     * Static, so every construction overwrites it with the dimension resource.
     */
    private static int posAdjustH = 10;
    
    public MttMagnifier(View targetView){
        if(targetView.getParent() == null)
           throw new RuntimeException("The magnifier target view must has parent first!");
        parentView =  (ViewGroup)targetView.getParent();
        layerView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.magnifier_layer,null);
        parentView.addView(layerView, targetView.getLayoutParams());
        frameView = (MagnifierFrameView)layerView.findViewById(R.id.magnifier_frame);
        frameParams = (AbsoluteLayout.LayoutParams)frameView.getLayoutParams();
        layerView.setVisibility(View.GONE);
        posAdjustH = targetView.getContext().getResources().getDimensionPixelSize(R.dimen.magnifier_pos_adjust_h);
    }
    
    public void showAt(Bitmap bitmap, Point pos){
        if(bitmap == null || pos==null)
           return;
        // An INVISIBLE layer stays invisible; only a GONE or VISIBLE layer ends up VISIBLE.
        if(layerView.getVisibility() != View.INVISIBLE)
            layerView.setVisibility(View.VISIBLE);
        frameParams.width = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
        frameParams.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
        // The frame is offset left by centerX and placed above the point: pos (200, 300) with
        // centerX 50, magnifierHeight 100 and posAdjustH 10 gives x 150, y 190.
        frameParams.x = pos.x - MagnifierFrameView.centerX;
        frameParams.y = pos.y - MagnifierFrameView.magnifierHeight -posAdjustH;
        frameView.setSource(bitmap, pos);
        frameView.requestLayout();
        frameView.invalidate();
    }
    
    public void hide(){
        layerView.setVisibility(View.GONE);
    }
}
