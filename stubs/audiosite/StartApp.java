/*
 * Runs launch as the tests do, polls the main looper up to 100 times at 30 ms for the update
 * dialog, then prints the page, the bar's texts and the dialog.
 */
package audiosite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.cxt8_client.R;
import com.example.cxt8_client.welcome_activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (mvn test -Dtest=StartApp): runs the app as a phone would, Robolectric being
 * the phone and AudioSite the site. It does the host's part only and prints what the main screen
 * shows; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		AudioSite.start();
		Activity welcome = Robolectric.buildActivity(welcome_activity.class).setup().get();
		ViewGroup content = welcome.findViewById(android.R.id.content);
		System.out.println("welcome screen: " + ((TextView) content.getChildAt(0)).getText());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent started = shadowOf(welcome).getNextStartedActivity();
		Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(next, started).setup().get();
		System.out.println("welcome screen finished: " + welcome.isFinishing() + "; started " + next.getSimpleName());

		// The update check answers on its own thread; its dialog is posted to the main looper.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		WebView web = main.findViewById(R.id.main_webbrowser);
		System.out.println("page: " + shadowOf(web).getLastLoadedUrl());
		System.out.println("player bar: book \"" + ((TextView) main.findViewById(R.id.btmplayer_bookname)).getText()
				+ "\", chapter \"" + ((TextView) main.findViewById(R.id.btmplayer_chapterName)).getText() + "\"");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
	}
}
