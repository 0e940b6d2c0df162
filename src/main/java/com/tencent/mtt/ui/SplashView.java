/*
 * Shows a splash screen: inflates its layout, stretches the background to fill, and shows a splash
 * image cached by BrokerSession when one decodes. Such an image is scaled to fit the screen, the
 * color of its top-left corner fills the background, and its splashType sets the fade duration in
 * seconds. The view also drives the engine's SplashInitializer: init posts start, and each draw
 * posts startDelayed with the current fade duration. That duration is 200 ms unless an image
 * replaced it.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.session.BrokerSession;

public class SplashView extends RelativeLayout{
	
	private Context context;
	
	private long fadeDuration = 200;

	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	public SplashView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	public SplashView(Context context) {
		this(context,null);
	}
	
	// 初始化view --> 通过LayoutInflater 填充
	private void init(Context context){
		this.context = context; 
		// 是否允许ondraw 方法执行
		setWillNotDraw(false);
		// 设置view 的显示位置
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.splash_layout, this);
		
		// 设定splash_img 已经splash_Bg 的布局
		View bg = findViewById(R.id.splash_bg);
		LayoutParams params = (LayoutParams) bg.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		bg.setLayoutParams(params);
		ImageView img = (ImageView) findViewById(R.id.splash_img);
		
		// 获取显示器密度和宽高
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Both branches use FIT_XY. On a 480x800 screen at density 1 the image is also stretched
		// to fill the parent.
		if (metrics.widthPixels == 480 && metrics.heightPixels == 800
				&& metrics.density == 1) {
			LayoutParams imgParams = (LayoutParams) img.getLayoutParams();
			imgParams.width = LayoutParams.FILL_PARENT;
			imgParams.height = LayoutParams.FILL_PARENT;
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		loadSplashImage();
		
		// Called after loadSplashImage, so fadeDuration is already final when the first draw reads
		// it.
		AppEngine.getInstance().getSplashInitializer().start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		// Each draw pass posts the delayed step again, using fadeDuration as loadSplashImage left
		// it.
		AppEngine.getInstance().getSplashInitializer().startDelayed(fadeDuration);
	}
	
	// 加载闪屏图片
	private boolean loadSplashImage() {
		boolean splashLoaded = false;
		// 清空旧数据
		if (AppEngine.getInstance().getStartupSettings().shouldShowUpdate321()) {
			BrokerSession.deleteCache(context);
		}
		// 加载broker传递过来的 信息
		if(BrokerSession.loadCache(context) && BrokerSession.splashImage != null && BrokerSession.splashImage.length > 0) {
			byte[] data = BrokerSession.splashImage;
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			if(bmp != null) {
				AutoScaleImageView img = (AutoScaleImageView)findViewById(R.id.splash_img);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // 加载前回收旧bitmap
                if(img.getDrawable() instanceof BitmapDrawable)
                {
                    // The previous bitmap is recycled before the new one replaces it.
                    Bitmap old = ((BitmapDrawable)img.getDrawable()).getBitmap();
                    if(old != null)
                    {
                        old.recycle();
                    }
                }

                //do scale here

                final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                final int sh = metrics.heightPixels;
                final int sw= metrics.widthPixels;

               final float screenratio = (float) sw / (float) sh;

               final float imgratio = (float) bmp.getWidth() / (float) bmp.getHeight();

               float scaleratio = 1.0f;
                // Scales the image so the whole of it fits: a screen wider than the image fits it
                // by height, otherwise by width. For example, a 480x800 screen (ratio 0.6) and a
                // 600x600 image (ratio 1) give 480/600 = 0.8, so the result is 480x480.
                if(screenratio > imgratio){
                	scaleratio =  ((float) sh) / bmp.getHeight();
                }else{
                	scaleratio = ((float) sw) / bmp.getWidth();
                }
                bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()* scaleratio), (int)(bmp.getHeight() * scaleratio), true);
                img.setBackgroundResource(
                        R.drawable.transparent);
				img.setImageBitmap(bmp);
				img.setAutoScale(false);

				// 设置动画时长
				fadeDuration = BrokerSession.splashType * 1000;
				// 获取图片左上角10x10像素的平均颜色
                int color = averageColor(bmp);
				View bv = findViewById(R.id.splash_bg);
				// 将该颜色填充进去
                if(bv != null) bv.setBackgroundColor(color);

                splashLoaded = true;
			}
			else
			{
				//清理broker传递过来的缓存
				BrokerSession.clearCache();

			}
		}
		
		return splashLoaded;
	}
	
	/**
	 * 计算图片左上角10x10像素的平均颜色，图片过小时取左上角像素的颜色
	 */
	private int averageColor(Bitmap bitmap)
	{
		// Without a bitmap the fixed color 0xffffffff is returned.
		if(bitmap == null || (bitmap.getWidth()<0) || (bitmap.getHeight()<0))
		{
			return 0xffffffff;
		}

		int red = 0;
		int green = 0;
		int blue = 0;

		// Sums each channel over the 10x10 block and divides by 100 with truncation, so a red
		// total of 20050 gives 200. Images smaller than that use the single pixel at (0,0).
		if(bitmap.getWidth() >= 10 && bitmap.getHeight() >= 10)
		{
			for(int i = 0; i < 10; i++)
			{
				for(int j = 0; j < 10; j++)
				{
					
					int color = bitmap.getPixel(i, j) ;
					red += (color >> 16) & 0xff;
					green += (color >> 8) & 0xff;
					blue += color & 0xff;
					
				}
			}

			red /= (10*10);
			green /= (10*10);
			blue /= (10*10);
			
			// Alpha is forced to 0xff, so the background fill is opaque.
			return (0xff000000 | (red<<16) | (green<<8) | blue);
		}
		else
		{
			int color = bitmap.getPixel(0, 0);
			red = (color >> 16) & 0xff;
			green = (color >> 8) & 0xff;
			blue = color & 0xff;
			return (0xff000000 | (red<<16) | (green<<8) | blue);
		}
	}

}
