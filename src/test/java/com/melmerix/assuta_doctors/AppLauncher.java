package com.melmerix.assuta_doctors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.assuta_doctors.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app the way its host does (the README's start command): the
 * replacement server, then the launcher screen, and prints the screen that
 * the app then shows. Not a test of its own.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent next = waitForStartedActivity(splash);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// Built by hand, since Robolectric only records the start and does not run the started
		// activity.
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(shown.getWindow().getDecorView(), texts);
		System.out.println("The app shows " + screen.getSimpleName() + ":" + texts);
	}

	private void collectTexts(View view, StringBuilder texts) {
		// Invisible and gone views are skipped, and so are their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// The hint stands in for an empty text.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				texts.append("\n  ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
