/*
 * Robolectric tests for MovieActivity, which plays the path given in the MediaPath extra in its
 * videoView and reports back to MainActivity. They fire the VideoView's completion and error
 * listeners by hand through ShadowVideoView. They then check the result code, the finishing state,
 * and a retry through a copied file that is removed on destroy.
 */
package net.velnonor.plus.rimebertalite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
	private static final String CLIP = "android.resource://net.velnonor.plus.rimebertalite/" + R.raw.unitintro1;

	/**
	 * Builds and resumes the activity with only the MediaPath extra set, matching the extra
	 * MainActivity puts in its launch intent.
	 */
	private static ActivityController<MovieActivity> play(String path) {
		Intent intent = new Intent().putExtra("MediaPath", path);
		return Robolectric.buildActivity(MovieActivity.class, intent).setup();
	}

	@Test
	public void playsTheClipAndFinishesWithResultOne() {
		MovieActivity activity = play(CLIP).get();
		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals(CLIP, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Completion ends playback with ACTIVITY_MOVIE_VIEW as the result code, the value
		// MainActivity waits for.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(MainActivity.ACTIVITY_MOVIE_VIEW, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorOneOnAFilePlaysACopyOnceThatDestroyDeletes() throws Exception {
		// Four known bytes let the copy be compared byte for byte, and deleteOnExit removes the
		// temp file even when an assertion fails.
		File clip = File.createTempFile("clip", ".mp4");
		clip.deleteOnExit();
		byte[] bytes = {1, 2, 3, 4};
		Files.write(clip.toPath(), bytes);
		ActivityController<MovieActivity> controller = play(clip.getPath());
		MovieActivity activity = controller.get();
		ShadowVideoView video = shadowOf(activity.videoView);
		// On error code 1 for a plain file path, the listener reports the error as handled, copies
		// the file to tmp.mp4 in the external files dir and plays that copy.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		File copy = new File(activity.getExternalFilesDir(null), "tmp.mp4");
		assertEquals(copy.getPath(), video.getVideoPath());
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		assertFalse(activity.isFinishing());
		// A second code 1 error, now on the copy, finishes the activity and does not copy again.
		video.getOnErrorListener().onError(null, 1, 0);
		assertTrue(activity.isFinishing());
		// Running the remaining lifecycle through to destroy is what deletes the copy.
		controller.pause().stop().destroy();
		assertFalse(copy.exists());
	}

	@Test
	public void errorOneOnAResourceAndOtherErrorsFinish() {
		// Each pass uses a fresh activity, since the previous one is already finishing; code 1 on
		// a resource URI has no file to copy, and code 100 finishes the activity.
		for (int what : new int[] {1, 100}) {
			MovieActivity activity = play(CLIP).get();
			shadowOf(activity.videoView).getOnErrorListener().onError(null, what, 0);
			assertTrue(activity.isFinishing());
		}
	}
}
