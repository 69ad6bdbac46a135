/*
 * Checks a question row of the bank list and the dialogs it opens. The mark checkbox stores marked
 * question indexes in a TLHistory csv file in the files directory, with a second copy in the cache
 * directory. The speak button, title and icon open speech, a question dialog and a large image.
 * The button_email button opens an ask dialog whose rows lead to sign entries, web searches, a
 * mail chooser or a Q&A text. The helpers ask, rows, shown and search read whichever dialog or
 * intent came last, so each step must look at its result before the next click.
 */
package android.zennelio.Locomotive.Engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ttm.totomi.Locomotive.RC.R;

public class QuestionRowTest extends AppTestBase {
	@Test
	public void rowMarksSpeaksShowsTheLargeViewAndItsAskDialogRowsStartWhatTheySay() throws IOException {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		((Spinner) view(R.id.titlelinemenu_Spinner_list)).setSelection(1);
		idle();
		ListView list = view(R.id.titlelinemenu_ListView1);
		View row = list.getChildAt(0);

		CheckBox mark = row.findViewById(R.id.check_mynote);
		// Marking the first row writes its index 0 as one CRLF-ended line, and a freshly built row
		// shows the box checked. Unmarking empties the file.
		click(mark);
		assertEquals("0\r\n", read(filesDir(), "TLHistory1.csv"));
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check_mynote)).isChecked());
		click(mark);
		assertEquals("", read(filesDir(), "TLHistory1.csv"));

		// The question is spoken first and the answer last.
		click(row.findViewById(R.id.button_speak));
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		assertEquals("這個標誌是什麼意思？。", spoken.get(0));
		assertTrue(spoken.get(spoken.size() - 1).startsWith("答案："));

		click(row.findViewById(R.id.worditem_TextView_title));
		assertTrue(shown().startsWith("題目\n1.這個標誌是什麼意思？\r\n(1)停車再開"));
		dialog().dismiss();
		click(row.findViewById(R.id.worditem_ImageView_icon));
		ImageView large = dialog().findViewById(R.id.worditem_ImageView_icon);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertNotNull(large.getDrawable());
		dialog().dismiss();

		// For a sign question, the ask dialog lists the sign of each choice, then a sign-search
		// row for each, then the fixed web-search and mail rows.
		LinearLayout ask = ask(row);
		assertEquals(asList("＊停車再開 (4)", "＊禁止進入 (5)", "＊注意行人 (1)", "查看號誌：停車再開", "查看號誌：禁止進入",
				"查看號誌：注意行人", "Google搜尋答案\r\n馬上能得到正確答案", "E-Mail給我們\r\n我們會盡快給您詳細的答案"), rows(ask));
		assertNotNull(((ImageView) ask.getChildAt(0).findViewById(R.id.qaselect_item_icon)).getDrawable());
		// A sign row opens that sign's entry with its explanation and image.
		click(ask.getChildAt(0));
		assertTrue(shown().startsWith("停車再開\n停車再開\r\n車輛應在停止線前完全停下，確認安全後才可以開車前進。"));
		assertNotNull(((ImageView) dialog().findViewById(R.id.worditem_ImageView_icon)).getDrawable());
		dialog().dismiss();
		// A sign-search row sends a site-limited web search for its own text.
		click(ask.getChildAt(3));
		assertEquals("site:http://168.motc.gov.tw/ 查看號誌：停車再開", search());
		click(ask.getChildAt(6));
		// The general search row searches the question followed by its numbered choices, with no
		// spaces between them.
		assertEquals("這個標誌是什麼意思？(1)停車再開(2)禁止進入(3)注意行人", search());
		click(ask.getChildAt(7));
		// The mail row sends a chooser that wraps the send intent. The body names the bank and the
		// question index, so a reply can find the question.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contact@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("DBID=1\r\nINDEX=1\r\n"));

		// A question without signs gets a Q&A row instead, and it opens the matching text file.
		ask = ask(list.getAdapter().getView(5, null, list));
		assertEquals(asList("＊問與答的詳細說明", "Google搜尋答案\r\n馬上能得到正確答案", "E-Mail給我們\r\n我們會盡快給您詳細的答案"),
				rows(ask));
		click(ask.getChildAt(0));
		assertTrue(shown().startsWith("問與答：helmet.txt\n安全帽的戴法：\r\n1. 選擇大小合適的安全帽。"));

		back();
		// In the icon list, the first ask row opens a web page for viewing rather than a search.
		click(R.id.startmenu_Button10);
		ask = ask(((ListView) view(R.id.titlelinemenu_ListView1)).getChildAt(0));
		assertEquals("連到交通安全網看詳細說明", rows(ask).get(0));
		click(ask.getChildAt(0));
		Intent link = nextIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://168.motc.gov.tw/"), link.getData());
	}

	@Test
	public void marksAreKeptInOrderInTwoCopiesAndTheCacheCopyStandsInForALostFile() throws IOException {
		setupDone();
		start();
		click(R.id.startmenu_Button1);
		ListView list = view(R.id.titlelinemenu_ListView1);
		// Rows 6 and 2 are marked in that order and stored sorted, the same in both directories.
		click(list.getAdapter().getView(6, null, list).findViewById(R.id.check_mynote));
		click(list.getAdapter().getView(2, null, list).findViewById(R.id.check_mynote));
		assertEquals("2\r\n6\r\n", read(filesDir(), "TLHistory0.csv"));
		assertEquals("2\r\n6\r\n", read(activity.getCacheDir(), "TLHistory0.csv"));

		// With the files copy deleted, the restarted app still counts two marks, read from the
		// cache copy.
		new File(filesDir(), "TLHistory0.csv").delete();
		controller.pause().stop().destroy();
		start();
		assertTrue(screen().contains("標註與錯誤(2)"));
	}

	@Test
	public void askDialogLooksUpTheSignQuotedInTheExplanation() {
		setupDone();
		// The one custom question's explanation quotes two sign names in 「」, and both head the ask
		// dialog.
		startWith(Map.of("bank_choice.txt", "1\tX\t1\t遇到「停車再開」標誌時，可以直接左轉。\t\t8\t\t還要看有沒有「禁止左轉」標誌。\r\n"));
		click(R.id.startmenu_Button1);
		select(R.id.titlelinemenu_Spinner_list, 1);
		LinearLayout ask = ask(((ListView) view(R.id.titlelinemenu_ListView1)).getChildAt(0));
		assertEquals(asList("＊停車再開 (4)", "＊禁止左轉 (6)"), rows(ask).subList(0, 2));
	}

	@Test
	public void aReusedRowDropsTheNoteLineOfTheQuestionItShowedBefore() throws IOException {
		setupDone();
		// The history screen lists bank 0's question 0 and then bank 1's question 7, and only the
		// second shows a note line here.
		write(filesDir(), "TLHistory0.csv", "0\r\n");
		write(filesDir(), "TLHistory1.csv", "7\r\n");
		start();
		click(R.id.startmenu_Button9);
		ListView list = view(R.id.historylinemenu_ListView1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.worditem_TextView_title_b).getVisibility());
		// Reusing that row view for position 0 must hide the note line again, or it would keep the
		// previous question's text.
		list.getAdapter().getView(0, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.worditem_TextView_title_b).getVisibility());
	}

	private static LinearLayout ask(View row) {
		click(row.findViewById(R.id.button_email));
		return dialog().findViewById(R.id.qaselect_root);
	}

	private static List<String> rows(LinearLayout ask) {
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < ask.getChildCount(); i++) ret.add(texts(ask.getChildAt(i)).trim());
		return ret;
	}

	private static String shown() {
		// The whole decor view is read, so dialog title and message come back together.
		return texts(dialog().getWindow().getDecorView());
	}

	private String search() {
		Intent it = nextIntent();
		// Each search row must send a web-search intent; the query text is returned.
		assertEquals(Intent.ACTION_WEB_SEARCH, it.getAction());
		return it.getStringExtra(SearchManager.QUERY);
	}
}
