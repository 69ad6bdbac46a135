/*
 * Runs the mock test from the test menu, where spinners set the test, the layout (pager or list)
 * and the order. Tests then answer questions, move between them, hand the test in and read the
 * grade sheet and its filters. Each question row keeps its TLWord as the tag of its mark checkbox:
 * rows() collects rows by that checkbox, and answer() uses the word's bank and id with CHOICE to
 * click a right or wrong radio button by its text. Timer checks depend on simulated time passing
 * in idleFor, and startWith supplies custom test definitions.
 */
package android.zennelio.Locomotive.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ttm.totomi.Locomotive.RC.R;

/** The mock test (TLDTestMenu, TLDTestRun2016) and its grade sheet (TLDGrade). */
public class MockTestTest extends AppTestBase {
	/** The right choice of each question of bank 1, by its number; bank 0 alternates O, X. */
	private static final String[] CHOICE = {"停車再開", "禁止進入", "注意行人", "當心兒童", "停車等候綠燈", "戴正並扣緊帽帶",
			"暫停讓行人先行", "會依規定受罰", "道路施工", "停車再開", "減速慢行", "禁止左轉"};
	/**
	 * The toast expected when answering the last question leaves the pager where it is.
	 */
	private static final String LAST = "已到最後一題，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。";

	private ViewPager pager() {
		// The pager is the first child of the test run's adapter root.
		return (ViewPager) ((ViewGroup) view(R.id.testrun_adapter_root)).getChildAt(0);
	}

	private View page() {
		return FlashcardTest.current(pager());
	}

	/**
	 * All three arguments are spinner positions. After the restart in the grade test, layout 1
	 * reads back as the list layout and order 1 as the random entry.
	 */
	private void startTest(int test, int layout, int order) {
		click(R.id.startmenu_Button3);
		select(R.id.spinner1, test);
		select(R.id.spinner_show_mode, layout);
		select(R.id.spinner2, order);
		click(R.id.button1);
	}

	/** The question rows of the list layout. */
	private List<View> rows() {
		ViewGroup list = view(R.id.testrun_2016_list_root);
		List<View> rows = new ArrayList<>();
		// Only children with a mark checkbox count, so any other child of the list root is
		// skipped.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.check_mynote) != null) rows.add(list.getChildAt(i));
		return rows;
	}

	private static TLWord word(View row) {
		return (TLWord) row.findViewById(R.id.check_mynote).getTag();
	}

	private static Set<String> questions(List<View> rows) {
		Set<String> ids = new HashSet<>();
		// Keyed as bank and id, so the same number from two banks counts as two questions.
		for (View row : rows) ids.add(word(row)._mDBIndex + "-" + word(row)._mId);
		return ids;
	}

	/** Picks the right choice, by its text, or a wrong one. */
	private static void answer(View row, boolean right) {
		TLWord w = word(row);
		// In bank 0, odd ids expect "(O)" and even ids "(X)", for example id 3 → "(O)" and id 4 →
		// "(X)". In bank 1, id 7 expects CHOICE[6].
		String choice = w._mDBIndex == 0 ? (w._mId % 2 == 1 ? "(O)" : "(X)") : CHOICE[w._mId - 1];
		for (int id : new int[]{R.id.radio0, R.id.radio1, R.id.radio2}) {
			RadioButton b = row.findViewById(id);
			// Hidden buttons are skipped because a question may show fewer than three. With right
			// false, the first visible button without the choice text is clicked.
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().contains(choice) == right) {
				click(b);
				return;
			}
		}
		// No suitable button fails the test, naming the expected choice.
		throw new AssertionError(choice);
	}

	private int gradeRows(int filter) {
		// On the grade sheet, spinner1 acts as the filter, and the list adapter's count is the
		// number of rows it lets through.
		select(R.id.spinner1, filter);
		return ((ListView) view(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void testCountsDownTakesAnswersAndAsksBeforeHandingIn() {
		setupDone();
		start();
		click(R.id.startmenu_Button3);
		select(R.id.spinner1, 1);
		assertTrue(text(R.id.testmenu_help).startsWith("是非題5題加選擇題5題，60分及格。"));
		click(R.id.button1);
		Spinner questions = view(R.id.spinner1);
		assertEquals(10, questions.getCount());
		assertTrue(questions.getItemAtPosition(0).toString().startsWith("第001題："));
		// After 500 ms of a 30-minute test, the status shows 29:59 left and 0 answered.
		idleFor(500);
		assertEquals("剩下 29分59秒\r\n已做答 0 題", text(R.id.textView2));

		// Answering does not turn the page at once; auto-next moves to item 1 within 500 ms, and
		// the answered count becomes 1.
		click(page().findViewById(R.id.radio0));
		assertEquals(0, pager().getCurrentItem());
		idleFor(500);
		assertEquals(1, pager().getCurrentItem());
		assertEquals("剩下 29分59秒\r\n已做答 1 題", text(R.id.textView2));
		// The next and exit buttons step one item forward and back, and the question spinner jumps
		// straight to the item at its position.
		click(R.id.textrun_button_next_test);
		assertEquals(2, pager().getCurrentItem());
		click(R.id.textrun_button_exit_test);
		assertEquals(1, pager().getCurrentItem());
		select(R.id.spinner1, 7);
		assertEquals(7, pager().getCurrentItem());

		back();
		assertEquals("請問要交卷嗎？", shadowOf(alert()).getTitle());
		// The hand-in prompt lists the answered count, the total and every unanswered number, each
		// followed by a comma.
		assertEquals("。您共答1題\r\n。全部10題\r\n未作答題目：\r\n2,3,4,5,6,7,8,9,10,", shadowOf(alert()).getMessage());
		// Cancelling keeps the test running, and the clock has gone on by one more second.
		press(DialogInterface.BUTTON_NEGATIVE);
		idleFor(1000);
		assertTrue(text(R.id.textView2).startsWith("剩下 29分58秒"));
		// Tapping textView1 asks the same question; confirming it shows the grade sheet with 9
		// unanswered and a fail.
		click(R.id.textView1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("成績單", text(R.id.textView1));
		assertTrue(text(R.id.textView2).endsWith("未作答：9不及格"));
	}

	@Test
	public void autoNextSkipsWhenSteppedAwayStopsAtTheLastAndCanBeOff() {
		setupDone();
		start();
		startTest(1, 0, 0);
		click(page().findViewById(R.id.radio1));
		// Stepping away before auto-next fires cancels the pending turn, so after 600 ms the pager
		// is still on item 1 and not on 2.
		click(R.id.textrun_button_next_test);
		idleFor(600);
		assertEquals(1, pager().getCurrentItem());

		select(R.id.spinner1, 9);
		// On the last item, answering keeps the pager at 9 and shows the last-question toast.
		click(page().findViewById(R.id.radio0));
		idleFor(600);
		assertEquals(9, pager().getCurrentItem());
		assertEquals(LAST, ShadowToast.getTextOfLatestToast());

		// The test is handed in, and the second back reaches the test menu. Auto-next is switched
		// off there, so answering item 0 of a new test leaves the pager on it.
		back();
		press(DialogInterface.BUTTON_POSITIVE);
		back();
		click(R.id.check_autonext);
		click(R.id.button1);
		click(page().findViewById(R.id.radio0));
		idleFor(600);
		assertEquals(0, pager().getCurrentItem());
	}

	@Test
	public void timeRunningOutEndsTheTest() {
		setupDone();
		start();
		click(R.id.startmenu_Button3);
		click(R.id.button1);
		// The default test lasts 30 minutes, so after 28 minutes and 500 ms only the two-minute
		// warning has appeared.
		idleFor(28 * 60 * 1000 + 500);
		assertEquals("時間剩下2分鐘", ShadowToast.getTextOfLatestToast());
		// After two more minutes the clock reads zero and the end dialog opens; confirming it
		// grades all 20 questions as unanswered.
		idleFor(2 * 60 * 1000);
		assertEquals("剩下 00分00秒\r\n已做答 0 題", text(R.id.textView2));
		assertEquals("測驗結束", shadowOf(alert()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("總分：0.0  正確：0  錯誤：0  未作答：20不及格", text(R.id.textView2));
		assertEquals("您的分數0.0未達標準\r\n請多加努力", shadowOf(alert()).getMessage());
	}

	@Test
	public void gradeScoresFiltersAndKeepsTheMissesAndTheAskCounts() {
		setupDone();
		start();
		startTest(1, 1, 1);
		List<View> rows = rows();
		assertEquals(10, rows.size());
		// Six right, one wrong and three unanswered give 60.0, which passes in this test.
		for (int i = 0; i < 6; i++) answer(rows.get(i), true);
		answer(rows.get(6), false);
		click(R.id.textView1);
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals("總分：60.0  正確：6  錯誤：1  未作答：3及格", text(R.id.textView2));
		assertEquals("恭喜，您的筆試通過囉", shadowOf(alert()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		int[] shown = new int[6];
		for (int filter = 0; filter < 6; filter++) shown[filter] = gradeRows(filter);
		// The six filter counts match all 10 rows, 6 + 1 answered, 3 unanswered, 6 right, 1 + 3
		// missed and 1 wrong. The last filter's first row is question 7, the one answered wrong.
		assertEquals("[10, 7, 3, 6, 4, 1]", Arrays.toString(shown));
		ListView list = view(R.id.listView1);
		TextView wrong = list.getAdapter().getView(0, null, list).findViewById(R.id.worditem_TextView_title);
		assertTrue(wrong.getText().toString().trim().startsWith("7."));
		back();
		back();
		// The one wrong and three unanswered questions are all kept as misses, giving the count 4.
		assertTrue(screen().contains("標註與錯誤(4)"));

		controller.pause().stop().destroy();
		start();
		click(R.id.startmenu_Button3);
		// After the restart, the menu still shows the test, layout and order picked before.
		assertTrue(screen().contains("小考(10題)\n"));
		assertTrue(screen().contains("直式列表顯示，適合大螢幕\n"));
		assertTrue(screen().contains("隨機更動\n"));
		// A test started from textView_Select_Last shares no question with the previous one.
		// questions(rows) still reads the old rows' tags.
		click(R.id.textView_Select_Last);
		click(R.id.button1);
		assertTrue(Collections.disjoint(questions(rows), questions(rows())));
	}

	@Test
	public void aThirtyQuestionTestFailsBelowSixty() {
		setupDone();
		// The custom test.txt line defines a 30-question test; handing it in with nothing answered
		// scores 0.0 and fails.
		startWith(Map.of("test.txt", "三十題\t1\t30\t30\t0-12,1-12,1-6\t60分及格。\r\n"));
		click(R.id.startmenu_Button3);
		click(R.id.button1);
		click(R.id.textView1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("總分：0.0  正確：0  錯誤：0  未作答：30不及格", text(R.id.textView2));
	}

	@Test
	public void aTestAskingMoreQuestionsThanABankHoldsWarnsAndStillStarts() {
		setupDone();
		startWith(Map.of("test.txt", "大考\t1\t20\t20\t0-15,1-5\t\r\n"));
		click(R.id.startmenu_Button3);
		click(R.id.button1);
		// Asking more questions from a bank than it holds gives a warning toast, yet the question
		// spinner still has all 20 entries.
		assertEquals("出題錯誤：(2/17/0)", ShadowToast.getTextOfLatestToast());
		assertEquals(20, ((Spinner) view(R.id.spinner1)).getCount());
	}

	@Test
	public void markedOnlyRetakesTheMissedQuestions() {
		setupDone();
		start();
		startTest(1, 1, 0);
		// Handing in with nothing answered makes every question a miss. The start from
		// textView_Select_MyLove must then ask exactly those questions.
		Set<String> missed = questions(rows());
		click(R.id.textView1);
		press(DialogInterface.BUTTON_POSITIVE);
		back();
		click(R.id.textView_Select_MyLove);
		click(R.id.button1);
		assertEquals(missed, questions(rows()));
	}
}
