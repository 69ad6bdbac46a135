/*
 * Drives the flashcard screens end to end: each test opens the steno menu from the start menu,
 * picks spinner entries and a start number, and starts the card pager. It then reads, taps and
 * swipes whichever card is showing. Every card helper goes through current(), which finds the
 * pager child whose stored layout position equals the current item, so checks follow the page
 * actually on screen. Tests that destroy and rebuild the activity check that menu choices and the
 * last-read card survive only through stored state.
 */
package android.zennelio.Locomotive.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ttm.totomi.Locomotive.RC.R;

/** Flashcards: TLDStenoMenu and the TLDStenoRun2016 card pager. */
public class FlashcardTest extends AppTestBase {
	/**
	 * The pager is the first child of the adapter root, so a changed layout shows up here as a
	 * ClassCastException.
	 */
	private ViewPager pager() {
		return (ViewPager) ((ViewGroup) view(R.id.stenorun_adapter_root)).getChildAt(0);
	}

	/** The page a pager shows (its layout params keep each page's position). */
	static View current(ViewPager p) {
		// Child index is not item index: a pager on item 3 can hold cached pages for items 2, 3
		// and 4 in any child order, so each child's hidden position is compared instead.
		try {
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			for (int i = 0; i < p.getChildCount(); i++)
				if (position.getInt(p.getChildAt(i).getLayoutParams()) == p.getCurrentItem()) return p.getChildAt(i);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test here rather than quietly returning no
			// page.
			throw new AssertionError(e);
		}
		// Null means no laid-out child holds the current item yet; the helpers then fail with a
		// NullPointerException.
		return null;
	}

	private View card() {
		return current(pager());
	}

	private String shown() {
		// All whitespace runs, line breaks included, become one space, so the expected strings
		// don't depend on how the card splits its lines.
		return texts(card()).replaceAll("\\s+", " ").trim();
	}

	private String title() {
		return ((TextView) card().findViewById(R.id.stenorun_title)).getText().toString();
	}

	private void tap() {
		// One tap on the word view shows the answer; a second tap on an answered card turns to the
		// next card, as the first test shows.
		click(card().findViewById(R.id.stenorun_word));
	}

	/** A finger drags the card to the left. */
	private void swipe() {
		ViewPager p = pager();
		// Lets the previous page turn finish, so the new drag is not read as part of an unfinished
		// scroll.
		idleFor(1000);
		p.computeScroll(); // settles the last page turn, as a draw pass would
		long t = SystemClock.uptimeMillis();
		float w = p.getWidth(), y = p.getHeight() / 2f;
		// The finger goes down at 80% of the width and moves left 12% of the width every 10 ms.
		// After five moves it is at 0.8 - 5 × 0.12 = 0.2, where it lifts at 60 ms, fast and far
		// enough to turn one page forward.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		for (int i = 1; i <= 5; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.12f), y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		idle();
	}

	private static String spoken() {
		// Joins every utterance of the latest speech engine, so one check can span text that was
		// spoken in several parts.
		return String.join("", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
	}

	private String selected(int spinner) {
		return ((Spinner) view(spinner)).getSelectedItem().toString();
	}

	@Test
	public void cardsShowTheAnswerOnATapAndTheMenuTheLastRead() {
		setupDone();
		start();
		// Title 1 and select position 1 are chosen, select 1 being the manual-display entry that
		// the timer test reads back. radio3 and the number field then start the pager at card 7.
		click(R.id.startmenu_Button2);
		select(R.id.stenomenu_spinner_title, 1);
		select(R.id.stenomenu_spinner_select, 1);
		click(R.id.v5_radio3);
		((EditText) view(R.id.edittest_0)).setText("7");
		click(R.id.button1);

		assertEquals("第7題 行人正在穿越行人穿越道時，應該怎麼做？ (1)按喇叭催促 (2)從行人後方繞過 (3)暫停讓行人先行", shown());
		assertTrue(spoken().startsWith("行人正在穿越行人穿越道時，應該怎麼做？"));
		assertTrue(spoken().contains("暫停讓行人先行"));
		// The first tap adds the answer and explanation to the same card and speaks the answer.
		tap();
		assertEquals("第7題 行人正在穿越行人穿越道時，應該怎麼做？ (1)按喇叭催促 (2)從行人後方繞過 (3)暫停讓行人先行 答案：3 "
				+ "行人穿越道上有行人時，車輛應暫停，讓行人先通過。", shown());
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("答案：(3)"));

		// Tapping the answered card turns to card 8, which opens with its answer hidden again.
		tap();
		assertEquals("第8題 車速超過道路的速限時，會怎麼樣？ 註：速限以道路上的標誌為準。 (1)不會受罰 (2)只有白天才會受罰 (3)會依規定受罰。", shown());
		swipe();
		assertEquals("第9題 這個標誌是什麼意思？ (1)道路施工 (2)停車再開 (3)禁止左轉", shown());
		ImageView sign = card().findViewById(R.id.icon1);
		assertEquals(View.VISIBLE, sign.getVisibility());
		assertNotNull(sign.getDrawable());

		// Marking card 9 and backing out makes it the last-read entry on radio2 and raises the
		// start menu's mark count to 1.
		click(R.id.check_mynote);
		back();
		assertEquals("最後閱讀題目 (第9題)", text(R.id.v5_radio2));
		back();
		assertTrue(screen().contains("標註與錯誤(1)"));
	}

	@Test
	public void groupStartPointAndLastReadSurviveARestart() {
		setupDone();
		start();
		click(R.id.startmenu_Button2);
		// In this data, group 3 holds cards 6, 7 and 10, as the taps below show.
		select(R.id.stenomenu_spinner_group, 3);
		click(R.id.v5_radio3);
		EditText from = view(R.id.edittest_0);
		// The number is typed while the field has focus and the focus is then taken away, as a
		// user would leave it; the assert checks that the field can still take focus.
		from.requestFocus();
		from.setText("10");
		from.clearFocus();
		assertTrue(from.isFocusableInTouchMode() && from.requestFocus());
		click(R.id.button1);
		assertEquals("第10題", title());
		// Card 10 is the group's last card, so the next tap wraps to card 6 and shows the restart
		// toast.
		tap();
		assertEquals("第6題", title());
		assertEquals("閱讀完成，重新開始", ShadowToast.getTextOfLatestToast());
		tap();
		assertEquals("第7題", title());
		back();
		back();

		// After a full teardown, start() builds a new activity, so the checks that follow can only
		// pass on persisted state.
		controller.pause().stop().destroy();
		start();
		click(R.id.startmenu_Button2);
		assertEquals("交通規則(是非)", selected(R.id.stenomenu_spinner_title));
		assertEquals("速度與法規", selected(R.id.stenomenu_spinner_group));
		assertTrue(((RadioButton) view(R.id.v5_radio3)).isChecked());
		assertEquals("10", text(R.id.edittest_0));
		assertEquals("最後閱讀題目 (第7題)", text(R.id.v5_radio2));
		// Resuming from the last-read card 7 goes next to 10, skipping cards 8 and 9, which are
		// outside group 3.
		click(R.id.v5_radio2);
		click(R.id.button1);
		assertEquals("第7題", title());
		tap();
		assertEquals("第10題", title());
	}

	@Test
	public void aSwipeOntoACardOutsideTheGroupTurnsToTheGroupsNextCardUnanswered() {
		setupDone();
		start();
		click(R.id.startmenu_Button2);
		select(R.id.stenomenu_spinner_group, 3);
		select(R.id.stenomenu_spinner_select, 1);
		click(R.id.v5_radio3);
		((EditText) view(R.id.edittest_0)).setText("7");
		click(R.id.button1);
		assertEquals("第7題", title());
		// The swipe lands on card 8, which is outside group 3, and the pager moves on to card 10
		// with the answer not yet shown.
		swipe();
		assertEquals("第10題", title());
		assertFalse(shown().contains("答案："));
	}

	@Test
	public void timerShowsTheAnswerThenTurnsEveryCardOnceInRandomOrder() {
		setupDone();
		start();
		click(R.id.startmenu_Button2);
		// Mode 0 and time 1 are read back after the restart as the random mode and three seconds.
		select(R.id.stenomenu_spinner_mode, 0);
		select(R.id.stenomenu_spinner_time, 1);
		select(R.id.stenomenu_spinner_select, 1);
		click(R.id.button1);
		List<String> seen = new ArrayList<>(), inOrder = new ArrayList<>();
		// For each of the 12 cards, the answer stays hidden when the card turns, appears on the
		// same card after 3 s, and the next 3 s turns the card.
		for (int i = 1; i <= 12; i++) {
			inOrder.add("第" + i + "題");
			seen.add(title());
			assertFalse(shown().contains("答案："));
			idleFor(3000);
			assertEquals(seen.get(i - 1), title());
			assertTrue(shown().contains("答案："));
			idleFor(3000);
		}
		// Twelve titles forming the same set as cards 1 to 12 means that every card came up
		// exactly once. The order check fails only if the shuffle happens to come out in sequence.
		assertEquals(new HashSet<>(inOrder), new HashSet<>(seen));
		assertNotEquals(inOrder, seen);
		back();
		back();

		controller.pause().stop().destroy();
		start();
		click(R.id.startmenu_Button2);
		assertEquals("隨機速記", selected(R.id.stenomenu_spinner_mode));
		assertEquals("3秒", selected(R.id.stenomenu_spinner_time));
		assertEquals("手動顯示", selected(R.id.stenomenu_spinner_select));
	}
}
