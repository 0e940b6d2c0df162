/*
 * Steps a point from a start to an end position one frame at a time, with frames assumed 20 ms
 * apart. start sets the frame count, setRange sets the endpoints, and each step call advances the
 * position either by a fixed capped step (ease) or by 3/5 of the remaining distance (decay).
 * isDone compares the frames stepped with the frame count; begin and end notify the listener.
 */
package com.tencent.mtt.ui.animation;

public class Tween {

	
	 private AnimationListener listener;
	 
	 public int value;

	 // 0: ease, 1: decay
	 private byte mode = 0;
	 
	 /**
	  * Frames stepped since start or begin; step increments it and isDone compares it with
	  * totalFrames.
	  */
	 private int elapsed = 0;
	 private int totalFrames = 0;
	 private boolean finished;
	 private int duration;
	 
	 private int startX, endX, currentX, deltaX;
	 private int startY, endY, currentY, deltaY;
	 /**
	  * -1 means the step is not computed yet: setRange resets it and the next stepEase computes it.
	  */
	 private int velocityX = -1, velocityY = -1;
	 
	 public void setMode(byte mode) {
	     this.mode = mode;
	 }
	 
	 public void setListener(AnimationListener l) {
	     this.listener = l;
	 }

	 public void start(int duration) {
		 elapsed = 0;
		 this.duration = duration;
		 // The frame count is rounded up, so a 50 ms duration gives 2 frames plus a remainder,
		 // hence 3. Ease mode divides by this count, so start must run with a positive duration
		 // before stepping.
		 this.totalFrames = this.duration / 20; //每20ms一帧，计算动画总共需要多少帧
		 if (this.duration % 20 != 0) totalFrames++;
		 finished = false;
	 }
	 
	 public boolean isFinished() {
	     return finished;
	 }

	 public void setRange(int startX, int startY, int endX, int endY) {
	     this.startX = startX;
	     this.startY = startY;
	     this.currentX = this.startX;
	     this.currentY = this.startY;
	     this.endX = endX;
	     this.endY = endY;
	     this.deltaX = this.endX - this.startX;
	     this.deltaY = this.endY - this.startY;
	     this.velocityX = this.velocityY = -1;
	 }
	 
	 /**
	  * Call setRange and start first; the mode picks which rule moves currentX and currentY.
	  */
	 public void step() {
		 elapsed++; //每一帧，elapsed递增，用于记录当前这是第几帧
	     switch (mode) {
	     case 0: stepEase(); break;
	     case 1: stepDecay(); break;
	     }
	 }
	 
	 private void stepEase() {
		 if (velocityX == -1) { //计算步长,deltaX代表X坐标的距离，totalFrames是总的帧数，velocityX为帧间隔的步长
	         // The step truncates toward zero, then rounds away from zero if there is a remainder,
	         // and computeStep caps the last one. A delta of 100 over 3 frames gives 34, 68, 100.
	         velocityX = (deltaX / totalFrames);
	         if (deltaX % totalFrames != 0) { 
	             if (deltaX > 0)
	                 velocityX ++;
	             else
	                 velocityX --;
	         }
	     }
	     currentX += computeStep(startX, endX, currentX, velocityX);//根据当前坐标算出新的坐标
	    
	     
	     if (velocityY == -1) {
	         velocityY = (deltaY / totalFrames);
	         if (deltaY % totalFrames != 0) { 
	             if (deltaY > 0)
	                 velocityY ++;
	             else
	                 velocityY --;
	         }
	     }
	     currentY += computeStep(startY, endY, currentY, velocityY);
	     
	 
	 }
	 
	 /**
	  * Each call moves by 3/5 of the remaining distance and keeps 2/5, using integer division: a
	  * distance of 100 moves 60, then 24, then 9, and stops once the remainder truncates to 0.
	  * This overwrites deltaX and deltaY, so setRange must run again before a new range.
	  */
	 private void stepDecay() {
	     currentX += deltaX * 3 / 5;
	     deltaX = deltaX * 2 / 5;
	     
	     currentY += deltaY * 3 / 5;
	     deltaY = deltaY * 2 / 5;
	 }
	 
	 /**
	  * Shortens the step so the position never passes the end edge in either direction; 90 plus a
	  * step of 34 toward an end of 100 becomes 10.
	  */
	 private int computeStep(int startEdge, int endEdge, int computedEdge, int delta) {
		 if (startEdge > endEdge) {//right to left
	         if (computedEdge + delta < endEdge)
	             delta = endEdge - computedEdge;
	     } else if (startEdge < endEdge) {//left to right
	         if (computedEdge + delta > endEdge)
	             delta = endEdge - computedEdge;
		 }
		 // When start equals end, no direction applies and the step comes back unchanged.
		 return delta;
	 }

	 public int getCurrentX() {
	     return currentX;
	 }
	 
	 public int getCurrentY() {
	     return currentY;
	 }

	 
	 public void begin() {
	     elapsed = 0;       // initialize animation
	     finished = true;
	     
	     if (listener != null) {
	         listener.onAnimationStart(this);
	     }
	 }
	 
	 public void end() {
	     if (listener != null) {//动画结束时，调用监听函数
	         listener.onAnimationEnd(this);
	     }
	     finished = false;
	 }
	 
	 /**
	  * is this tween done?
	  */
	 public boolean isDone() {
	     // Only elapsed is checked, so in decay mode the position may still be moving when this
	     // returns true.
	     return (elapsed >= totalFrames);
	 }
}
