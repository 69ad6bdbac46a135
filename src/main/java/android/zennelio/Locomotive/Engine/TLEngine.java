/*
 * Builds the app's single screen host and serves as the hub that every screen controller calls
 * back into. The constructor sets up the root view (with a bottom ad banner when ads are on),
 * loads colors, config, speech and the database, creates every controller with this engine, reads
 * saved settings, then starts either the main screen or the start menu. Navigation runs through
 * the *_OnClick and *_OnStart callbacks, each of which starts the next controller and records it
 * in _mProc, so OnClose can forward an exit to whichever screen is current. The remaining methods
 * are shared helpers for controllers: text and image sizes derived from saved indexes into
 * TLConfig tables, list adapters filled from database rows with images read from asset files at
 * stored offsets, speech, toasts and outgoing intents.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.android.apis.JAdsBottomLayout;
import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMM;
import com.example.android.apis.JMMBitmap;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JSpeak.JSpeakEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * One instance is created per activity and passed as `this` to each of the thirteen controllers,
 * which reach the database, speech engine and settings only through it.
 */
public class TLEngine
{
	private static final boolean IS_I_ADS = false;

	private boolean _mThread = false;
	/**
	 * The screen currently in front; OnClose sends RProcExit to it, and every navigation callback
	 * replaces it with the controller it starts.
	 */
	private JMMProc.RProcCallback _mProc = null;

	private final float _mTextSize = 16;
	private final int UILEVEL = 10;
	
	/**
	 * Compared with UILEVEL by mBeginApp; the default 0 differs from it, so a fresh install takes
	 * the first-run path until SetSystem stores UILEVEL.
	 */
	private int _mUILevel = 0;
	/**
	 * Index into TLConfig._mTestFontSize; 0 means derive the size from the UI font scale in
	 * GetTextSize instead.
	 */
	private int _mTestFontSize = 0;
	/**
	 * Index into TLConfig._mFontSize used by GetTextSize as a percentage; 0 leaves sizes unscaled.
	 */
	private int _mUIFontSize = 6;
	/**
	 * Index into TLConfig._mImageSize; LoadModelImage treats index 2 as the size that needs no
	 * scaling.
	 */
	private int _mImageSize = 2;
	/**
	 * Index into TLConfig._mListImageSize; LoadListImage treats index 6 as the size that needs no
	 * scaling.
	 */
	private int _mListImageSize = 5;
	/**
	 * Index into TLConfig._mListFontSize; 0 makes GetListTextSize follow the UI font scale.
	 */
	private int _mListTextSize = 0;
	
	private boolean _mIsInterstitialAd = false;
	private boolean _mIsAutoNextTest = true; 
	
	/**
	 * Fixed at construction; when false no banner is built and the interstitial methods do
	 * nothing.
	 */
	private final boolean _mIsAdView;

	private final android.app.Activity _mActivity;
	private final JAdsEngine _mAdMob;
	/**
	 * The area every screen layout is placed in by SetContentView; with ads on it sits above the
	 * banner, otherwise it is the whole content view.
	 */
	private final LinearLayout _mDlgRoot;
	
	private final String _mGoogleUpdataHttp;

	private final JSpeakEngine _mSpeakEngine;

	private final TLDatabase _mTLDatabase;
	/**
	 * Filled once with the database names and shared by every spinner set up through
	 * InitTitleItem.
	 */
	private final ArrayAdapter<String> _mAdapterItem;
	private final TLHistoryBuffer _mDBHistory;
	/**
	 * Set to the same object as _mDBHistory, so notes and history are one buffer.
	 */
	private final TLHistoryBuffer _mDBNote;

	private final TLDMain _mTLDMain;
	private final TLDStartMenu _mTLDStartMenu;
	private final TLDTitleLineMenu _mTLDTitleLineMenu;
	private final TLDTestMenu _mTLDTestMenu;
	private final TLDStenoMenu _mTLDStenoMenu;
	private final TLDStenoRun2016 _mTLDStenoRun;
	private final TLDTestRun2016 _mTLDTestRun;
	private final TLDGrade _mTLDGrade;
	private final TLDSystem _mTLDSystem;
	private final TLDFindLineMenu _mTLDFindLineMenu;
	private final TLDQandAList _mTLDQandAList;
	private final TLDIconList _mTLDIconList;
	private final TLDHistoryLineMenu _mTLDHistory;

	public TLEngine(android.app.Activity inActivity, String[] inaKEY, String []inlKEY,
				    boolean inIsAdView, JAdsEngine inAdMob, String inGoogleUpdataHttp, String inAppName){
		_mIsAdView = inIsAdView;

		_mActivity = inActivity;

		_mAdMob = inAdMob;
		// The ad engine is loaded before the banner is created from it below.
		_mAdMob.ILoad();

		_mDlgRoot = new LinearLayout(_mActivity);
		
		if (_mIsAdView)
		{
			LinearLayout banner;
			banner = new LinearLayout(_mActivity);
			_mAdMob.BCreate(banner, null, 1, 2, 10);

			// banner at the bottom, dialog content fills the rest
			JAdsBottomLayout root = new JAdsBottomLayout(inActivity);
			root.addView(banner);
			root.addView(_mDlgRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			_mActivity.setContentView(root);
			// Runs after setContentView so the root is attached, and gives the layout at least the
			// banner's reported height.
			root.SetMinHeight(_mAdMob.GetBHeight(), root);
		}
		else {
			_mActivity.setContentView(_mDlgRoot);
		}
		TLDColor.Load(inActivity);
		TLConfig.InitConfig(inActivity, inAppName);

		_mGoogleUpdataHttp = inGoogleUpdataHttp;

		Toast.makeText(_mActivity, "\u5c0d\u984c\u76ee\u6216\u7b54\u6848\u6709\u4efb\u4f55\u554f\u984c\r\n" +
				                 "\u6b61\u8fce\u60a8\u6309\u3010\u6709\u554f\u984c\u3011\u544a\u8a34\u6211\u5011\r\n" +
				                 "\u6211\u5011\u6703\u6709\u5c08\u4eba\u70ba\u60a8\u56de\u7b54", Toast.LENGTH_LONG).show();

		_mSpeakEngine = new JSpeakEngine(inActivity, 0);
		_mSpeakEngine.Load();
		_mSpeakEngine.Start();

		_mTLDatabase = new TLDatabase(this);

		// Positions in this adapter follow database order, so a spinner position can be used as a
		// database id.
		_mAdapterItem = new ArrayAdapter<String>(_mActivity, android.R.layout.simple_spinner_item);
		JMMStringArray db = _mTLDatabase.DBName();
		final int n = db.GetCount();
		for(int i = 0;i < n;i ++)_mAdapterItem.add(db.GetAt(i));
		
		_mDBHistory = _mTLDatabase.GetHistoryBuffer();
		// Both names refer to one buffer; controllers given _mDBNote and those given _mDBHistory
		// share it.
		_mDBNote = _mDBHistory;
		
		_mProc = null;
		// Controllers are created only after the history buffer exists, since several take it in
		// their constructors.
		_mTLDMain = new TLDMain(this);
		_mTLDStartMenu = new TLDStartMenu(this, _mDBHistory);
		_mTLDTitleLineMenu = new TLDTitleLineMenu(this);
		_mTLDTestMenu = new TLDTestMenu(this);
		_mTLDStenoMenu = new TLDStenoMenu(this);
		_mTLDStenoRun = new TLDStenoRun2016(this, _mDBNote);
		_mTLDTestRun = new TLDTestRun2016(this, _mDBNote);
		_mTLDGrade = new TLDGrade(this, _mDBNote);
		_mTLDSystem = new TLDSystem(this);
		_mTLDFindLineMenu = new TLDFindLineMenu(this);
		_mTLDQandAList = new TLDQandAList(this);
		_mTLDIconList = new TLDIconList(this);
		_mTLDHistory = new TLDHistoryLineMenu(this, _mDBHistory);
		
		// Saved settings must be read before mBeginApp checks _mUILevel, or every launch would
		// look like a first run.
		mLoadSystem();
		
		// First run shows the main screen, whose click leads to the settings dialogs; later
		// launches go straight to the start menu.
		if (mBeginApp())
		{
			_mTLDMain.Start();
			_mProc = _mTLDMain;
		}
		else
		{
			_mProc = _mTLDStartMenu;
			_mTLDStartMenu.Start();
		}
	}
	@Override
	public void finalize(){
	}
	public JSpeakEngine GetSpeak()
	{
		return _mSpeakEngine;
	}
	/**
	 * Speaks the question together with its answer, as built by the word itself.
	 */
	public void SpeakWord(TLWord SpeakTLWord)
	{
		SpeakText(SpeakTLWord.GetSpeakTestItemAndAss());
	}
	public void SpeakWord(String inText)
	{
		// Wraps plain text in a TLWord with database id 0 so it is spoken in the same
		// question-and-answer form as list items.
		TLWord w = new TLWord();
		w.Init(0, inText);
		SpeakText(w.GetSpeakTestItemAndAss());
	}
	/**
	 * Speaks the stored speech text of row inId; nothing happens when the list has no adapter or
	 * the adapter does not contain that id.
	 */
	public void SpeakList(ListView inDlgList, int inId)
	{
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inDlgList.getAdapter();
		if (ad != null)if (ad.Is(inId))
		{
			TLDlgWordAdapter.ViewItem slv = ad.GetAt(inId);
			SpeakText(slv._mSpeak);
		}
	}
	/**
	 * Builds a send intent with a fixed greeting and store links followed by inText, using inTitle
	 * as subject, and lets the user pick the sending app from a chooser.
	 */
	public void EMail(String inText, String inTitle)
	{
		final String email = "contact@developer.example";

		Intent it = new Intent(Intent.ACTION_SEND);
		it.setData(Uri.parse("mailto:"));
		it.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		it.putExtra(Intent.EXTRA_TEXT,  "\u60a8\u597d\uff1a\r\n" +
										" \u8b1d\u8b1d\u60a8\u7684\u4f86\u4fe1\uff0c\u5982\u679c\u89ba\u7684\u6211\u5011\u7684\u8edf\u9ad4\u5c0d\u60a8\u6709\u5e6b\u52a9\uff0c\u8acb\u5728GooglePlay\u7d66\u6211\u5011\u60a8\u7684\u5bf6\u8cb4\u7684\u8a55\u50f9\u54e6\u3002\r\n" +
										"\r\n" +
										"\u99d5\u7167\u984c\u5eabGooglePlay\u4e0b\u8f09\u4f4d\u7f6e\uff1a\r\n" +
										"\r\n" +
										"\u6c7d\u8eca\u7248\uff1a https://play.google.com/store/apps/details?id=YOUR_CAR_APP_ID \r\n" +
										" \u6a5f\u8eca\u7248\uff1a https://play.google.com/store/apps/details?id=YOUR_MOTORCYCLE_APP_ID \r\n" +
										" \r\n" +
										"\u8b1d\u8b1d\u60a8\u7684\u652f\u6301\u3002\r\n" +
										"\r\n" +
										"\r\n" + inText);
		it.putExtra(Intent.EXTRA_SUBJECT, inTitle);
		// The message/rfc822 type limits the chooser to apps that handle mail.
		it.setType("message/rfc822");

		_mActivity.startActivity(Intent.createChooser(it, "Send email to me ..."));
	}
	public boolean SpeakPlaying()
	{
		return _mSpeakEngine.IsPlaying();
	}
	public void SpeakStop()
	{
		_mSpeakEngine.Stop();
	}
	public void SpeakText(String inText)
	{
		// Null text is ignored so callers can pass a missing speech string without checking.
		if (inText != null)_mSpeakEngine.Speak(inText);
	}
	/**
	 * Returns true when the engine can speak; otherwise shows a hint, opens the speech settings
	 * and returns false so the caller skips speaking.
	 */
	public boolean SpeakCheck()
	{
		boolean ret = false;
		if (_mSpeakEngine.IsSpeak())ret = true;
		else
		{
			Toast.makeText(_mActivity, "\u8acb\u8a2d\u5b9a\u5408\u6210\u8a9e\u97f3\u7cfb\u7d71", Toast.LENGTH_SHORT).show();
			SpeakSetting();
		}
		return ret;
	}
	public void SpeakSetting()
	{
		_mSpeakEngine.ShowSetting("\u6ce8\u610f\uff1a\r\n" +
										"\u672c\u8a9e\u97f3\u7cfb\u7d71\u70ba\u96fb\u8166\u5408\u6210\u8a9e\u97f3\uff0c\u7167\u6587\u5b57\u6717\u8b80\uff0c\u4e26\u975e\u771f\u4eba\u9304\u97f3\uff0c\u5982\u6709\u8a9e\u97f3\u807d\u4e0d\u7fd2\u6163\u6216\u8b80\u97f3\u932f\u8aa4\u8acb\u898b\u8ad2\u3002");
	}
	public boolean IsAdView()
	{
		return _mIsAdView;
	}

	public boolean IsInterstitialAd(){
		return false;
	}
	public void SetIsInterstitialAd(boolean inIsInterstitialAd){
		_mIsInterstitialAd = inIsInterstitialAd;
	}
	/**
	 * Shows an interstitial only when ads are on and the user setting allows it; TLDGrade_OnClick
	 * calls it after a test with at least 12 answers.
	 */
	public void CreateInterstitialAdMobView()
	{
		if (_mIsAdView)
		{
			if(_mIsInterstitialAd)
			{
				_mAdMob.IShow(0, 0);
			}
		}
	}
	/**
	 * Unlike CreateInterstitialAdMobView this ignores the user setting and only requires ads to be
	 * on; inPassCount is forwarded to the ad engine.
	 */
	public void ShowInterstitialAdMobView(int inPassCount)
	{
		if (_mIsAdView)
		{
				_mAdMob.IShow(inPassCount, 0);
		}
	}
	public void CreateAdMobView(int inId)
	{
	}
	public void ShowToast(String inMessage)
	{
		// Null messages are dropped rather than shown as an empty toast.
		if(inMessage != null)
		{
			JMM.Toast(_mActivity, inMessage);
		}
	}
	public android.app.Activity GetActivity()
	{
		return _mActivity;
	}

	/**
	 * Replaces only the screen area inside _mDlgRoot, so the banner stays. Inflating with a null
	 * parent drops the layout's root layout_ attributes, so the screen is added to fill the area.
	 * The posted gc runs on the UI thread after the old views are detached.
	 */
	public View SetContentView(int inId)
	{
		View ret = LayoutInflater.from(_mActivity).inflate(inId, null);
		_mDlgRoot.removeAllViews();
		_mDlgRoot.addView(ret, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_mDlgRoot.post(new Runnable()
		{
			@Override
			public void run()
			{
				System.gc();
			}
		});
		return ret;
	}
	/**
	 * Only changes the field; the value is saved by the next SetSystem call, such as the one made
	 * by the other size setters.
	 */
	public void SetSystemListTextSize(int inListTextSize)
	{
		_mListTextSize = inListTextSize;
	}
	public int GetSystemListTextSize()
	{
		return _mListTextSize;
	}
	public float GetListTextSize()
	{
		// 20 is the base size used when no list text index is chosen.
		return GetListTextSize(20);
	}
	/**
	 * With index 0 the size follows the UI scale, e.g. 20 with a 125 percent entry gives 25; any
	 * other index returns the fixed table value and ignores inSize.
	 */
	public float GetListTextSize(float inSize){
		return _mListTextSize == 0 ? GetTextSize(inSize) : TLConfig._mListFontSize[_mListTextSize];
	}
	public float GetTextSize()
	{
		return GetTextSize(16);
	}
	/**
	 * A nonzero _mUIFontSize scales inSize by the percentage in TLConfig._mFontSize; with an entry
	 * of 125, 16 becomes 20. With index 0, inSize is used as is and 0 becomes 16. Any result below
	 * 9, including a scaled 0, is raised to 12.
	 */
	public float GetTextSize(float inSize){
		float ret = inSize;
		if(_mUIFontSize != 0)ret = ret * TLConfig._mFontSize[_mUIFontSize] / 100;
		else 
		if(0 == inSize)ret = 16;
		
		if(9 > ret)ret = 12;
		
		return ret;
	}
	public void ShowRoadHelp()
	{
		// item and http are parallel arrays: the tapped row's position selects the link at the
		// same position, so an entry added to one needs a matching entry in the other.
		final String []item = {
				"【影片】機車路考評分標準",
				"【影片】汽車路考評分標準",
				"【影片】職業小型車考照導覽",
				"【影片】路考相關駕駛技巧",
				"【表格】機車路考考驗科目扣分標準",
				"【表格】汽車路考考驗科目扣分標準",
				"【表格】試辦小型車道路駕駛路考考驗科目扣分標準"
		};
		final String []http = {
				"https://www.youtube.com/watch?v=9iJ2aQp2q0M",
				"https://www.youtube.com/watch?v=oQk2srhi4og",
				"https://www.youtube.com/watch?v=k2jHA6YUBLg&list=PL6ec7RLIeY2AqeVekRY86V0ZG9AKqIGIa",
				"https://www.youtube.com/results?search_query=%E8%B7%AF%E8%80%83%E8%A9%95%E5%88%86%E6%A8%99%E6%BA%96%E8%A7%A3%E8%AA%AA",
				"http://komv.thb.gov.tw/Page.aspx?ID=13a7acb1-2038-403f-bf49-5eb93ac5edee#a03",
				 "http://komv.thb.gov.tw/Page.aspx?ID=13a7acb1-2038-403f-bf49-5eb93ac5edee#a01",
				 "http://komv.thb.gov.tw/Page.aspx?ID=13a7acb1-2038-403f-bf49-5eb93ac5edee#a02"
		};
		DialogInterface.OnClickListener ListClick =
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Opens the chosen link in whatever app handles it; the dialog closes on
						// its own after the tap.
						final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(http[which]));
						_mActivity.startActivity(marketIntent);
					}
				};
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
		builder.setTitle("請選擇");
		builder.setNegativeButton("OK", null);
		builder.setItems(item, ListClick);
		builder.show();
	}
	public void ShowQuitDialog()
	{
		String help = String.format("確定要結束嗎？");

		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
		builder.setTitle("Quit?");
		builder.setMessage(help);
		builder.setPositiveButton("確定(Yes)", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The content is replaced with an empty view before finish, so the screen's views
				// are released from the activity.
				_mActivity.setContentView(new View(_mActivity));
				_mActivity.finish();
			}
		});
		builder.setNegativeButton("取消(Cancel)", null);
		builder.show();
	}
	public void OnClose()
	{
		// Exit is routed to the current screen so it can go back a level; the quit dialog appears
		// only when no screen is current.
		if(_mProc == null)ShowQuitDialog();
		else _mProc.RProcExit();
	}
	public TLDatabase GetDatabase()
	{
		return _mTLDatabase;
	}

	private void mLoadSystem()
	{
		// Each field's current value is the default, so missing keys keep the initial values; the
		// keys must match those written by SetSystem exactly.
		SharedPreferences inSP = _mActivity.getPreferences(Activity.MODE_PRIVATE);

		_mUILevel = inSP.getInt("_mUILevel", _mUILevel);
		_mTestFontSize = inSP.getInt("_mTestFontSize", _mTestFontSize);
		_mUIFontSize = inSP.getInt("_mUIontSize_2", _mUIFontSize);
		_mImageSize = inSP.getInt("_mImageSize", _mImageSize);
		_mListImageSize = inSP.getInt("_mListImageSize", _mListImageSize);
		_mListTextSize = inSP.getInt("_mListTextSize", _mListTextSize);
		
		_mIsInterstitialAd = inSP.getBoolean("_mIsInterstitialAd", _mIsInterstitialAd);
		_mIsAutoNextTest = inSP.getBoolean("_mIsAutoNextTest", _mIsAutoNextTest);
	}
	private boolean mBeginApp()
	{
		// True until SetSystem has stored UILEVEL; changing UILEVEL would send users with older
		// saved settings through the first-run path again.
		return UILEVEL != _mUILevel;
	}
	public void SetSystem()
	{
		_mUILevel = UILEVEL;

		// Writes every setting, not just the one changed, and stores UILEVEL so the next launch
		// skips the first run; commit writes synchronously.
		SharedPreferences.Editor edit = _mActivity.getPreferences(Activity.MODE_PRIVATE).edit();
		edit.putInt("_mUILevel", UILEVEL);
		edit.putInt("_mTestFontSize", _mTestFontSize);
		edit.putInt("_mUIontSize_2", _mUIFontSize);
		edit.putInt("_mImageSize", _mImageSize);
		edit.putInt("_mListImageSize", _mListImageSize);
		edit.putInt("_mListTextSize", _mListTextSize);
		
		edit.putBoolean("_mIsInterstitialAd", _mIsInterstitialAd);
		edit.putBoolean("_mIsAutoNextTest", _mIsAutoNextTest);
		edit.commit();
	}
	public int GetSystemTestFontSize()
	{
		return _mTestFontSize;
	}
	public int GetSystemUIFontSize()
	{
		return _mUIFontSize;
	}
	public void SetSystemTestFontSize(int inTestFontSize)
	{
		// Each of these setters saves all settings at once through SetSystem.
		_mTestFontSize = inTestFontSize;
		SetSystem();
	}
	public void SetSystemUIFontSize(int inUIFontSize)
	{
		_mUIFontSize = inUIFontSize;
		SetSystem();
	}
	/**
	 * Index 0 uses GetTextSize(inSize), which already raises values below 9 to 12, so the floor of
	 * 20 only affects table entries below 9.
	 */
	public float GetTestTextSize(int inSize)
	{
		float ret;
		if (0 == _mTestFontSize)ret = GetTextSize(inSize);
		else ret = TLConfig._mTestFontSize[_mTestFontSize];
		if(9 > ret)
		{
			ret = 20;
		}
		
		return ret;
	}

	public float GetImageSize()
	{
		// Turns the percentage table entry into a factor, e.g. 80 becomes 0.8.
		return TLConfig._mImageSize[_mImageSize] / 100.0f;
	}
	public int GetImageSizeIndex()
	{
		return _mImageSize;
	}
	private boolean mIsSetupImageSize()
	{
		return 2 != _mImageSize;
	}
	public void SetImageSizeIndex(int inSize)
	{
		_mImageSize = inSize;

		SetSystem();
	}
	public float GetListImageSize()
	{
		// Same percentage-to-factor conversion as GetImageSize, using the list image table.
		return TLConfig._mListImageSize[_mListImageSize] / 100.0f;
	}
	public int GetListImageSizeIndex()
	{
		return _mListImageSize;
	}
	private boolean mIsSetupListImageSize()
	{
		return 6 != _mListImageSize;
	}
	public void SetListImageSizeIndex(int inSize)
	{
		_mListImageSize = inSize;

		SetSystem();
	}

	/**
	 * Mode 0 selects the platform dropdown layout, any other value is used as a layout id; since
	 * the adapter is shared, the last call decides the dropdown layout for every spinner using it.
	 */
	public void InitTitleItem(Spinner inSpinner, int inMode)
	{
		if(inMode == 0)_mAdapterItem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		else _mAdapterItem.setDropDownViewResource(inMode);

		inSpinner.setAdapter(_mAdapterItem);
	}
	/**
	 * Lists the icon group names plus one extra last entry; that entry's position equals the
	 * number of names, and InitIconDatabase sends any group at or beyond GetGroupCount to
	 * InitIconDatabase_old.
	 */
	public void InitIconSpinner(Spinner inSpinner, int inMode)
	{
			final ArrayAdapter<String> icon = new ArrayAdapter<String>(_mActivity, android.R.layout.simple_spinner_item);
			final String []name = _mTLDatabase.GetItemBuffer().GetGroupName();
			for(String s : name)icon.add(s);
			
			icon.add("考題中出現過的");

		if(inMode == 0)icon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		else icon.setDropDownViewResource(inMode);

		inSpinner.setAdapter(icon);
	}
	public void InitSpinner(Spinner inSpinner, int inMode, final String []inItem)
	{
			// Unlike the title spinner, each call builds its own adapter, so spinners set up here
			// do not share a dropdown layout.
			final ArrayAdapter<String> aa = new ArrayAdapter<String>(_mActivity, android.R.layout.simple_spinner_item, inItem);
		
		if(inMode == 0)aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		else aa.setDropDownViewResource(inMode);

		inSpinner.setAdapter(aa);
	}
	public Bitmap LoadImage(float inImageSize, TLDatabaseIconBuffer.MDATA inData)
	{
		return LoadImage(inImageSize, inData._mFFF, inData._mSeek);
	}
	/**
	 * Returns null when there is no file name or the offset is 0; otherwise decodes the image
	 * stored at offset inSeek of the asset file and closes the stream before returning.
	 */
	public Bitmap LoadImage(float inBmpSize, final String inFFF, int inSeek)
	{
		Bitmap ret = null;
		
		if(null != inFFF)
		{
			if(0 != inSeek)
			{
				final InputStream bitmapStream = OpenFile(inFFF);
				ret = JMMBitmap.LoadImageByFFF565(bitmapStream, inSeek);
				JMMFile.CloseFile(bitmapStream);
				if(ret != null)
				{
					// Only factors below 1 rescale, so images are shrunk but never enlarged; 1.0
					// or more keeps the decoded bitmap.
					if(1.0f > inBmpSize)
					{
						ret = TLConfig.CreateScaledBitmap(ret, inBmpSize);						
					}
				}
			}
			
		}
		
		return ret;
	}
	/**
	 * A word whose _mSeek is 0 has no picture and yields null without opening the file.
	 */
	public Bitmap LoadImage(TLWord inWord, float inBmpSize, final String inFFF)
	{
		Bitmap ret = null;
		
		if(null != inFFF)
		{
			if(0 != inWord._mSeek)
			{
				ret = LoadImage(inBmpSize, inFFF, inWord._mSeek);
			}
			
		}
		
		return ret;
	}
	/**
	 * Position 0 shows the total count across all databases; position i+1 shows database i, so the
	 * history buffer needs an entry for each database index.
	 */
	public void InitHistoryItem(Spinner inSpinner, int inMode)
	{
		final ArrayAdapter<String> ad = new ArrayAdapter<String>(_mActivity, android.R.layout.simple_spinner_item);
		JMMStringArray db = _mTLDatabase.DBName();
		int all = 0;
		int i;
		int n = _mDBHistory.GetCount();
		// Sums the saved entries of every history, e.g. 3 and 5 give a first row with total 8.
		for(i = 0; i < n; i ++)all += _mDBHistory.GetAt(i).GetCount();
		ad.add(String.format("全部(%d)", all));

		if(inMode == 0)ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		else ad.setDropDownViewResource(inMode);

		n = db.GetCount();
		for(i = 0; i < n; i ++)
		{
			// show the database name without its bracketed suffix
			String str = db.GetAt(i);
			// Text from the first '(' on is cut, so a name followed by a bracketed part is shown
			// as the bare name with the saved count in brackets.
			int ri = str.indexOf('(');
			if(ri >= 0)
			{
				String sub = str.substring(0, ri);
				if(null != sub)str = sub;
			}
			TLHistory h = _mDBHistory.GetAt(i);

			ad.add(String.format("%s(%d)", str, h.GetCount()));
		}
		inSpinner.setAdapter(ad);
	}
	/**
	 * Each saved id is a row index into database inHistoryID; ids outside the database and rows
	 * TLWord.Init rejects are skipped.
	 */
	private void mInitHistoryDatabase(TLDlgWordAdapter ad, int inHistoryID)
	{
		TLHistory his = _mDBHistory.GetAt(inHistoryID);
		final int n = his.GetCount();
		if(0 == n)
		{
			return;
		}

		TLTitle tit = _mTLDatabase.GetTitle(inHistoryID);

		JMMStringArray db = _mTLDatabase.GetDatabase(inHistoryID);

		float imgsize = GetListImageSize();

		for(int i = 0; i < n; i ++)
		{
			TLWord w = new TLWord();
			
			final int id = his.GetAt(i);

			if(id < db.GetCount() && id >= 0 && w.Init(inHistoryID, db.GetAt(id)))
			{
				String ext = w._mId + "." + w._mText + "\r\n" +
						w.GetAss() + "　答案：" + w._mAss;

				ad.AddItem(w, w.Index(), w._mDBIndex,  w._mSrcText, ext, LoadImage(w, imgsize, tit._mFFF),
						-1, w.GetSpeakTestItemAndAss(), w._mQAText, null, w._mQAFile);
			}

		}

		System.gc();	
	}
	/**
	 * inDBId -1 loads the saved entries of every database in order; any other value loads one
	 * database only.
	 */
	public void InitHistoryDatabase(ListView inListView, int inDBId, int inMode)
	{
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inListView.getAdapter();
		if(ad != null)
		{
			// The old adapter is emptied and detached before the new one is built, so its items
			// and bitmaps can be collected while the new list loads.
			ad.RemoveAll();
		}
		System.gc();

		inListView.setAdapter(null);

		System.gc();

		ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(),  null);

		
		if(-1 == inDBId)
		{
			int dbcount = _mDBHistory.GetCount();

			for(int dbid = 0; dbid < dbcount;dbid ++)
			{
				mInitHistoryDatabase(ad, dbid);
			}
		}
		else
		{
			mInitHistoryDatabase(ad, inDBId);
		}
		
		inListView.setAdapter(ad);
		System.gc();
	}
	/**
	 * Keeps only rows of the adapter stored in the layout's tag that are present in the note
	 * buffer, stores the filtered adapter as the new tag and rebuilds the child views; with no tag
	 * it returns null and changes nothing.
	 */
	public TLDlgWordAdapter FindMyNoteAdapter(LinearLayout inLayoutRoot)
	{
		TLDlgWordAdapter ret = null, back;

		back = (TLDlgWordAdapter)inLayoutRoot.getTag();

		if(back != null)
		{
			ret = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);

			final int n = back.getCount();
			for(int i = 0; i < n; i ++)
			{
				final TLDlgWordAdapter.ViewItem word = back.GetAt(i);
				if(_mDBNote.Is(word._mDBId, word._mIndex))
				{
					ret.AddItem(word);
				}
			}
			
			inLayoutRoot.setTag(ret);
			
			mInitLinearLayoutDatabase(inLayoutRoot);
			
		}
		
		return ret;
	}
	/**
	 * Same filter as the layout version, but the result replaces the list's adapter.
	 */
	public TLDlgWordAdapter FindMyNoteAdapter(ListView inListView)
	{
		TLDlgWordAdapter ret = null, back;
		
		back = (TLDlgWordAdapter)inListView.getAdapter();
		
		if(back != null)
		{
			ret = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);
			
			final int n = back.getCount();
			for(int i = 0; i < n; i ++)
			{
				final TLDlgWordAdapter.ViewItem word = back.GetAt(i);
				if(_mDBNote.Is(word._mDBId, word._mIndex))
				{
					ret.AddItem(word);
				}
			}
			
			inListView.setAdapter(ret);
		}
		
		return ret;
	}
	/**
	 * Filters inBack rather than the currently shown adapter, so each new keyword searches the
	 * full list; a null inBack returns null and leaves the layout unchanged.
	 */
	public TLDlgWordAdapter FindWordAdapter(LinearLayout inLayout, TLDlgWordAdapter inBack, String inKeyword)
	{
		TLDlgWordAdapter ret = null, back;

		back = inBack;

		if(back != null)
		{
			ret = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);

			final int n = back.getCount();
			for(int i = 0; i < n; i ++)
			{
				final TLDlgWordAdapter.ViewItem word = back.GetAt(i);
				if(word.Find(inKeyword))
				{
					ret.AddItem(word);
				}
			}

			InitLayoutDatabase(inLayout, ret);

		}

		return ret;
	}
	/**
	 * List version of the keyword filter; the matches replace the list's adapter.
	 */
	public TLDlgWordAdapter FindWordAdapter(ListView inListView, TLDlgWordAdapter inBack, String inKeyword)
	{
		TLDlgWordAdapter ret = null, back;

		back = inBack;

		if(back != null)
		{
			ret = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);

			final int n = back.getCount();
			for(int i = 0; i < n; i ++)
			{
				final TLDlgWordAdapter.ViewItem word = back.GetAt(i);
				if(word.Find(inKeyword))
				{
					ret.AddItem(word);
				}
			}

			inListView.setAdapter(ret);

		}

		return ret;
	}
	/**
	 * Returns false and leaves the list untouched when no keywords come from the word or the
	 * database finds no matches; otherwise fills the list and returns true.
	 */
	public boolean InitDatabaseByWord(ListView inListView, TLWord inWord,
							TLDlgWordAdapter.TLDlgWordAdapterListen inListen)
	{
		boolean ret = false;

		String []keywords = TLDlgFindView.GetKeyword(this, inWord);
		if(keywords != null)
		{
			TLWord db[] = _mTLDatabase.GetWord(keywords);
			if(db != null)
			{
				inListView.setAdapter(null);

				System.gc();
				TLDlgWordAdapter ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), inListen);

				final int n = db.length;
				float imgsize = GetListImageSize();


				for (int i = 0; i < n; i++)
				{
					TLWord w = db[i];

					String ext = w._mId + "." + w._mText + "\r\n" +
							w.GetAss() + "　答案：" + w._mAss;

					// words that failed to load are tinted
					ad.AddItem(w, w.Index(), w._mDBIndex, w._mSrcText, ext, LoadImage(w, imgsize, w._mFFF),
							w._mIsLoadingOK ? -1 : 0xffff8080, w.GetSpeakTestItemAndAss(), w._mQAText, null, w._mQAFile);

					// Collects garbage on every twentieth row (0, 20, 40, ...) to limit memory
					// while many bitmaps are decoded.
					if (0 == i % 20) System.gc();
				}

				inListView.setAdapter(ad);
				ret = true;
			}
		}

		return ret;
	}
	/**
	 * The array position is the database id passed on to mInitDatabaseByDB; null entries are
	 * skipped.
	 */
	public void InitDatabaseByDB(ListView inListView, final JMMStringArray[] inDB)
	{
		final int n = inDB.length;

		TLDlgWordAdapter ad = (TLDlgWordAdapter)inListView.getAdapter();
		if(ad != null)
		{
			ad.RemoveAll();
		}
		System.gc();

		inListView.setAdapter(null);

		System.gc();

		ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(),  null);

		for(int i = 0; i < n; i ++)
		{
			if(null == inDB[i])continue;
			mInitDatabaseByDB(ad, inDB[i], i);
		}

		inListView.setAdapter(ad);
	}
	/**
	 * Nothing is added when the database has no title; the toast appears only if some rows failed
	 * to load, and its total counts every row read, including rows Init rejected.
	 */
	private void mInitDatabaseByDB(TLDlgWordAdapter outAD, final JMMStringArray inDB, int inDBId)
	{
		TLTitle title = _mTLDatabase.GetTitle(inDBId);
		float imgsize = GetListImageSize();

		if (null == title)return;
		
		final int n = inDB.GetCount();

		int errnum = 0;

		for(int i = 0; i < n; i ++)
		{
			TLWord w = new TLWord();
			if(w.Init(inDBId, inDB.GetAt(i)))
			{
				String ext = w._mId + "." + w._mText + "\r\n" +
						w.GetAss() + "　答案：" + w._mAss;

				outAD.AddItem(w, w.Index(), w._mDBIndex, w._mSrcText, ext,
						LoadImage(w, imgsize, title._mFFF), w._mIsLoadingOK ? -1 : 0xffff8080,
						w.GetSpeakTestItemAndAss(), w._mQAText, null, w._mQAFile);

				if(0 == i % 20)System.gc();
				if(!w._mIsLoadingOK)errnum ++;
			}
		}
		if(errnum > 0)
			JMM.Toast(_mActivity, String.format("共載入%d題\r\n失敗%d題", n, errnum));
		System.gc();
	}

	public TLHistoryBuffer GetDBNote()
	{
		// Returns the history buffer, which is the same object as the note buffer.
		return _mDBHistory;
	}
	/**
	 * The adapter is kept in the layout's tag so the find and note filters can read it back later.
	 */
	public void InitLayoutDatabase(LinearLayout inLayout, TLDlgWordAdapter inAdapter)
	{
		inLayout.setTag(inAdapter);
		mInitLinearLayoutDatabase(inLayout);
	}
	// rebuilds the layout's child views from the adapter stored in its tag
	private void mInitLinearLayoutDatabase(LinearLayout inLayout)
	{
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inLayout.getTag();
		inLayout.removeAllViews();
		if(ad != null)
		{
			final int n = ad.getCount();
			for(int i = 0; i < n; i ++)
			{
				// A null convertView makes the adapter build a fresh view for every row, since a
				// LinearLayout does not recycle; all rows exist at once.
				View v = ad.getView(i, null, null);
				inLayout.addView(v);
			}
		}
	}

	/**
	 * Builds an adapter for one database, keeping rows that load and match the chosen group; the
	 * toast's total n is every row read, so 500 rows with 40 in the group still report 500.
	 */
	private TLDlgWordAdapter mInitDatabase(int inDBId, int inMode, String inKeyword,
										boolean isMyNote, int inGroupId,
							TLDlgWordAdapter.TLDlgWordAdapterListen inTLDlgWordAdapterListen)
	{
		
		TLTitle title = _mTLDatabase.GetTitle(inDBId);
		
		JMMStringArray db = _mTLDatabase.GetDatabase(inDBId);

		TLDlgWordAdapter ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), inTLDlgWordAdapterListen);
		final int n = db.GetCount();
		float imgsize = GetListImageSize();

		int errnum = 0;
		// group 0 accepts words of every group
		final int group = _mTLDatabase.GetGroupId(inGroupId);

		for(int i = 0; i < n; i ++)
		{
			TLWord w = new TLWord();

			if(w.Init(inDBId, db.GetAt(i)) && (0 == group || group == w._mGroup))
			{
				String ext = w._mId + "." + w._mText + "\r\n" +
						w.GetAss() + "　答案：" + w._mAss;

				ad.AddItem(w, w.Index(), w._mDBIndex, w._mSrcText, ext,
						LoadImage(w, imgsize, title._mFFF), w._mIsLoadingOK ? -1 : 0xffff8080,
						w.GetSpeakTestItemAndAss(), w._mQAText, null, w._mQAFile);
				if(0 == i % 20)System.gc();
				if(!w._mIsLoadingOK)errnum ++;
			}
		}
		JMM.Toast(_mActivity,"點小圖與文字可以看大圖哦\r\n" +
				String.format("共載入%d題\r\n失敗%d題\r\n", n, errnum));
		
		return ad;
	}
	/**
	 * Clears the layout and its stored adapter, builds a new one, stores it in the tag and
	 * rebuilds the views, then shows the elapsed time; returns the database's title.
	 */
	public TLTitle InitDatabase(LinearLayout inLayout, int inDBId, int inMode, String inKeyword,
					boolean isMyNote, int inGroupId, TLDlgWordAdapter.TLDlgWordAdapterListen inTLDlgWordAdapterListen)
	{
		final long stime = System.currentTimeMillis();
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inLayout.getTag();
		if(ad != null)
		{
			ad.RemoveAll();
		}
		inLayout.removeAllViews();
		System.gc();

		ad = mInitDatabase(inDBId, inMode, inKeyword, isMyNote, inGroupId, inTLDlgWordAdapterListen);
		inLayout.setTag(ad);

		mInitLinearLayoutDatabase(inLayout);
		
		final long etime = System.currentTimeMillis();
		
		JMM.Toast(_mActivity, "對題目或答案有任何問題\r\n" +
				"歡迎您按【有問題】告訴我們\r\n" +
				"我們會有專人為您回答\r\n" +
				"共花" + (etime - stime)  +"ms");
		JMM.Toast(_mActivity, "對題目或答案有任何問題\r\n" +
				"歡迎您按【有問題】告訴我們\r\n" +
				"我們會有專人為您回答");
				
		return _mTLDatabase.GetTitle(inDBId);
	}
	/**
	 * List version of InitDatabase; the title is fetched before the list is rebuilt and returned
	 * afterwards.
	 */
	public TLTitle InitDatabase(ListView inListView, int inDBId, int inMode, String inKeyword,
						boolean isMyNote, int inGroupId, TLDlgWordAdapter.TLDlgWordAdapterListen inTLDlgWordAdapterListen)
	{
		final long stime = System.currentTimeMillis();
		JMMStringArray db = _mTLDatabase.GetDatabase(inDBId);
		TLTitle title = _mTLDatabase.GetTitle(inDBId);
		float imgsize = GetListImageSize();
		
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inListView.getAdapter();
		if(ad != null)
		{
			ad.RemoveAll();
		}
		System.gc();

		inListView.setAdapter(null);

		System.gc();

		ad = mInitDatabase(inDBId, inMode, inKeyword, isMyNote, inGroupId, inTLDlgWordAdapterListen);
		
		inListView.setAdapter(ad);
		System.gc();

		final long etime = System.currentTimeMillis();

		JMM.Toast(_mActivity, "對題目或答案有任何問題\r\n" +
				"歡迎您按【有問題】告訴我們\r\n" +
				"我們會有專人為您回答\r\n" +
				"共花" + (etime - stime)  +"ms");
		
		return title;
		
	}
	public void InitIconDatabase(ListView inListView, int inGroup)
	{
		// Groups at or beyond the group count, such as the extra last spinner entry, are served by
		// the per-database scan instead.
		if (inGroup >= _mTLDatabase.GetItemBuffer().GetGroupCount())
		{
			InitIconDatabase_old(inListView);
			return;
		}
		
		float imgsize = GetListImageSize();

		TLDlgWordAdapter ad = (TLDlgWordAdapter)inListView.getAdapter();
		if(ad != null)
		{
			ad.RemoveAll();
		}
		System.gc();

		inListView.setAdapter(null);

		System.gc();

		ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);

		int errnum = 0;
		int n = 0;

		{
			TLDatabaseIconBuffer.MDATA[] iconbuffer = _mTLDatabase.GetItemBuffer().GetData(inGroup);

			// When a group has no data the method returns after detaching the old adapter, so the
			// list is left without one.
			if (null == iconbuffer)
			{
				JMM.Toast(_mActivity, String.format("沒有號誌資料：%d", inGroup));
				return;
			}

			n = iconbuffer.length;
			for(int i = 0; i < n; i ++)
			{
				TLDatabaseIconBuffer.MDATA da = iconbuffer[i];
				
					// Shown numbers are _mId plus one, so id 0 appears as 1.
					String ext = String.format("%d.%s", da._mId + 1, da._mName);
					
					// Icon rows have no word or database index, so null and -1 are passed, and the
					// icon's link is given instead of question-and-answer data.
					ad.AddItem(null, da._mId, -1, da._mName,
							ext + "\r\n" + da._mHelp, LoadImage(imgsize, da._mFFF, da._mSeek),
							-1, da.Speak(), null, da._mLink, null);
					
					if(0 == i % 20)System.gc();
			}
		}
		JMM.Toast(_mActivity,String.format("共載入%d題\r\n失敗%d題", n, errnum));
		inListView.setAdapter(ad);
		System.gc();
	}
	/**
	 * Scans every database that has an image file and lists only words with an image name; n adds
	 * up all rows of those databases, not just the listed ones.
	 */
	private void InitIconDatabase_old(ListView inListView)
	{
		float imgsize = GetListImageSize();
		
		TLDlgWordAdapter ad = (TLDlgWordAdapter)inListView.getAdapter();
		if(ad != null)
		{
			ad.RemoveAll();
		}
		System.gc();

		inListView.setAdapter(null);

		System.gc();

		ad = new TLDlgWordAdapter(this, _mActivity, _mDBNote, GetListTextSize(), null);
		
		int errnum = 0;
		int n = 0;

		for(int dbid = 0; dbid < _mTLDatabase.GetCount(); dbid ++)
		{
			TLTitle title = _mTLDatabase.GetTitle(dbid);
			if(null == title._mFFF || 0 >= title._mFFF.length())continue;
			
			JMMStringArray db = _mTLDatabase.GetDatabase(dbid);
			final int dbnum = db.GetCount();
			n += dbnum;
			
			for(int i = 0; i < dbnum; i ++)
			{
				TLWord w = new TLWord();
				
				if(w.Init(dbid, db.GetAt(i)))
				{
					String str = w.GetImageName();
					if(null != str)
					{
						String ext = String.format("%s第 %d 題", title._mHelp, w._mId);
						
						ad.AddItemCheckText(w, w.Index(), w._mDBIndex,  w._mSrcText, str, LoadImage(w, imgsize, title._mFFF),
								w._mIsLoadingOK ? -1 : 0xffff8080, ext);
						if(0 == i % 20)System.gc();
						if(!w._mIsLoadingOK)errnum ++;
					}
				}
			}
		}
		JMM.Toast(_mActivity,String.format("共載入%d題\r\n失敗%d題", n, errnum));
		inListView.setAdapter(ad);
		System.gc();
	}
	/**
	 * Opens a file from the app's assets; an IOException yields null, so callers must handle a
	 * missing file.
	 */
	public InputStream OpenFile(String inFileName)
	{
		try{
			InputStream dtStream =_mActivity.getAssets().open(inFileName);
			if(null != dtStream)return dtStream;
		}
		catch(IOException err)
		{
		}

		return null;
	}

	/**
	 * A missing file gives an empty array rather than null.
	 */
	public JMMStringArray LoadUTF16CSV(String inFile)
	{
		InputStream in = OpenFile(inFile);
		JMMStringArray out = new JMMStringArray();

		if(in != null)out.LoadCSV(in, "UTF16");
		JMMFile.CloseFile(in);

		return out;
	}
	/**
	 * A missing file gives null.
	 */
	public String LoadUTF16String(String inFile)
	{
		InputStream in = OpenFile(inFile);
		String out = null;

		if(in != null)out = JMMFile.LoadString(in, "UTF16");
		JMMFile.CloseFile(in);

		return out;
	}

	/**
	 * Presets 0, 1 and 2 set fixed indexes; any other value resets the text sizes to 0 so they
	 * follow the UI scale. The list text size is saved by the SetSystem calls of the setters that
	 * follow it.
	 */
	public void SetScreenTextSize(int inSize)
	{
		switch(inSize)
		{
		case 0:
			SetSystemTestFontSize(11);
			SetSystemListTextSize(10);

			SetImageSizeIndex(3);
			SetListImageSizeIndex(5);

			SetSystemUIFontSize(10);
			break;
		case 1:
			SetSystemTestFontSize(8);
			SetSystemListTextSize(8);

			SetImageSizeIndex(3);
			SetListImageSizeIndex(5);

			SetSystemUIFontSize(8);
			break;
		case 2:
			SetSystemTestFontSize(6);
			SetSystemListTextSize(6);

			SetImageSizeIndex(2);
			SetListImageSizeIndex(4);

			SetSystemUIFontSize(6);
			break;
		default:
			SetSystemTestFontSize(0);
			SetSystemListTextSize(0);

			SetImageSizeIndex(2);
			SetListImageSizeIndex(5);

			SetSystemUIFontSize(6);
			break;
		}
	}
	public void TLDMain_OnClick(int inSel)
	{
		// On first run the color and text size dialogs are shown over the settings screen; leaving
		// it calls SetSystem, which stores UILEVEL so later launches go straight to the start
		// menu.
		if(mBeginApp())
		{
			TLDColor.Show(this);
			_mTLDSystem.ShowTextSizeDialog();
			_mTLDSystem.Start();
			_mProc = _mTLDSystem;
		}
		else
		{
			_mProc = _mTLDStartMenu;
			_mTLDStartMenu.Start();
		}
	}
	public void TLDStartMenu_OnClick(int inSel)
	{
		// Codes not listed here do nothing and leave _mProc unchanged; codes 0 and 13 only open a
		// dialog.
		switch (inSel)
		{
			case 0:
				ShowQuitDialog();
				break;
			case 1:
				_mTLDTitleLineMenu.Start();
				_mProc = _mTLDTitleLineMenu;
				break;
			case 2:
				_mTLDStenoMenu.Start(_mTLDStenoRun.GetLastId());
				_mProc = _mTLDStenoMenu;
				break;
			case 3:
				_mTLDTestMenu.Start();
				_mProc = _mTLDTestMenu;
				break;
			case 6:
				_mTLDSystem.Start();
				_mProc = _mTLDSystem;
				break;
			case 9:
				_mTLDHistory.Start();
				_mProc = _mTLDHistory;
				break;
			case 10:
				_mTLDIconList.Start();
				_mProc = _mTLDIconList;
				break;
			case 11:
				_mTLDFindLineMenu.Start();
				_mProc = _mTLDFindLineMenu;
				break;
			case 12:
				_mTLDQandAList.Start();
				_mProc = _mTLDQandAList;
				break;
			case 13:
				ShowRoadHelp();
				break;
		}
	}
	
	public void TLDSystem_OnClick(int inSel)
	{
		// Returning from settings saves every setting, including ones changed without saving, such
		// as the auto-next flag.
		_mProc = _mTLDStartMenu;
		_mTLDStartMenu.Start();
		SetSystem();
	}
	public void TLDIconList_OnClick(int inSel)
	{
		_mProc = _mTLDStartMenu;
		_mTLDStartMenu.Start();
		SetSystem();
	}
	public void TLDTitleLineMenu_OnClick(int inSel)
	{
		switch(inSel)
		{
		case 0:
			_mProc = _mTLDStartMenu;
			_mTLDStartMenu.Start();
			break;
		}
	}
	public void TLDTestMenu_OnClick(int inSel)
	{
		switch(inSel)
		{
			case 0:
				_mProc = _mTLDStartMenu;
				_mTLDStartMenu.Start();
				break;
		}
	}
	public void TLDStenoMenu_OnClick(int inSel)
	{
		switch(inSel)
		{
		case 0:
			_mProc = _mTLDStartMenu;
			_mTLDStartMenu.Start();
			break;
		}
	}
	public void TLDStenoMenu_OnStart(int inDBId, int inIndexRandom, int inTime, boolean inIsShowAss, int inStartMode,
									 int inStartId, int inGroup)
	{
		_mProc = _mTLDStenoRun;
		_mTLDStenoRun.Start(inDBId, inIndexRandom, inTime, inIsShowAss, inStartMode, inStartId, inGroup);
	}
	public void TLDStenoRun_OnClick(int inSel)
	{
		// The run is ended before the menu restarts with its last id so the menu can offer to
		// continue from there.
		_mTLDStenoRun.End();
		_mTLDStenoMenu.Start(_mTLDStenoRun.GetLastId());
		_mProc = _mTLDStenoMenu;
	}
	public void TLDTestMenu_OnStart(int inMode, int inSort, int inShow, boolean inIsMylove, boolean inIsLastTitle)
	{
		_mProc = _mTLDTestRun;
		_mTLDTestRun.Start(inMode, inSort, inShow, inIsMylove, inIsLastTitle);
	}
	public void TLDTestRun_OnClick(int inSel, int inRunTime, TLWord[] inWord)
	{
		// Speech is stopped first so it does not continue over the grade screen.
		SpeakStop();

		// The answered words are saved as the last set and added to the history under inSel before
		// the grade screen receives them.
		_mTLDatabase.GetLastBuffer().Save(inWord);

		_mDBHistory.Add(_mActivity, inSel, inWord);
		_mTLDTestRun.End();
		_mTLDGrade.Start(inWord, inRunTime);
		_mProc = _mTLDGrade;
		
	}
	public void TLDGrade_OnClick(int inSel, int inAssCount)
	{
		// Only tests with at least 12 answers may trigger an interstitial.
		if(inAssCount >= 12)
		{
			CreateInterstitialAdMobView();
		}
		
		_mProc = _mTLDTestMenu;
		_mTLDTestMenu.Start();
	}
	/**
	 * Decodes the sample image from assets on every call; an IOException or failed decode returns
	 * null, and the bitmap is scaled only when the image size index is not 2.
	 */
	public Bitmap LoadModelImage()
	{
		Bitmap ret = null;

		AssetManager mngr = _mActivity.getAssets();
		InputStream istr;
		try
		{
			istr = mngr.open("sp.jpg");
			ret = BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch (IOException e){return null;}
		if(ret == null)return null;

		if(mIsSetupImageSize())
		{
			float size = GetImageSize();

			ret = TLConfig.CreateScaledBitmap(ret, size);
		}

		return ret;
	}
	/**
	 * Same as LoadModelImage but scaled by the list image size, and only when that index is not 6.
	 */
	public Bitmap LoadListImage()
	{
		Bitmap ret = null;

		AssetManager mngr = _mActivity.getAssets();
		InputStream istr;
		try
		{
			istr = mngr.open("sp.jpg");
			ret = BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch (IOException e){return null;}
		if(ret == null)return null;

		if(mIsSetupListImageSize())
		{
			float size = GetListImageSize();

			ret = TLConfig.CreateScaledBitmap(ret, size);
		}

		return ret;
	}
	public void OnStart()
	{
	}
	public void OnStop()
	{
	}
	public void OnActivityResult(int request, int response, Intent data)
	{
	}
	public void ToGooglePlayHttp()
	{
		// Opens the address given at construction with whatever app handles it.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_mGoogleUpdataHttp));
		_mActivity.startActivity(marketIntent);
	}
	private void OnUI()
	{
			// UI updates are forwarded only while the start menu is the current screen.
			if (_mProc == _mTLDStartMenu)_mTLDStartMenu.OnUI();
	}
	
	public boolean IsAutoNextTest()
	{
		return _mIsAutoNextTest;
	}
	/**
	 * Only changes the field; it is saved by the next SetSystem call, such as when leaving the
	 * settings screen.
	 */
	public void SetAutoNextTest(boolean isAutoNextTest)
	{
		_mIsAutoNextTest = isAutoNextTest;
	}
}
