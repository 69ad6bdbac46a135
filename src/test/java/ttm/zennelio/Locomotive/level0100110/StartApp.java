/*
 * Builds the launch activity and walks its view tree depth-first, printing the trimmed text of
 * each visible, non-empty TextView.
 */
package ttm.zennelio.Locomotive.level0100110;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints the texts of the screen it shows.
 * Not a test: run it with `mvn -q test -Dtest=StartApp` (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// setup() drives the activity through create, start and resume, so its layout exists
		// before the walk.
		ZennelioLocomotiveActivity activity = Robolectric.buildActivity(ZennelioLocomotiveActivity.class).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A hidden view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
