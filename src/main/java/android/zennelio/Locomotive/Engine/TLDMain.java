/*
 * Shows the welcome screen: it stops any speech, then lays out a title, a description and a start
 * button in the current colours. A tap on any of these three views calls TLDMain_OnClick(0), the
 * same call RProcExit makes.
 */
package android.zennelio.Locomotive.Engine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

class TLDMain implements JMMProc.RProcCallback {
	private final TLEngine _mEngine;

	public TLDMain(TLEngine inEngine) {
		_mEngine = inEngine;
	}

	public void finalize() {}

	public boolean RProcInit() {
		return true;
	}

	public boolean RProcRun() {
		return true;
	}

	public boolean RProcEnd() {
		return true;
	}

	public boolean RProcExit() {
		_mEngine.TLDMain_OnClick(0);
		return true;
	}

	public boolean RProcReStart() {
		return true;
	}

	public void Start() {
		_mEngine.SpeakStop();
		View ac = _mEngine.SetContentView(R.layout.main);
		View v = ac.findViewById(R.id.main_ScrollView);
		// Background and text colours are applied through TLDColor's shared static helpers.
		TLDColor.SetBackColor(v);
		TextView tv = (TextView) ac.findViewById(R.id.main_TextView);
		tv.setText("歡迎使用");
		tv.setTextSize(_mEngine.GetTextSize(20));
		TLDColor.SetTextColor(tv);
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				_mEngine.TLDMain_OnClick(0);
			}

		});
		tv = (TextView) ac.findViewById(R.id.main_TextView1);
		// The description comes from loading.txt through the engine; when that returns null, the
		// built-in text below is shown instead.
		String str = _mEngine.LoadUTF16String("loading.txt");
		if (str == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("2012年最新的機車駕照筆試測驗題庫。多樣功能助您增強記憶，讓您輕鬆通過筆試，考取駕照。\r\n");
			sb.append("。收錄機車駕照筆試題。\r\n");
			sb.append("。總試題約1000題以上。\r\n");
			sb.append("。分類查訊讓您瀏覽試題。\r\n");
			sb.append("。速記功能助您快速複習。\r\n");
			sb.append("。測驗功能讓您挑戰的實力。\r\n");
			sb.append("。完整詳細的成績計算。\r\n");
			sb.append("。多樣的考試方式。\r\n");
			sb.append("。人性化的操作界面。");

			str = sb.toString();
		}
		tv.setText(str);
		tv.setTextSize(_mEngine.GetTextSize(16));
		TLDColor.SetTextColor(tv);
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				_mEngine.TLDMain_OnClick(0);
			}

		});
		Button bn = (Button) ac.findViewById(R.id.startmenu_Button0);
		bn.setTextSize(_mEngine.GetTextSize(20));
		bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				_mEngine.TLDMain_OnClick(0);
			}

		});
	}
}
