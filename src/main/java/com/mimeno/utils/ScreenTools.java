/*
 * Holds one process-wide instance that caches the display size from AppUtil and offers layout
 * scaling, bitmap capture, compositing, cropping, JPEG saving, window full-screen toggling and
 * orientation tracking. The cached metrics are read at first creation and refreshed only by the
 * orientation listener. That listener compares each sensor event with the current configuration
 * orientation and notifies the registered listeners only when it has changed. The compositing
 * methods recycle the bitmaps they are given, so callers must not use those bitmaps afterwards.
 */
package com.mimeno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenTools {
	private static final String TAG = ScreenTools.class.getSimpleName();
	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ScreenTools mScreenTools = null;
	/**
	 * Read once in the constructor and replaced on each orientation change seen while the listener
	 * is running; the width and height getters read this cached value.
	 */
	private AppUtil.ADisplayMetrics mADisplayMetrics = null;
	
	private OrientationEventListener orientationEventListener;
	private List<UIOrientationChangedListener> mUIOrientationChangedListenerList;
	/**
	 * Last configuration orientation seen by the listener; a new value is compared against it to
	 * decide whether listeners are notified.
	 */
	private int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	private ScreenTools(Context context) {
		mADisplayMetrics = AppUtil.getDisplayMetrics(context);
	}
	
	/**
	 * Only the context passed on the very first call is used to read metrics; later contexts are
	 * ignored.
	 */
	public static ScreenTools getInstance(Context context){
		if(mScreenTools == null){
			synchronized(ScreenTools.class){
				if(mScreenTools == null){
					mScreenTools = new ScreenTools(context);
				}
			}
		}
		return mScreenTools;
	}
	
	
	/**
	 * Display width as a percentage of a 480-pixel base width, e.g. a 720-pixel width gives
	 * 720*100/480 = 150.
	 */
	public int getScal(){
		return mADisplayMetrics.displayWidth*100/480;
	}
	
	/**
	 * Scales a height designed for a 480-wide screen by the current width, multiplying before
	 * dividing so integer truncation happens once: width 720, height480 80 gives 720*80/480 = 120.
	 */
	public int get480Height(int height480){
		return (mADisplayMetrics.displayWidth * height480/480);
	}
	
	public int getScreenWidth(){
		return mADisplayMetrics.displayWidth;
	}
	
	public int getScreenHeight(){
		return mADisplayMetrics.displayHeight;
	}
	
	/**
	 * 把view截成bitmap
	 * @param view
	 * @return  bitmap;
	 */
	public Bitmap viewToBitmap(View view){
		// UNSPECIFIED specs let the view measure at its own desired size, which then sets both the
		// layout bounds and the size of the copy.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap newb = view.getDrawingCache();
		// The cache bitmap belongs to the view, so a copy is taken before the view drops its cache;
		// only the copy is returned.
		Bitmap b = Bitmap.createBitmap(newb, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.destroyDrawingCache();
		return b;
	}
	
	/**
	 * 把bitmap保存在制定路径指定名称
	 * @param bitmap
	 * @param filePath
	 * @param scale 压缩质量
	 * @return bitmap文件,失败时为null
	 */
	public File bitmapToFile(Bitmap bitmap,String filePath,int scale){
		// Returns null when the bitmap is null, when compress reports failure, or when writing
		// throws; scale is the JPEG quality from 0 to 100.
		File imageFile = null;
		if(bitmap==null){
			return imageFile;
		}
		imageFile = new File(filePath);
		// Missing parent directories are created so the output stream can be opened.
		if(!imageFile.getParentFile().exists())
			imageFile.getParentFile().mkdirs();
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, scale, fout)) {
				
			}else{
					imageFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			imageFile = null;
		}finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageFile;
	}
	
	/**
	 * 把bitmap以指定质量保存在指定文件
	 * @param bitmap
	 * @param fixSize 压缩质量
	 * @param imageFile
	 */
	public void bitmapToFile(Bitmap bitmap,int fixSize,File imageFile){
		// Unlike the String-path variant, this one reports nothing back: compress failures and
		// exceptions are only printed.
		if(bitmap==null){
			return ;
		}
		if(!imageFile.getParentFile().exists())
			imageFile.getParentFile().mkdirs();
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, fixSize, fout);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	  
	/** 
	* 质量压缩方法 
	*  
	* @param image 
	* @return 
	*/  
	public Bitmap compressImage(Bitmap image,int scale) {  
		
	   // Encodes to JPEG in memory and decodes it again, so the result has the same dimensions but
	   // carries the quality loss of the chosen scale.
	   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	   image.compress(Bitmap.CompressFormat.JPEG, scale, baos);
	   ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
	   return BitmapFactory.decodeStream(isBm, null, null);  		

	  }  
	
	/**
	 * 把view截成bitmap
	 * @param v
	 * @return  bitmap;
	 */
	public Bitmap viewToBitmap(View v, int[] size){
		// RGB_565 has no alpha channel, so transparent parts of the view come out opaque; size[0]
		// is the width and size[1] the height, and the view is drawn at its existing layout.
		Bitmap newb = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(newb);
		v.draw(canvas);
		return newb;
	}
	
	/**
	 * 合并两张图
	 * @param bitmap1
	 * @param bitmap2
	 * @param location 叠加图及截图的中心点
	 * @param size 截图尺寸
	 * @return
	 */
	public Bitmap[] compoundsBitmap(Bitmap bitmap1, Bitmap bitmap2, int[] location, int[] size){
		// The composite takes bitmap1's size; bitmap2 is drawn so that its centre sits on
		// location.
		Bitmap bitmap3 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap3);
		canvas.drawBitmap(bitmap1, new Matrix(), null);
		canvas.drawBitmap(bitmap2, location[0] - bitmap2.getWidth()/2, location[1]  - bitmap2.getHeight()/2, null);
		// Both inputs are recycled once drawn into the composite; only the composite and its crop
		// remain valid.
		bitmap1.recycle();
		bitmap2.recycle();
		
		// The crop shares the same centre as the overlay, so the returned pair is the full
		// composite plus a size-sized window around the marked point.
		Bitmap cropBitmap = cropImage(bitmap3, location, size);
		
		return new Bitmap[]{bitmap3, cropBitmap};
	}
	
	/**
	 * 带缩略图版本
	 * @param bitmap
	 * @param filePath
	 * @param location
	 * @param size
	 */
	public  void shortSmallPic(Bitmap bitmap, String filePath, int[] location, int[] size) {
		// Crops around location and saves at JPEG quality 100 to filePath.
		Bitmap cropBitmap = cropImage(bitmap, location, size);
		bitmapToFile(cropBitmap, filePath, 100);
	}

	/**
	 * 合并四张图
	 * @param bitmap1Main
	 * @param bitmap2RedCircle
	 * @param bitmap3Text
	 * @param bitmap4Arrow
	 * @param location
	 * @return
	 */
	public Bitmap compoundsBitmap(Bitmap bitmap1Main, Bitmap bitmap2RedCircle, Bitmap bitmap3Text, Bitmap bitmap4Arrow, int[] location){
		Bitmap bitmap0 = Bitmap.createBitmap(bitmap1Main.getWidth(), bitmap1Main.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap0);
		canvas.drawBitmap(bitmap1Main, new Matrix(), null);
		canvas.drawBitmap(bitmap2RedCircle, location[0] - bitmap2RedCircle.getWidth()/2, location[1]  - bitmap2RedCircle.getHeight()/2, null);
		
		//箭头
		float left = location[0] - bitmap4Arrow.getWidth()/2;
		// By default the arrow sits directly below the circle and the text directly below the
		// arrow.
		float top = location[1] + bitmap2RedCircle.getHeight()/2;
		float margin = 5;
		float topText = top + bitmap4Arrow.getHeight();
		// For a point in the lower half of the screen the arrow moves above the circle, rotated
		// 180 degrees, and the text above the arrow, kept at least 5 pixels from the top.
		if(location[1] > getScreenHeight()/2){
			top = location[1]  - bitmap2RedCircle.getHeight()/2 - bitmap4Arrow.getHeight();
			topText = top - bitmap3Text.getHeight();
			if(topText < margin){
				topText = margin;
			}
			Matrix matrix = new Matrix();  
			matrix.setRotate(180, bitmap4Arrow.getWidth()/2, bitmap4Arrow.getHeight()/2);
			// In this branch the variable now points at the rotated copy, so the recycle at the
			// end acts on the copy and the caller's arrow bitmap stays unrecycled.
			bitmap4Arrow =Bitmap.createBitmap( bitmap4Arrow,0,0,bitmap4Arrow.getWidth(),bitmap4Arrow.getHeight(),matrix,false);
		}
		canvas.drawBitmap(bitmap4Arrow, left, top, null);
		//文字
		left = location[0] - bitmap3Text.getWidth()/2;
		// Text is clamped horizontally to [0, screenWidth - textWidth] using the cached screen
		// width rather than the main bitmap's width.
		if(left < 0 ){
			left = 0;
		}
		if(left + bitmap3Text.getWidth() > getScreenWidth()){
			left = getScreenWidth() - bitmap3Text.getWidth(); 
		}
		canvas.drawBitmap(bitmap3Text, left, topText, null);
		bitmap1Main.recycle();
		bitmap2RedCircle.recycle();
		bitmap3Text.recycle();
		bitmap4Arrow.recycle();
		return bitmap0;
	}
	
	/**
	 * 裁图
	 * @param bitmap
	 * @param location
	 * @return
	 */
	public static Bitmap cropImage(Bitmap bitmap, int[] location, int[] size) {
		// Precondition: size must fit within the bitmap, or the clamped origin goes negative.
		// Example on a 1080-wide bitmap with width 200: centre x 50 gives -50, clamped to 0;
		// centre x 1000 gives 900, then 900+200 > 1080 moves it to 880.
		int nw = size[0];
		int nh = size[1];
		
		int x = location[0] - nw/2;
		int y = location[1] - nh/2;
		if(x < 0){
			x = 0;
		}
		if(y < 0){
			y = 0;
		}
		
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		
		if(x + nw > bitmapW){
			x = bitmapW - nw;
		}
		
		if(y + nh > bitmapH){
			y = bitmapH - nh;
		}
		
		return Bitmap.createBitmap(bitmap, x, y, nw, nh, null, false);
	}
	
	/**
	 * bitmap的x,y坐标色值
	 * @param bitmap
	 * @param x
	 * @param y
	 * @return
	 */
	public int getBitmapXYColor(Bitmap bitmap, int x, int y){
		return bitmap.getPixel(x, y);
	}
	
	
	/**
	 * 反色
	 * @param color
	 * @return
	 */
	public int getColorInvert(int color) {
		// Alpha is kept and each colour channel is mirrored, e.g. 0xFF102030 becomes 0xFFEFDFCF.
		int a = Color.alpha(color);
		int r = 255 - Color.red(color);
		int g = 255 - Color.green(color);
		int b = 255 - Color.blue(color);
		return Color.argb(a, r, g, b);
	}
	
	/**
	 * 全屏
	 * @param act
	 */
	public void fullScreen(Activity act){
		final WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
		// FLAG_FULLSCREEN is set through the attributes while FLAG_LAYOUT_NO_LIMITS is added
		// directly; cancleFullScreen reverses both.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		act.getWindow().setAttributes(attrs);  
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * 取消全屏
	 * @param act
	 * 
	 */
	public void cancleFullScreen(Activity act){
		final WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act.getWindow().setAttributes(attrs);  
		act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/*
	 * 是否显示状态栏
	 */
	public boolean isStatusBarVisible(Activity act){ 
		  int flags = act.getWindow().getAttributes().flags; 
		  // Only FLAG_FULLSCREEN is checked; any other way of hiding the status bar is not
		  // detected here.
		  if((flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN){
			  return false;
		  }else{
			  return true;
		  }
	  }  
	
	//屏幕像素
  public static int dp2px(Context context,float dpValue) { 
      // densityDpi/160 is the dp-to-pixel factor, and adding 0.5 before truncating rounds: at 480
      // dpi the factor is 3.0, and 10.2 dp gives 31.1, stored as 31.
      float scale=context.getResources().getDisplayMetrics().densityDpi/160.0f; 
      
      return (int)(dpValue*scale+0.5f); 
  } 
	
	
	/**
	 * 关闭加速旋转屏幕 android:screenOrientation="nosensor"
	 * @param activity
	 */
	public void closeAccelerometer(Activity activity){
        if(activity != null) {
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
	}
	
	/**
	 * 启动屏幕旋转监听
	 * @param context
	 */
	public void starOrientationEventListener(Context context){
		// 监控上下左右的四个角
		if (orientationEventListener == null) {
			orientationEventListener = new OrientationEventListener(context) {
				@Override
				public void onOrientationChanged(int degree) {
					if (degree == ORIENTATION_UNKNOWN) {
						return;
					}
					// Sensor events arrive for every small tilt, but listeners fire only when the
					// configuration orientation differs from the cached one, after the metrics are
					// refreshed.
					if (mCurrentOrientation != context.getResources().getConfiguration().orientation) {
						mCurrentOrientation = context.getResources().getConfiguration().orientation;
						mADisplayMetrics = AppUtil.getDisplayMetrics(context);
						
						if(mUIOrientationChangedListenerList!= null && !mUIOrientationChangedListenerList.isEmpty()){
							for(UIOrientationChangedListener l : mUIOrientationChangedListenerList){
								// Snaps the sensor degree to the nearest quarter turn matching the
								// ROTATION_ constants: 350 gives 395%360 = 35, which becomes 0;
								// 100 gives 145, which becomes 90; 300 gives 345, which becomes
								// 270.
								l.onChanged(mCurrentOrientation, ((degree+45)%360)/90*90);
							}
						}
					}
				}
			};
			orientationEventListener.enable();
		}
	}

	/**
	 * 停止屏幕旋转监听
	 */
	public void stopOrientationEventListener(){
		// -1 matches no configuration orientation, so the first event after a restart notifies
		// listeners.
		mCurrentOrientation = -1;
		if(orientationEventListener != null){
			orientationEventListener.disable();
			orientationEventListener = null;
			
			// Registered listeners are dropped only when a listener was actually running.
			if(mUIOrientationChangedListenerList!= null){
				mUIOrientationChangedListenerList.clear();
				mUIOrientationChangedListenerList = null;
			}
		}
	}
	
	public void registOnUIOrientationChangedListener(UIOrientationChangedListener l){
		if(mUIOrientationChangedListenerList == null){
			mUIOrientationChangedListenerList = new ArrayList<UIOrientationChangedListener>();
		}
		// Duplicates are skipped by equals, so a listener registered twice is notified once.
		if(!mUIOrientationChangedListenerList.contains(l)){
			mUIOrientationChangedListenerList.add(l);
		}
	}
	
	public interface UIOrientationChangedListener{
		/**旋转屏幕,顶部和屏幕正上方一致**/
		public static final int ROTATION_TOP_TOP = 0;
		/**旋转屏幕,顶部在右*/
		public static final int ROTATION_TOP_RIGHT = 90;
		/**旋转屏幕,顶部贴底*/
		public static final int ROTATION_TOP_BOTTOM = 180;
		/**旋转屏幕,顶部在左*/
		public static final int ROTATION_TOP_LEFT = 270;
		
		public void onChanged(int currentOrientation, int rotationOrientation);
	}
}
