/*
 * Holds app-wide constants (font and image size tables, answer colors, help text) and a few
 * mutable statics that InitConfig derives from the screen width. CreateScaledBitmap and SetImage
 * use those statics to scale bitmaps and size ImageViews, and generateViewId hands out view IDs
 * from an atomic counter. InitConfig has to run before SetImage for sizes to follow the screen;
 * until then IMAGE_SIZE stays 135 and _mMaxImageSize stays 480.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public final class TLConfig{
	public final static boolean ADMOB=true;			//[Admob廣告]
	public final static boolean DEBUG=false;		//[Debug]
	public final static int _mTitleTextSize=20;		//[大標題字型大小]
	public final static int _mTestTextSize=20;		//[測驗字型大小]
	public final static int _mListTextSize=20;		//[列表字型大小]
	public final static int _mUITextSize=14;		//[UI字型大小]
	public final static String[] FONT_SETUP_STRING={"大字體\r\n建議10吋以上螢幕使用",
													"中字體\r\n建議6~10吋 螢幕使用",
													"小字體\r\n建議6吋以下螢幕使用",
													"預設大小"}; //[默認字型建議]
	//=============================================
	public final static String _mtextCopyRight="版權頁";
	public final static float _mTextSize=16f;
	//=============================================
	public final static int[] _mFontSize={0,50,60,70,80,90,100,110,120,130,140,150,175,200,250,300,500,750,1000};
	public final static int[] _mListFontSize={0,9,10,11,12,14,16,20,24,28,32,40,48,72};
	public final static int[] _mTestFontSize={0,9,10,11,12,14,16,20,24,28,32,40,48,72};
	public final static float[] _mImageSize={50f,75f,100f,125f,150f,175f,200f,250f,300f,400f,500f};
	public final static float[] _mListImageSize={10f,20f,30f,40f,50f,75f,100f,125f,150f,175f,200f,225f,250f,275f,300f};
	//==============================================================================================
	public static final int ASS_COLOR_YES=0xFFD0FFD0;
	public static final int ASS_COLOR_NO=0xFFFFD0D0;
	public static final String WORK="對題目或答案有任何問題\r\n歡迎您按【有問題】告訴我們\r\n我們會有專人為您回答";
	public static final String WORK_LIST="對題目或答案有任何問題\r\n歡迎您按【有問題】告訴我們\r\n我們會有專人為您回答";
	//----------------------------------------------------------------------------------------------
	private static String APP_NAME="駕照題庫";
	public static float _mMaxImageSize=480f; 	//圖片顯示上限
	public static float IMAGE_SIZE=135f; 		//圖片顯示大小
	//----------------------------------------------------------------------------------------------
	public static void InitConfig(Activity inActivity,String AppName){
		DisplayMetrics outMetrics = new DisplayMetrics();
		inActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		float w=outMetrics.widthPixels;
		// A width of zero or less leaves both sizes and the app name unchanged.
		if(w<=0) return;
		//-----------------------------------
		_mMaxImageSize=w * 3f/4f;
		IMAGE_SIZE=w/3f;
		APP_NAME=AppName;
	}
	//----------------------------------------------------------------------------------------------
	public static String AppName(){
		return APP_NAME;
	}
	public static Bitmap CreateScaledBitmap(Bitmap bmp,float inBmpSize){
		// A factor of exactly 1 returns the same bitmap untouched.
		if( 1f != inBmpSize){
			try{
				// On OutOfMemoryError the original bitmap is returned unscaled; on success the
				// source is recycled whenever a new object came back, so callers must use only the
				// returned bitmap.
				Bitmap outbmp = Bitmap.createScaledBitmap(bmp,(int)(bmp.getWidth() * inBmpSize),(int)(bmp.getHeight() * inBmpSize),true); //壓縮
				if(outbmp != bmp)  bmp.recycle();	//破壞bmp
				bmp=outbmp;
			}catch(OutOfMemoryError e){
				
			}//catch
		}//if
		return bmp;
	}
	public static void SetImage(ImageView inView,Bitmap inBMP,float inScale)
	{
		// With a null bitmap the layout params are left alone and the view is only given the null
		// image.
		if(inBMP != null){	//有圖片
			// The target width is the base size times the scale, e.g. 2 × 240 = 480.
			float inViewSize = inScale * IMAGE_SIZE;
			//--------------------------------------------------------------------------------------
			ViewGroup.LayoutParams params= inView.getLayoutParams();
			//--------------------------------------------------------------------------------------
			float width = inBMP.getWidth();
			boolean isbigbmp = false;
			// With a scale above 1 the bitmap width is divided by it first: a 400-pixel bitmap at
			// scale 2 with base 240 gives 480 / 200 = 2.4.
			if(inScale > 1f){
				isbigbmp = true;
				width = width/inScale;
			}
			float n_size =  inViewSize/width;
			//--------------------------------------------------------------------------------------
			float bmpwidth = inBMP.getWidth(); 
			float bmpheight = inBMP.getHeight(); //图片高度 
			//--------------------------------------------------------------------------------------
			if( 0f < bmpwidth  && 0f < bmpheight){
				float checkWidth = bmpwidth;
				
				// The width is divided by the scale only when the scale is at most 1; above 1,
				// checkWidth is the raw bitmap width.
				if(!isbigbmp)
					checkWidth = checkWidth/inScale;
				
				// Bitmaps at least 300 wide by this measure get 1.6 times the factor.
				if(checkWidth >= 300f){			//大圖照片加強
					n_size *=  1.6f;
				}
				
				params.width = (int)(bmpwidth * n_size);
				params.height = (int)(bmpheight * n_size);
				
				// Results wider than the maximum shrink while keeping their aspect ratio: 900×600
				// with a maximum of 540 becomes 540×360.
				if(params.width > _mMaxImageSize){
					float p_size = _mMaxImageSize / params.width;
					params.width = (int)(params.width * p_size);
					params.height = (int)(params.height * p_size);
				}
			}// if
			//--------------------------------------------------------------------------------------
			inView.setLayoutParams(params);
		}//if
		//--------------------------------------------------------------------------------------
		inView.setImageBitmap(inBMP);
	}
	//----------------------------------------------------------------------------------------------
	/** 取得一個New ID值 */
	 private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	 /**
	  * Without locks, this reads the counter, computes the successor and retries if another thread
	  * changed it in between, returning IDs from 1 up to 0x00FFFFFF and then starting again at 1.
	  */
	 public static int generateViewId() {
	     for (;;) {
	         final int result = sNextGeneratedId.get();
	         // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	         int newValue = result + 1;
	         if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	         if (sNextGeneratedId.compareAndSet(result, newValue)) {
	             return result;
	        }
	     }
	 }	
	//----------------------------------------------------------------------------------------------
	public static int AssColor(boolean inIsOK){
		return inIsOK ? TLConfig.ASS_COLOR_YES : TLConfig.ASS_COLOR_NO;
	}
}
