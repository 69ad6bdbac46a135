/*
 * Robolectric tests of the browsing screens, all driven through AppTestBase. They cover the bank
 * list with jumping, keyword finding, marks and groups; list and font options with stored themes;
 * notes; the sign list; search; and Q&A. Most tests mark setup done, start the activity and open a
 * screen from the main menu. They then assert on titles, list rows, dialog items and the files
 * written under filesDir. History files hold one zero-based question index per line, so
 * "2\r\n6\r\n" marks questions 3 and 7.
 */
package android.zennelio.Locomotive.Engine;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ttm.totomi.Locomotive.RC.R;

public class BrowseTest extends AppTestBase {
	/**
	 * ARGB values compared both with ColorDrawable backgrounds and with the stored _mBack
	 * preference.
	 */
	private static final int SEA_BLUE = 0xFFDCE2F1;
	private static final int PURPLE = 0xFFF1E1FF;

	@After
	public void defaultTheme() {
		// A test that failed before start() leaves no activity to reload the theme into.
		if (activity == null) return;
		// Rewrites the TLDColor preferences with the values these tests take as the starting
		// theme, then reloads them, so a theme set in one test doesn't carry into the next.
		theme().edit().putInt("_mBack", Color.BLACK).putInt("_mTitle", Color.WHITE).putInt("_mHelp", 0xFFC0C0C0)
				.putInt("_mYes", 0xFFD0FFD0).putInt("_mNo", 0xFFFFD0D0).putInt("_mTestItemAss", Color.WHITE)
				.putInt("_mTestItemNo", 0xFFD0D0D0).commit();
		TLDColor.Load(activity);
	}

	@Test
	public void bankListPicksBanksJumpsFindsMarksGroupsAndRemembersEachBanksRow() throws IOException {
		setupDone();
		// Indices 2 and 6 of bank 0; the marked list later shows them as questions 3 and 7.
		write(filesDir(), "TLHistory0.csv", "2\r\n6\r\n");
		start();
		click(R.id.startmenu_Button1);
		ListView list = view(R.id.titlelinemenu_ListView1);
		Spinner banks = view(R.id.titlelinemenu_Spinner_list);
		assertEquals("交通規則(是非)", banks.getSelectedItem());
		assertEquals(12, list.getCount());
		assertEquals("1.行車遇到紅燈時，應在停止線前停車等候。", titles(list).get(0));

		// Typed numbers are one-based: "7" selects position 6.
		enter("7");
		assertEquals(6, list.getSelectedItemPosition());
		click(R.id.titlelinemenu_Spinner_go);
		// The go menu offers top, bottom and a numbered row; row 0 jumps back to position 0.
		assertEquals(asList("最上面 (第一題)", "最下面 (最後一題)", "第 1 題"), rows());
		pick(0);
		assertEquals(0, list.getSelectedItemPosition());

		click(R.id.startmenu_Button10);
		AlertDialog find = alert();
		// The keyword button lists preset keywords. Row 1 is picked and OK runs the search,
		// leaving one matching question.
		click(find.findViewById(R.id.findview_unit));
		assertEquals(asList("紅燈", "行人", "安全帽", "速限", "停車"), rows());
		pick(1);
		ok(find);
		assertEquals("關鍵字：行人", title());
		assertEquals(asList("5.行人正在穿越行人穿越道時，車輛應暫停讓行人先行。"), titles(list));
		// The used keyword is saved as one CRLF-ended line, and the history button then lists it.
		assertEquals("行人\r\n", read(filesDir(), "TLDlgFindView02.csv"));
		click(R.id.startmenu_Button10);
		AlertDialog again = alert();
		click(again.findViewById(R.id.findview_history));
		assertEquals(asList("行人"), rows());
		// Left through the neutral button without a search; the idle in the next click lets the
		// dialog close.
		again.getButton(BUTTON_NEUTRAL).performClick();

		click(R.id.startmenu_check_mynote);
		assertEquals("標注題目", title());
		// Exactly the questions whose indices were written to TLHistory0.csv.
		assertEquals(asList("3.騎乘機車時，駕駛人和乘客都應戴安全帽。", "7.行車速度不可以超過道路標示的速限。"), titles(list));
		click(R.id.startmenu_Button11);
		assertEquals("全部題目", title());
		assertEquals(12, list.getCount());

		click(R.id.titlelinemenu_button_group);
		assertEquals(asList("全部", "號誌與路口", "安全駕駛", "速度與法規"), rows());
		// Row 2 of the group menu narrows the 12 questions down to 5.
		pick(2);
		assertEquals("分類：安全題", title());
		assertEquals(5, list.getCount());

		banks.setSelection(1);
		idle();
		assertEquals("1.這個標誌是什麼意思？", titles(list).get(0));
		// After switching to bank 1, the group button is disabled.
		assertFalse(view(R.id.titlelinemenu_button_group).isEnabled());
		// Tapping row 4, leaving the bank and coming back must restore row 4, which shows the
		// selected row is kept per bank.
		shadowOf(list).performItemClick(4);
		banks.setSelection(0);
		idle();
		banks.setSelection(1);
		idle();
		assertEquals(4, list.getSelectedItemPosition());
	}

	@Test
	public void typedNumbersPastEitherEndJumpToThatEnd() {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		ListView list = view(R.id.titlelinemenu_ListView1);
		// "99" is past the 12 rows and lands on the last, position 11. "0" comes before the first
		// and lands on position 0.
		enter("99");
		assertEquals(11, list.getSelectedItemPosition());
		enter("0");
		assertEquals(0, list.getSelectedItemPosition());
	}

	@Test
	public void usedKeywordsAreKeptNewestFirstAndBackEndsTheFindBeforeLeaving() throws IOException {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		ListView list = view(R.id.titlelinemenu_ListView1);
		find("紅燈");
		find("行人");
		find("紅燈");
		// Repeating 紅燈 moves it back to the front instead of adding it twice, so the file holds
		// two lines, newest first.
		assertEquals("紅燈\r\n行人\r\n", read(filesDir(), "TLDlgFindView02.csv"));
		assertEquals(2, list.getCount());
		// A blank keyword changes neither the shown search nor the saved list.
		find("  ");
		assertEquals("關鍵字：紅燈", title());
		assertEquals("紅燈\r\n行人\r\n", read(filesDir(), "TLDlgFindView02.csv"));

		// The first back only ends the find and shows all 12 questions; the second leaves for the
		// main menu.
		back();
		assertEquals("全部題目", title());
		assertEquals(12, list.getCount());
		back();
		assertTrue(screen().contains("主選單"));
	}

	@Test
	public void listOptionsChangeTheListTextAndImageSizeAndOkReloadsTheList() {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		((Spinner) view(R.id.titlelinemenu_Spinner_list)).setSelection(1);
		idle();
		ListView list = view(R.id.titlelinemenu_ListView1);
		// Bank 1's first row has an icon; its width is kept to compare after the size change.
		int iconWidth = list.getChildAt(0).findViewById(R.id.worditem_ImageView_icon).getWidth();

		click(R.id.topbar_option);
		AlertDialog options = alert();
		Spinner text = options.findViewById(R.id.spinner5);
		Spinner image = options.findViewById(R.id.spinner4);
		assertEquals("依螢幕大小而定", text.getSelectedItem());
		assertEquals(" 75 %", image.getSelectedItem());
		// Row 10 of the text sizes and row 8 of the image sizes. After the negative button reloads
		// the list, the test expects 32 sp text and a wider icon.
		text.setSelection(10);
		image.setSelection(8);
		idle();
		options.getButton(BUTTON_NEGATIVE).performClick();
		idle();

		View row = list.getChildAt(0);
		TextView title = row.findViewById(R.id.worditem_TextView_title);
		assertEquals("1.這個標誌是什麼意思？", title.getText().toString().trim());
		// getTextSize is in pixels, so the expected sp size is multiplied by scaledDensity.
		assertEquals(32f * density(), title.getTextSize(), 0.01f);
		assertTrue(row.findViewById(R.id.worditem_ImageView_icon).getWidth() > iconWidth);
	}

	@Test
	public void fontButtonAppliesASizePresetAndAStoredThemeThatIsLoadedAtStart() {
		setupDone();
		// Stored before start(), so the start menu is expected to come up with this background.
		theme().edit().putInt("_mBack", PURPLE).commit();
		start();
		assertEquals(PURPLE, background(view(R.id.startmenu_ScrollView)));

		click(R.id.topbar_font_option);
		// The first pick opens the size presets and the second takes the first preset, which the
		// test expects to give 28 sp text.
		pick(0);
		pick(0);
		assertEquals(28f * density(), ((TextView) view(R.id.startmenu_Text1)).getTextSize(), 0.01f);

		click(R.id.topbar_font_option);
		pick(1);
		AlertDialog colors = alert();
		click(colors.findViewById(R.id.color_setup));
		// Row 7 of the color list is the one the test expects as SEA_BLUE, both on screen and
		// stored as _mBack.
		pick(7);
		ok(colors);
		assertEquals(SEA_BLUE, background(view(R.id.startmenu_ScrollView)));
		assertEquals(SEA_BLUE, theme().getInt("_mBack", 0));

		// A new activity after a full teardown checks that the size preset survives a restart.
		controller.pause().stop().destroy();
		start();
		assertEquals(28f * density(), ((TextView) view(R.id.startmenu_Text1)).getTextSize(), 0.01f);
	}

	@Test
	public void bankListFindMenuRebuildsTheSameBankAtTheNewSizeAndRepaintsItsRows() {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		((Spinner) view(R.id.titlelinemenu_Spinner_list)).setSelection(1);
		idle();
		click(R.id.topbar_find_menu);
		// Rows 4 then 0 of the find menu give a 33.6 sp title while the list stays on the same
		// bank.
		pick(4);
		pick(0);
		assertEquals(33.6f * density(), ((TextView) view(R.id.titlelinemenu_TextView1)).getTextSize(), 0.01f);
		assertEquals("標誌與觀念(選擇)", ((Spinner) view(R.id.titlelinemenu_Spinner_list)).getSelectedItem());

		click(R.id.topbar_find_menu);
		// Row 5 opens the color dialog; the first list row must then take the new background with
		// black title text.
		pick(5);
		AlertDialog colors = alert();
		click(colors.findViewById(R.id.color_setup));
		pick(7);
		ok(colors);
		View row = ((ListView) view(R.id.titlelinemenu_ListView1)).getChildAt(0);
		assertEquals(SEA_BLUE, background(row));
		assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.worditem_TextView_title)).getCurrentTextColor());
	}

	@Test
	public void notesShowTheTotalAndEachBanksCountAndRemoveAllOnlyAfterYes() throws IOException {
		setupDone();
		write(filesDir(), "TLHistory0.csv", "2\r\n6\r\n");
		// One mark at index 0 of bank 1 plus the two in bank 0 make the total of 3 shown on the
		// main menu.
		write(filesDir(), "TLHistory1.csv", "0\r\n");
		start();
		assertTrue(screen().contains("標註與錯誤(3)"));
		click(R.id.startmenu_Button9);
		Spinner pages = view(R.id.historylinemenu_Spinner1);
		ListView list = view(R.id.historylinemenu_ListView1);
		// The page spinner lists the total, then each bank's count. The all page lists bank 0's
		// marks before bank 1's.
		assertEquals(asList("全部(3)", "交通規則(2)", "標誌與觀念(1)"), items(pages));
		assertEquals(asList("3.騎乘機車時，駕駛人和乘客都應戴安全帽。", "7.行車速度不可以超過道路標示的速限。",
				"1.這個標誌是什麼意思？"), titles(list));
		pages.setSelection(2);
		idle();
		assertEquals(asList("1.這個標誌是什麼意思？"), titles(list));

		click(R.id.historylinemenu_Button1);
		// The negative answer must leave the marks alone. Only the positive one clears the list,
		// the counts and both history files.
		press(BUTTON_NEGATIVE);
		assertEquals(1, list.getCount());
		click(R.id.historylinemenu_Button1);
		press(BUTTON_POSITIVE);
		assertEquals(asList("全部(0)", "交通規則(0)", "標誌與觀念(0)"), items(pages));
		assertEquals(0, list.getCount());
		// Concatenating the files lets one check cover both being empty.
		assertEquals("", read(filesDir(), "TLHistory0.csv") + read(filesDir(), "TLHistory1.csv"));
	}

	@Test
	public void signsListEachGroupWithCountImageAndHelpAndTheSignsSeenInQuestions() {
		setupDone();
		start();
		click(R.id.startmenu_Button10);
		Spinner groups = view(R.id.iconlist_Spinner_list);
		ListView list = view(R.id.titlelinemenu_ListView1);
		assertEquals(asList("全部號誌 (6)", "警告標誌 (3)", "禁制標誌 (3)", "考題中出現過的"), items(groups));
		assertEquals(6, imageTitles(list).size());
		// Tapping a sign and then leaving the option dialog through its negative button is
		// expected to return the group to row 0 with all six signs.
		shadowOf(list).performItemClick(1);
		click(R.id.topbar_option);
		alert().getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, groups.getSelectedItemPosition());
		assertEquals(6, imageTitles(list).size());
		groups.setSelection(1);
		idle();
		assertEquals(asList("1.注意行人", "2.當心兒童", "3.道路施工"), imageTitles(list));
		// The adapter builds the row directly, so the help text is read even when that row isn't
		// on screen.
		TextView help = list.getAdapter().getView(0, null, list).findViewById(R.id.worditem_TextView_title);
		assertTrue(help.getText().toString().endsWith("前方常有人步行穿越道路，應減速慢行並隨時準備停車。"));
		groups.setSelection(2);
		idle();
		assertEquals(asList("4.停車再開", "5.禁止進入", "6.禁止左轉"), imageTitles(list));
		groups.setSelection(3);
		idle();
		// The last group lists the questions whose rows show a sign image.
		assertEquals(asList("1.這個標誌是什麼意思？", "2.這個標誌是什麼意思？", "3.這個標誌是什麼意思？",
				"4.這個標誌是什麼意思？", "9.這個標誌是什麼意思？", "12.這個標誌是什麼意思？"), imageTitles(list));
	}

	@Test
	public void aSignOfAGroupWithoutALineCountsOnlyInTheTotal() throws IOException {
		setupDone();
		// The appended line adds a seventh sign whose group has no entry of its own: only the
		// total grows to 7, and each listed group stays at 3.
		startWith(Map.of("icon_data.txt", asset("icon_data.txt")
				+ "6\t3\t讓路\ticon.fff\thttps://168.motc.gov.tw/\t8\t前方路口應讓幹道車輛先行。\r\n"));
		click(R.id.startmenu_Button10);
		assertEquals(asList("全部號誌 (7)", "警告標誌 (3)", "禁制標誌 (3)", "考題中出現過的"), items((Spinner) view(R.id.iconlist_Spinner_list)));
	}

	@Test
	public void aTitleLineWithoutABankFileLeavesTheNextBankItsOwnQuestions() throws IOException {
		setupDone();
		// The first line is replaced by one naming no bank file and the original second line is
		// kept. The bank spinner must then start with the second bank and its own first question.
		startWith(Map.of("title00.txt", "說明\r\n" + asset("title00.txt").split("\r\n")[1]));
		click(R.id.startmenu_Button1);
		assertEquals("標誌與觀念(選擇)", ((Spinner) view(R.id.titlelinemenu_Spinner_list)).getSelectedItem());
		assertEquals("1.這個標誌是什麼意思？", titles(view(R.id.titlelinemenu_ListView1)).get(0));
	}

	@Test
	public void searchOpensItsDialogAtOnceListsMatchesPerBankAndAsksAgainWhenNothingMatches() {
		setupDone();
		start();
		// The find dialog must be showing straight away, before any result list.
		click(R.id.startmenu_Button11_find);
		AlertDialog find = alert();
		assertTrue(find.isShowing());
		type(find, "速限");
		ok(find);
		ListView list = view(R.id.findlinemenu_ListView1);
		Spinner banks = view(R.id.findlinemenu_Spinner_list);
		// Results get a spinner of all plus each bank: 3 matches in all, 2 in bank 1 and 1 in bank
		// 2.
		assertEquals(asList("全部", "交通規則(是非)", "標誌與觀念(選擇)"), items(banks));
		assertEquals(asList("6.市區道路沒有看到速限標誌時，可以任意加快車速。", "7.行車速度不可以超過道路標示的速限。",
				"8.車速超過道路的速限時，會怎麼樣？"), titles(list));
		banks.setSelection(1);
		idle();
		assertEquals(2, list.getCount());
		banks.setSelection(2);
		idle();
		assertEquals(asList("8.車速超過道路的速限時，會怎麼樣？"), titles(list));

		click(R.id.findline_Button_find);
		AlertDialog again = alert();
		type(again, "無此字");
		ok(again);
		// A search with no match is expected to open a fresh find dialog and leave the list empty.
		assertNotSame(again, alert());
		assertTrue(alert().isShowing());
		assertEquals(0, list.getCount());
	}

	@Test
	public void qAndAShowsTheTopicMenuThenTheTopicsQuestionsThenAnAnswer() {
		setupDone();
		start();
		click(R.id.startmenu_Button12_QandA);
		// The topic menu has a single row whose two lines are joined by CRLF.
		assertEquals(asList("考照小常識\r\n筆試前先看看"), rows());
		pick(0);
		assertEquals("考照小常識", ((TextView) view(R.id.qandalist_title)).getText().toString());
		LinearLayout questions = view(R.id.qandalist_root);
		assertEquals("模擬考幾分及格？\n為什麼騎車一定要戴安全帽？\n看到閃紅燈要怎麼做？\n", texts(questions));
		// Child 1 is the second question; its answer dialog's texts must contain the answer.
		click(questions.getChildAt(1));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("安全帽可以保護頭部，發生事故時能減少傷害。"));
		// One back from the topic screen is expected to reach the main menu.
		back();
		assertTrue(screen().contains("主選單"));
	}

	private static SharedPreferences theme() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TLDColor", 0);
	}

	private float density() {
		// scaledDensity converts sp to pixels, the unit getTextSize returns.
		return activity.getResources().getDisplayMetrics().scaledDensity;
	}

	private static int background(View v) {
		// Fails with ClassCastException when the background isn't a plain color drawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private String title() {
		return ((TextView) view(R.id.titlelinemenu_TextView1)).getText().toString();
	}

	private void enter(String number) {
		EditText edit = view(R.id.editText1);
		edit.setText(number);
		// Only the key down is sent; the screen is expected to jump on it.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	private void find(String keyword) {
		click(R.id.startmenu_Button10);
		AlertDialog find = alert();
		type(find, keyword);
		ok(find);
	}

	private static void type(AlertDialog find, String keyword) {
		((EditText) find.findViewById(R.id.findview_text)).setText(keyword);
	}

	private static void ok(AlertDialog d) {
		d.getButton(BUTTON_POSITIVE).performClick();
		idle();
	}

	private static List<String> rows() {
		List<String> ret = new ArrayList<>();
		for (CharSequence c : items()) ret.add(c.toString());
		return ret;
	}

	private static List<String> items(Spinner sp) {
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < sp.getCount(); i++) ret.add(sp.getItemAtPosition(i).toString());
		return ret;
	}

	/** First line of each row's title. */
	private static List<String> titles(ListView list) {
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with no recycled view builds every row, so rows outside the visible area
			// count too. Only the first CRLF-separated line of the trimmed title is kept.
			TextView tv = list.getAdapter().getView(i, null, list).findViewById(R.id.worditem_TextView_title);
			ret.add(tv.getText().toString().trim().split("\r\n")[0]);
		}
		return ret;
	}

	/** Titles of the rows that show an image. */
	private static List<String> imageTitles(ListView list) {
		List<String> ret = new ArrayList<>();
		List<String> all = titles(list);
		for (int i = 0; i < list.getCount(); i++) {
			ImageView iv = list.getAdapter().getView(i, null, list).findViewById(R.id.worditem_ImageView_icon);
			// A row counts only when its icon is visible and has a drawable set.
			if (iv.getVisibility() == View.VISIBLE && iv.getDrawable() != null) ret.add(all.get(i));
		}
		return ret;
	}
}
