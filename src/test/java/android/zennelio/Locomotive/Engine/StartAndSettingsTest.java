/*
 * Covers the start activity and its menus. The welcome screen shows without stored setup and the
 * start menu with it, and the first-run dialogs store font size and level. Menu buttons open their
 * screens and links, the back key unwinds each screen, and settings spinners rescale text and
 * image previews and are kept. Speech stops on pause, the banner sits at the bottom, e-mail taps
 * drive the interstitial counter, and the test-run window has no title bar. restart() tears the
 * activity down and builds a new one, so checks after it read only stored state. menuTitle()
 * returns null whenever the start menu is not showing.
 */
package android.zennelio.Locomotive.Engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.zennelio.Locomotive.Activity.RDlgTestRunActivity;

import com.example.android.apis.JAdsAdMobEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import ttm.totomi.Locomotive.RC.R;

public class StartAndSettingsTest extends AppTestBase {
	private void restart() {
		controller.pause().stop().destroy();
		start();
	}

	private String menuTitle() {
		TextView tv = view(R.id.startmenu_Text1);
		// Null stands for "start menu not shown" in the asserts.
		return tv == null ? null : tv.getText().toString();
	}

	private View firstBankRow(int buttonId) {
		// The first visible row of the bank list, then one of its buttons.
		return ((ListView) view(R.id.titlelinemenu_ListView1)).getChildAt(0).findViewById(buttonId);
	}

	private float size(int id) {
		return ((TextView) view(id)).getTextSize();
	}

	private int imageWidth(int id) {
		// The bitmap's own width is compared, so the scale under test is that of the image itself,
		// not of the view's bounds.
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap().getWidth();
	}

	private String uri(Intent it) {
		return it.getData().toString();
	}

	@Test
	public void firstRunShowsWelcomeAndStoredSetupShowsStartMenu() {
		start();
		assertNotNull(view(R.id.main_ScrollView));
		assertTrue(screen().contains("歡迎使用\n"));
		assertNull(menuTitle());

		setupDone();
		restart();
		assertEquals("主選單", menuTitle());
		assertNull(view(R.id.main_ScrollView));
	}

	@Test
	public void firstRunSetupStoresSettingsAndOpensStartMenu() {
		start();
		click(R.id.main_TextView);
		// Setup opens two dialogs, the theme dialog first and the font-size dialog on top; alert()
		// reads the top one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("設定主題", shadowOf(ShadowDialog.getShownDialogs().get(0)).getTitle());
		assertEquals("歡迎您使用本軟體，\r\n請設定字體大小", shadowOf(alert()).getTitle());
		assertNotNull(view(R.id.button3));

		// Font-size item 1 stores 8 under its key and scales the preview to 24 × 1.2 = 28.8 px.
		pick(1);
		assertEquals(8, prefs().getInt("_mUIontSize_2", -1));
		assertEquals(24 * 1.2f, size(R.id.text_02), 0.01f);

		// Finishing setup shows the start menu and stores level 10; the restart shows it came from
		// stored settings.
		click(R.id.button3);
		assertEquals("主選單", menuTitle());
		assertEquals(10, prefs().getInt("_mUILevel", 0));

		restart();
		assertEquals("主選單", menuTitle());
	}

	@Test
	public void startMenuButtonsOpenTheirScreensAndDialogs() {
		setupDone();
		start();
		Button notes = view(R.id.startmenu_Button9);
		// With no marks, the label carries no count.
		assertEquals("\r\n標註與錯誤\r\n", notes.getText().toString());

		// Each pair is a menu button and a view found only on its screen; topbar_exit must return
		// to the menu each time.
		int[][] screens = {{R.id.startmenu_Button1, R.id.titlelinemenu_Spinner_list}, {R.id.startmenu_Button2, R.id.stenomenu_title},
				{R.id.startmenu_Button3, R.id.testmenu_title}, {R.id.startmenu_Button6, R.id.button3},
				{R.id.startmenu_Button9, R.id.historylinemenu_ListView1}, {R.id.startmenu_Button10, R.id.iconlist_Spinner_list},
				{R.id.startmenu_Button11_find, R.id.findlinemenu_ListView1}, {R.id.startmenu_Button12_QandA, R.id.qandalist_root}};
		for (int[] s : screens) {
			click(s[0]);
			assertNotNull(view(s[1]));
			click(R.id.topbar_exit);
			assertEquals("主選單", menuTitle());
		}

		click(R.id.startmenu_Button1);
		click(firstBankRow(R.id.check_mynote));
		back();
		// One mark adds "(1)" to the notes label.
		assertEquals("\r\n標註與錯誤(1)\r\n", ((Button) view(R.id.startmenu_Button9)).getText().toString());

		// This button opens a seven-item list; picking item 1 sends a view intent for its video
		// link.
		click(R.id.startmenu_Button13_road);
		assertEquals(7, items().length);
		pick(1);
		assertEquals("https://www.youtube.com/watch?v=oQk2srhi4og", uri(nextIntent()));

		// These two buttons list sites; picking item 1 sends an ACTION_VIEW intent for that site.
		click(R.id.startmenu_Button4);
		assertEquals("監理服務網", items()[1].toString());
		pick(1);
		Intent it = nextIntent();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("https://www.mvdis.gov.tw/", uri(it));
		click(R.id.startmenu_Button_fb);
		assertEquals("交通部公路局", items()[1].toString());
		pick(1);
		assertEquals("https://www.thb.gov.tw/", uri(nextIntent()));

		// These buttons open their pages directly, with no list in between.
		click(R.id.startmenu_Button5);
		assertTrue(uri(nextIntent()).startsWith("https://www.facebook.com/"));
		click(R.id.startmenu_Button_updata);
		assertEquals("https://play.google.com/store/apps/details?id=ttm.zennelio.Locomotive.level0100110", uri(nextIntent()));

		click(R.id.topbar_exit);
		// Exit asks first; confirming finishes the activity.
		assertEquals("確定要結束嗎？", shadowOf(alert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyRunsTheShownScreensExit() {
		start();
		// On the welcome screen, back starts setup; a second back completes it and shows the menu.
		back();
		assertNotNull(view(R.id.button3));
		assertEquals("歡迎您使用本軟體，\r\n請設定字體大小", shadowOf(alert()).getTitle());
		back();
		assertEquals("主選單", menuTitle());

		int[] toMenu = {R.id.startmenu_Button1, R.id.startmenu_Button2, R.id.startmenu_Button3, R.id.startmenu_Button6,
				R.id.startmenu_Button9, R.id.startmenu_Button10, R.id.startmenu_Button11_find, R.id.startmenu_Button12_QandA};
		for (int b : toMenu) {
			click(b);
			assertNull(menuTitle());
			back();
			assertEquals("主選單", menuTitle());
		}

		click(R.id.startmenu_Button1);
		click(R.id.startmenu_Button10);
		((EditText) dialog().findViewById(R.id.findview_text)).setText("紅燈");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("關鍵字：紅燈", text(R.id.titlelinemenu_TextView1));
		back();
		assertEquals("全部題目", text(R.id.titlelinemenu_TextView1));
		assertEquals(12, ((ListView) view(R.id.titlelinemenu_ListView1)).getAdapter().getCount());
		back();

		click(R.id.startmenu_Button2);
		// Back from the card pager returns to its menu and then to the start menu.
		click(R.id.button1);
		assertNotNull(view(R.id.stenorun_adapter_root));
		back();
		assertNotNull(view(R.id.stenomenu_title));
		back();

		click(R.id.startmenu_Button3);
		click(R.id.button1);
		// Back during a test asks to hand it in, with the test still shown underneath; confirming
		// shows the grade sheet.
		back();
		assertEquals("請問要交卷嗎？", shadowOf(alert()).getTitle().toString());
		assertNotNull(view(R.id.testrun_adapter_root));
		press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(view(R.id.listView1));
		back();
		assertNotNull(view(R.id.testmenu_title));
		back();

		back();
		assertEquals("確定要結束嗎？", shadowOf(alert()).getMessage().toString());
		// Cancelling the exit prompt keeps the activity on the menu.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals("主選單", menuTitle());
	}

	@Test
	public void settingsChangeSizesAndPreviewsAndAreKept() {
		setupDone();
		start();
		click(R.id.startmenu_Button6);
		// The defaults are 20, 24 and 20 px, with icon4 scaled to 3/4 of icon3's bitmap width.
		assertEquals(20, size(R.id.text_01), 0.01f);
		assertEquals(24, size(R.id.text_02), 0.01f);
		assertEquals(20, size(R.id.text_05), 0.01f);
		int full = imageWidth(R.id.icon3);
		assertEquals(full * 3 / 4, imageWidth(R.id.icon4));

		select(R.id.spinner1, 9);
		select(R.id.spinner2, 9);
		select(R.id.spinner3, 0);
		select(R.id.spinner4, 0);
		select(R.id.spinner5, 3);
		click(R.id.check_autonext);
		// These picks give 28 px, 24 × 1.3 = 31.2 px and 11 px, icon3 at half width and icon4 at a
		// tenth.
		assertEquals(28, size(R.id.text_01), 0.01f);
		assertEquals(24 * 1.3f, size(R.id.text_02), 0.01f);
		assertEquals(11, size(R.id.text_05), 0.01f);
		assertEquals(full / 2, imageWidth(R.id.icon3));
		assertEquals(full / 10, imageWidth(R.id.icon4));
		click(R.id.button3);

		restart();
		click(R.id.startmenu_Button6);
		int[] spinners = {R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.spinner5};
		int[] kept = {9, 9, 0, 0, 3};
		// After the restart, every spinner keeps its position, and the auto-next box reads
		// unchecked after the one click.
		for (int i = 0; i < spinners.length; i++)
			assertEquals(kept[i], ((Spinner) view(spinners[i])).getSelectedItemPosition());
		assertFalse(((CheckBox) view(R.id.check_autonext)).isChecked());
		assertEquals(11, size(R.id.text_05), 0.01f);
		assertEquals(full / 10, imageWidth(R.id.icon4));
	}

	@Test
	public void speakButtonSpeaksTheQuestionAndPauseStopsSpeech() {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		click(firstBankRow(R.id.button_speak));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The question is spoken first and the answer last, and speech is still running after the
		// click.
		assertEquals("行車遇到紅燈時，應在停止線前停車等候。。", tts.getSpokenTextList().get(0));
		assertEquals("答案：圈", tts.getLastSpokenText());
		assertFalse(tts.isStopped());

		click(R.id.topbar_speak);
		// The speak button explains speech synthesis; confirming opens the system TTS settings.
		assertTrue(shadowOf(alert()).getMessage().toString().contains("電腦合成語音"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.android.settings.TTS_SETTINGS", nextIntent().getAction());

		// Pausing the activity stops speech in progress.
		controller.pause();
		assertTrue(tts.isStopped());
	}

	@Test
	public void bannerKeepsItsHeightAtTheBottomAndEMailRowRequestsAnInterstitial() throws Exception {
		setupDone();
		start();
		View screen = view(R.id.startmenu_ScrollView).getRootView().findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) ((ViewGroup) screen).getChildAt(0);
		View banner = root.getChildAt(0), area = root.getChildAt(1);
		// The ads engine is a private field, read by reflection to get the expected banner height.
		Field f = activity.getClass().getDeclaredField("_mAdsEngine");
		f.setAccessible(true);
		JAdsAdMobEngine ads = (JAdsAdMobEngine) f.get(activity);
		// The banner is the root's second child, as tall as the engine reports and flush with the
		// bottom. The content area fills everything above it, and its child fills the area.
		assertEquals(ads.GetBHeight(), banner.getHeight());
		assertEquals(root.getHeight(), banner.getBottom());
		assertEquals(0, area.getTop());
		assertEquals(banner.getTop(), area.getBottom());
		assertEquals(area.getHeight(), ((ViewGroup) area).getChildAt(0).getHeight());

		click(R.id.startmenu_Button1);
		click(firstBankRow(R.id.button_email));
		ViewGroup rows = dialog().findViewById(R.id.qaselect_root);
		View email = rows.getChildAt(rows.getChildCount() - 1);
		int before = ads.GetIShowCount();
		// every third e-mail tap flags an interstitial; the countdown is shared by all dialogs
		for (int i = 0; i < 3; i++) click(email);
		assertEquals(Intent.ACTION_CHOOSER, nextIntent().getAction());
		// After three taps the chooser has been sent, yet the counter rises only once the dialog
		// is closed with its negative button.
		assertEquals(before, ads.GetIShowCount());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before + 1, ads.GetIShowCount());
	}

	@Test
	public void testRunActivityHasNoTitleBar() {
		// The test-run activity is built on its own with setup(), and its window must carry
		// FEATURE_NO_TITLE and no title view.
		Activity a = Robolectric.buildActivity(RDlgTestRunActivity.class).setup().get();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNull(a.getWindow().getDecorView().findViewById(android.R.id.title));
	}
}
