/*
 * Runs a keyword search over the question databases and shows the matches in a list that a
 * database spinner filters. The constructor makes one match buffer per database and fills the
 * spinner with an entry for all databases, followed by each database name. Start builds the
 * screen, clears earlier results and opens the search dialog. Confirming a keyword fills the
 * per-database buffers and the combined buffer; mOnItem then hands the buffers for the chosen
 * spinner position to the engine to build the list, and restores the saved row for that position.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

class TLDFindLineMenu implements JMMProc.RProcCallback {
	private final TLEngine _mEngine;	
	/**
	 * One match buffer per database, in the engine's database order; spinner position p above 0
	 * maps to index p-1.
	 */
	private final JMMStringArray _mBase[];
	
	private final ArrayAdapter<String> _mAdapterItem;
	
	/**
	 * _mPage is the spinner position (0 means all databases) and also keys the saved row; _mItem
	 * is the last clicked or selected list row.
	 */
	private int _mPage=0;
	private int _mItem=0;
	
	private ListView _mDlgList=null;
	private TLDlgWordAdapter _mAdapterBase=null;
	/**
	 * Every match from all databases, used only to check whether the last search found anything.
	 */
	private final JMMStringArray _mBaseAll=new JMMStringArray();		

	
	public void finalize() { 	
	}
	
	public TLDFindLineMenu(TLEngine inEngine) {
		_mEngine=inEngine;
		
		
		TLDatabase database=_mEngine.GetDatabase();
		
		int ncount = database.GetCount();
		_mBase=new JMMStringArray[ncount];
		for(int i=0;i<ncount;i++){
			_mBase[i]=new JMMStringArray();
		}
				
		//Spinner
		_mAdapterItem=new ArrayAdapter<String>(_mEngine.GetActivity(), android.R.layout.simple_spinner_item);
		JMMStringArray namedb=database.DBName();
		int ndbc=namedb.GetCount();
		// Added first so that spinner position 0 means all databases and position n means database
		// n-1, matching mGetBase.
		_mAdapterItem.add("全部");
		for(int i=0;i<ndbc;i++){
			String dbname= namedb.GetAt(i);
			_mAdapterItem.add(dbname);
		}
			
		
	}
	
	//class Process
	public boolean RProcInit() { return true; }
	public boolean RProcRun() { return true; }
	public boolean RProcEnd() { return true; }
	/**
	 * Hands control back through the engine's title-menu callback with argument 0.
	 */
	public boolean RProcExit() { 
		_mEngine.TLDTitleLineMenu_OnClick(0);
		return true; 
	}
	public boolean RProcReStart() { return true; }
	
	
	public void Start(){		
		
		View v=_mEngine.SetContentView(R.layout.findlinemenu);
		
		// Clears the results of any earlier search before the dialog opens, so mDlgOnDismiss sees
		// an empty set until a search matches.
		mInitBase();
		
		TextView textview=(TextView)v.findViewById(R.id.findline_title);
		textview.setText("題庫檢索 ");
		textview.setTextColor(Color.WHITE);				
		textview.setTextSize(_mEngine.GetTextSize(20.0f));
		
		Button buttonexit=(Button)v.findViewById(R.id.topbar_exit);
		if(buttonexit!=null){
			buttonexit.setTextSize(_mEngine.GetTextSize(14.0f));
			buttonexit.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					RProcExit();
				}
			});
		}
		
		Button buttonSpeak=(Button)v.findViewById(R.id.topbar_speak);
		if(buttonSpeak!=null){
			buttonSpeak.setTextSize(_mEngine.GetTextSize(14.0f));
			buttonSpeak.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					_mEngine.SpeakSetting();
				}
			});
		}
		
		
		Button buttonFind=(Button)v.findViewById(R.id.findline_Button_find);
		buttonFind.setTextSize(_mEngine.GetTextSize(14.0f));
		buttonFind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowFindDialog();				
			}		
		});
		
		//Spinner
		Spinner spinner=(Spinner)v.findViewById(R.id.findlinemenu_Spinner_list);				
		_mAdapterItem .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter( _mAdapterItem);
        // Restores the last spinner position; the listener rebuilds the list whenever a position
        // is reported.
        spinner.setSelection(_mPage);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener()  
        {  
        	@Override  
            public void onItemSelected(AdapterView<?> parent, View view,  int position, long id){
        		_mPage=position;
                mOnItem(position, 0);
        	}  
        	@Override  
            public void onNothingSelected(AdapterView<?> parent){  
            }  
        });
        
		
		
		ListView dlglist=(ListView)v.findViewById(R.id.findlinemenu_ListView1);
		_mDlgList=dlglist;
		TLDColor.SetBackColor(_mDlgList);
		dlglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		
				_mItem=position;
				_mEngine.SpeakList(_mDlgList, position);
				// Stores the row under the key for the current spinner position.
				mSave();
			}
		});
		dlglist.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {		
				_mItem=position;
				mSave();
			}
			public void onNothingSelected(AdapterView<?> parent){
				
			}
		});
		
		
		
		
		TLDListOption.TLDListOptionListen Listen=new TLDListOption.TLDListOptionListen() {
			@Override
			public void TLDListOptionListen_OnOK() {
				// After the list options change, the list is rebuilt for the current spinner
				// position.
				mOnItem(_mPage, 0);
			}
		};
		TLDListOption.ButtonInit(_mEngine,_mEngine.GetTextSize(14.0f),Listen);

		
		// The search dialog opens as soon as the screen is shown.
		mShowFindDialog();
		
	}
	
	private void mShowFindDialog(){
		TLDlgFindView.TLDlgFindViewListen listen=new TLDlgFindView.TLDlgFindViewListen() {
			@Override
			public void TLDlgFindViewListen_OnOK(String inText) {
				mDlgOnOK(inText);				
			}
		};
		new TLDlgFindView(_mEngine,listen);		
	}
	private void mInitBase() {
		for(int i=0;i<_mBase.length;i++){
			_mBase[i].RemoveAll();			
		}
		_mBaseAll.RemoveAll();
	}
	/**
	 * Matches against the text that TLWord.GetText extracts, but stores the raw database string;
	 * entries whose text is null are skipped. Each match goes into that database's own buffer and
	 * into _mBaseAll.
	 */
	private void mGetDataWord(JMMStringArray inDB,JMMStringArray inBuffer,String inKey) { 
		int nc=inDB.GetCount();
		for(int i=0;i<nc;i++){
			String dbstr= inDB.GetAt(i);		
			String str=TLWord.GetText(dbstr);
			if( (str!=null) && (str.indexOf(inKey)>=0) ){
				_mBaseAll.Add(dbstr);
				inBuffer.Add(dbstr);		
			}
		}	
	}
	private void mGetDataTitle(String inKey) { 
		
		TLDatabase dbbase=_mEngine.GetDatabase();
		
		
		// Old matches are cleared, so a new keyword replaces the results instead of adding to
		// them.
		mInitBase();
				
		int i=0;		
		// Walks the databases until GetDatabase returns null; _mBase was sized from GetCount in
		// the constructor, so index i picks that database's buffer.
		while(true){
			JMMStringArray db=dbbase.GetDatabase(i);
			if(db==null){
				break;
			}
			mGetDataWord(db,_mBase[i],inKey);
			i++;
		}
	}	

	
	private void mDlgOnOK(String inKey) {
		// A null or empty keyword skips the search and keeps the current results.
		if( (inKey!=null) && ( JMM.strIsEmpty(inKey)==false) ){
			
			mGetDataTitle(inKey);
			
		}
		// If nothing has matched, the dialog reopens; the list is rebuilt for the current spinner
		// position either way.
		mDlgOnDismiss();
		mOnItem(_mPage,0);	
	}
	private void mDlgOnDismiss() {
		if(_mBaseAll.GetCount()==0){
			mShowFindDialog();
		}
			
	}
	
	// 0 selects all databases; otherwise only database inDBId-1 is kept
	private JMMStringArray[] mGetBase(int inDBId){
		JMMStringArray[] ret;		
		if(inDBId==0){
			ret=_mBase;
		}
		else{
			int nc=_mBase.length;
			// Example: with three databases and inDBId 2 the result is {null, _mBase[1], null},
			// and an id past the count gives all nulls. For id 0 the shared _mBase array itself is
			// returned, not a copy.
			ret=new JMMStringArray[nc];
			for(int i=0;i<nc;i++){
				ret[i]=null;
			}
			
			int at=inDBId-1;
			if((at>=0)&&(at<nc)){
				ret[at]=_mBase[at];
			}
			return ret;
		}
		return  ret;		
	}
	
	
	private void mOnItem(int inDBId,int inGroupId){
		
		ListView list=(ListView)_mEngine.GetActivity().findViewById(R.id.findlinemenu_ListView1);
		
		
		_mAdapterBase=null;
		// The engine fills the list from the given buffers, and the adapter is then read back from
		// the list.
		_mEngine.InitDatabaseByDB( list , mGetBase(inDBId) );
		
		_mAdapterBase=(TLDlgWordAdapter)list.getAdapter();
			
		// Restores _mItem for the current spinner position, with 0 as the default.
		mLoad();
		
	}
	

	
	private void mSave(){
		SharedPreferences map = _mEngine.GetActivity().getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = map.edit();
		editor.putInt(mItemName(), _mItem);
		// commit writes the value synchronously before it returns.
		editor.commit();
	}
	private void mLoad(){
		SharedPreferences map = _mEngine.GetActivity().getPreferences(Activity.MODE_PRIVATE);
		
		String name=mItemName();
		if( map.contains(name) ){
			_mItem=map.getInt(name, 0);
		}
		else{
			_mItem=0;	
		}
		
	}	
	private String mItemName(){
		// Example: spinner position 2 gives the key TLDFindLineMenu.2.mItem, so each position
		// keeps its own row.
		return "TLDFindLineMenu."+_mPage+".mItem";
	}
	
	

};
