/*
 * Base for Robolectric tests that start ZennelioLocomotiveActivity through an ActivityController
 * and fake the speech engine's readiness. The tests then act only through views, dialogs and key
 * events. Every action helper idles the paused main looper afterwards, so posted work and layout
 * finish before the test asserts. The dialog helpers act on the latest dialog shown.
 */
package android.zennelio.Locomotive.Engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JAdsAdMobEngine;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import ttm.zennelio.Locomotive.level0100110.ZennelioLocomotiveActivity;

/** Starts the app as a user does and drives its real views, dialogs and looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Kept so a test can pause, stop and destroy the activity before starting another.
	 */
	protected ActivityController<ZennelioLocomotiveActivity> controller;
	protected ZennelioLocomotiveActivity activity;

	/** The activity's own preferences (Activity.getPreferences). */
	protected static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The name has to match the activity's own preferences file for
		// setupDone to be seen.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZennelioLocomotiveActivity", 0);
	}

	/** Stores the finished first-run setup, as the settings screen's OK does. */
	protected static void setupDone() {
		// Written with commit, so the value is stored before the call returns; tests call this
		// before start().
		prefs().edit().putInt("_mUILevel", 10).commit();
	}

	/** Starts the activity; the system's speech engine answers that Chinese (Taiwan) is ready. */
	protected void start() {
		// Registered before setup, so the setLanguage check that JSpeakEngine makes during init
		// finds Chinese (Taiwan) available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.TAIWAN);
		controller = Robolectric.buildActivity(ZennelioLocomotiveActivity.class).setup();
		activity = controller.get();
		// The test fires onInit itself with SUCCESS on the last TextToSpeech built, which turns
		// IsSpeak true.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	/**
	 * Starts the app, then builds the engine anew on its activity, as the activity does, with the
	 * named asset files holding the given lines instead.
	 */
	protected void startWith(final Map<String, String> assets) {
		start();
		// The new engine serves each named file from memory. getBytes(UTF_16) writes a byte order
		// mark, matching the UTF-16 reading used for real assets. Names missing from the map fall
		// back to the real assets.
		new TLEngine(activity, new String[6], new String[2], false,
				new JAdsAdMobEngine(activity, true, "", "", "", null), "", "") {
			@Override
			public InputStream OpenFile(String name) {
				String lines = assets.get(name);
				return lines == null ? super.OpenFile(name) : new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_16));
			}
		};
		idle();
	}

	/** Runs what is due on the UI thread, with time enough for a layout pass. */
	protected static void idle() {
		// Advances the looper clock by 50 ms and runs every task due by then, including delayed
		// posts shorter than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// The cast is unchecked; a wrong target type fails with ClassCastException where the
		// caller assigns the result.
		return (T) activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Picks a spinner's row; its listener fires on the next layout pass. */
	protected void select(int spinner, int position) {
		((Spinner) view(spinner)).setSelection(position);
		idle();
	}

	protected void click(int id) {
		click(view(id));
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	protected void back() {
		// Activity acts on the back key at key up, after tracking the down, so both events are
		// sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps row which of the latest list dialog. */
	protected static void pick(int which) {
		// Fires the latest list dialog's item listener the way a tap on row which would.
		shadowOf(alert()).clickOnItem(which);
		idle();
	}

	/** Taps a button (DialogInterface.BUTTON_*) of the latest dialog. */
	protected static void press(int button) {
		// getButton returns null for a button the dialog lacks, and that fails here with
		// NullPointerException.
		alert().getButton(button).performClick();
		idle();
	}

	protected static CharSequence[] items() {
		return shadowOf(alert()).getItems();
	}

	protected static File filesDir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	protected static String read(File dir, String name) throws IOException {
		// The name is taken relative to dir and the bytes are read as UTF-8, the encoding
		// SaveUTF8CSV writes.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	protected static void write(File dir, String name, String text) throws IOException {
		// Replaces any existing file.
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The text of one of the app's assets. */
	protected static String asset(String name) throws IOException {
		// Read from the project tree relative to the working directory; UTF-16 decoding takes the
		// byte order from the file's mark.
		return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_16);
	}

	protected Intent nextIntent() {
		// Removes the intent from the shadow's queue, so each call returns the next one, or null
		// once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every shown text of the screen, one a line. */
	protected String screen() {
		return texts(activity.getWindow().getDecorView());
	}

	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Buttons and EditTexts are TextViews too, and an empty text still adds an empty line.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
