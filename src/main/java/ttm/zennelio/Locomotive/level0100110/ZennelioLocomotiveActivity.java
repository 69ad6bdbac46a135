/*
 * An Android activity that starts the game: it makes the window fullscreen and keeps the screen
 * on, reads achievement and leaderboard keys from string resources, builds an AdMob ad engine, and
 * passes these with the store link and app name and version to a TLEngine. Lifecycle callbacks
 * then forward start, stop, activity results and close to that engine, and resume, pause and
 * destroy to the ad engine. Speech output is stopped on pause and on destroy.
 */
package ttm.zennelio.Locomotive.level0100110;

import android.content.Intent;
import android.os.Bundle;
import android.zennelio.Locomotive.Engine.TLEngine;
import android.view.Window;
import android.view.WindowManager;

import com.example.android.apis.JAdsAdMobEngine;
import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JSpeak.JSpeakEngine;

public class ZennelioLocomotiveActivity extends JMMAndroidActivity{

	private static final boolean DEBUG = false;
	public static final String[] ADMOB_TEST_DEVICE_ID	= null;
	public static final String ADMOB_ID_APP				= "ca-app-pub-0000000000000000~0000000000";
	public static final String ADMOB_KEY_B				= "ca-app-pub-0000000000000000/0000000000";
	public static final String ADMOB_KEY_I				= "ca-app-pub-0000000000000000/1111111111";
	private static final String _mGooglePlayHttp		= "https://play.google.com/store/apps/details?id=ttm.zennelio.Locomotive.level0100110";
	public static final int BANNER_NEXTTIME				= 100;
	
	private JAdsEngine		_mAdsEngine;
	private TLEngine		_mTLEngine = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 利用する機能をセットする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        // Passing the same flag as value and mask sets only that bit and leaves the other window
        // flags as they are.
        win.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setFlags(
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	// The array sizes match the six achievement and two leaderboard string resources assigned
    	// below.
    	String[] aKEY = new String[6];
    	String[] lKEY = new  String[2];
    	
    	// アチーブメントのキーを生成
    	aKEY[0] =getString(R.string.achievement_a001);
    	aKEY[1] =getString(R.string.achievement_a002);
    	aKEY[2] =getString(R.string.achievement_a003);
    	aKEY[3] =getString(R.string.achievement_a004);
    	aKEY[4] =getString(R.string.achievement_a005);
    	aKEY[5] =getString(R.string.achievement_a006);
    	
    	// リーダーボードのキーを生成
    	lKEY[0] =getString(R.string.leaderboard_score01);
    	lKEY[1] =getString(R.string.leaderboard_score02);
    	
    	// The ad engine is built first because the TLEngine constructor below takes it as an
    	// argument.
    	_mAdsEngine = new JAdsAdMobEngine(
    			this, 
    			true,
    			ADMOB_ID_APP,
    			ADMOB_KEY_B,
    			ADMOB_KEY_I,
    			ADMOB_TEST_DEVICE_ID);

    	// 初期化
    	_mTLEngine = new TLEngine(this, aKEY, lKEY, true, _mAdsEngine, _mGooglePlayHttp, GetAppNameAndVersion());

    	
    }

    @Override
    public void finalize( ) {
    	_mTLEngine = null;
    }   
    
    @Override
    protected boolean OnClose( ) {

    	_mTLEngine.OnClose();
    	
    	return false;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// The null checks skip forwarding whenever the engine reference is null.
    	if (null != _mTLEngine)	_mTLEngine.OnStart();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	if (null != _mTLEngine) _mTLEngine.OnStop();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
    	if (null != _mTLEngine) _mTLEngine.OnActivityResult(request, response, data);
    }

    @Override
    protected void onResume() {
      	// Ads are resumed before the base class resumes and paused before it pauses.
      	if (null != _mAdsEngine) _mAdsEngine.OnResume();
        super.onResume();
    }
    
    @Override
	protected void onPause() {
      	if (null != _mAdsEngine) _mAdsEngine.OnPause();
		
		// Any speech still playing is stopped when the activity leaves the foreground.
		JSpeakEngine.SpeakStop();
    	
        super.onPause();
	}

	@Override
    protected void onDestroy() {
        // Destroy the AdView.
    	if (null != _mAdsEngine) _mAdsEngine.OnDestroy();

    	JSpeakEngine.SpeakStop();
    	
        super.onDestroy();
    }
    
}
