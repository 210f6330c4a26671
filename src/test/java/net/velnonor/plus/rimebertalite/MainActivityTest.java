/*
 * Robolectric tests that start MainActivity on a simulated landscape 854x480 mdpi screen. They
 * check what the activity hands the native engine, read back from messages logged under the
 * "rimeberta" tag. They also cover its device error dialog, movie launch, link opening and share
 * menu. Each test builds a fresh activity through start(), then inspects the intents, dialogs and
 * log entries that Robolectric's shadows recorded.
 */
package net.velnonor.plus.rimebertalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class MainActivityTest {
	/**
	 * setup() drives the activity through create, start and resume, so everything it logs while
	 * starting is already in ShadowLog when the instance is returned.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Joins every message logged under the tag, each ending in a newline, so tests can match whole
	 * lines with contains and endsWith; it returns an empty string when nothing was logged.
	 */
	private static String engineLog() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("rimeberta")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void startHandsTheEngineDisplayPathsAndLanguage() {
		MainActivity activity = start();
		String obb = "/Android/obb/net.velnonor.plus.rimebertalite/main.12.net.velnonor.plus.rimebertalite.obb";
		String log = engineLog();
		// mdpi maps to 160 dpi, so the 854x480 dp qualifier gives a display of 854x480 pixels.
		assertTrue(log, log.contains("display 854x480 dpi 160\n"));
		assertTrue(log, log.contains("path [] save [" + activity.getFilesDir().getPath() + "] obb ["));
		assertTrue(log, log.contains(obb + "]\n"));
		// The language line must be the last one logged; the default test locale yields 2.
		assertTrue(log, log.endsWith("language 2\n"));
	}

	@Test
	@Config(qualifiers = "ja-rJP-w854dp-h480dp-land-mdpi")
	public void japanGivesLanguageOne() {
		// Confirms first that the qualifier really switched the default locale, so a failure below
		// points at the language mapping and not at the test setup.
		assertEquals(Locale.JAPAN, Locale.getDefault());
		start();
		assertTrue(engineLog().endsWith("language 1\n"));
	}

	@Test
	@Config(qualifiers = "w799dp-h480dp-land-mdpi")
	public void smallScreenShowsTheErrorAndOkFinishes() {
		MainActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_device_error), shadowOf(dialog).getMessage());
		// On a 799dp-wide screen, start stops at the error dialog before anything reaches the
		// engine log.
		assertEquals("", engineLog());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the click, and only after that is
		// finishing observable.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moviePlayStartsTheClipUntilTheResultComesBack() {
		MainActivity activity = start();
		// Clip "1" maps to the unitintro2 raw resource, passed as an android.resource URI in the
		// MediaPath extra.
		activity.moviePlay("1");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MovieActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("android.resource://net.velnonor.plus.rimebertalite/" + R.raw.unitintro2,
				started.intent.getStringExtra("MediaPath"));
		assertTrue(activity.movieIsPlaying());
		// Delivers the result MovieActivity sends when playback completes, with
		// ACTIVITY_MOVIE_VIEW as the result code, and that result clears the playing flag.
		shadowOf(activity).receiveResult(started.intent, MainActivity.ACTIVITY_MOVIE_VIEW, null);
		assertFalse(activity.movieIsPlaying());
	}

	@Test
	public void showUrlViewsIt() {
		MainActivity activity = start();
		activity.showURL("https://example.com/rimeberta");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/rimeberta"), started.getData());
	}

	@Test
	public void menuSharesTextOrScreenshot() throws Exception {
		MainActivity activity = start();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(2, menu.size());
		assertEquals(activity.getString(R.string.menu_twitter_post1), menu.findItem(R.id.menuitem1).getTitle());
		assertEquals(activity.getString(R.string.menu_twitter_post2), menu.findItem(R.id.menuitem2).getTitle());

		// The first item shares plain text only, so no stream extra is attached.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem1));
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("#RimeBerta", text.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.app_name), text.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));

		// The second item writes a JPEG screenshot and attaches its file; decoding it shows that
		// it covers the full 854x480 pixel display.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem2));
		Uri stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("rimeberta_ss.jpg", stream.getLastPathSegment());
		BufferedImage shot = ImageIO.read(new File(stream.getPath()));
		assertEquals(854, shot.getWidth());
		assertEquals(480, shot.getHeight());

		// An id that matches neither item is left unhandled and returns false.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(0)));
	}
}
