package net.velnonor.plus.rimebertalite;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MovieActivity extends Activity implements OnCompletionListener, OnErrorListener {
	String mediaPath = null;
	String tempPath = null;
	VideoView videoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The media path arrives in the "MediaPath" extra set by MainActivity.showMovie.
		mediaPath = intent.getStringExtra("MediaPath");
				
		try {
			videoView = new VideoView(this);
			videoView.requestFocus();
			setContentView(videoView);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			videoView.setVideoPath(mediaPath);
			videoView.start();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Only a temporary copy made in onError is deleted; the source media is left alone.
		if(tempPath != null) {
			File file = new File(tempPath);
			if(file.exists()) { 
				file.delete();
			}
		}
		super.onDestroy();
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		// The result code reuses the request constant; the caller clears its playing flag whatever
		// the code is.
		setResult(MainActivity.ACTIVITY_MOVIE_VIEW);
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(MainActivity.TAG, "what:" + what + ", extra:" + extra);
		
		// For MEDIA_ERROR_UNKNOWN on a file the media is copied once to tmp.mp4 under external files
		// and played from there; other errors, and one that this retry cannot help, close the activity.
		if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			// copy the media to a temporary file and retry playback from there
			final File file = new File(mediaPath);
			// An android.resource URI is not a file path, so this retry only happens for real file
			// paths, and only once: a copy that fails to play too is not copied again.
			if(file.exists() && tempPath == null) {
				File tmp = new File(getExternalFilesDir(null).getPath() + "/tmp.mp4");
				
				try {
					FileInputStream  fi = new FileInputStream(file);
					FileOutputStream fo = new FileOutputStream(tmp);
					
					FileChannel iChannel = fi.getChannel();
					FileChannel oChannel = fo.getChannel();
					long size = iChannel.size();
					iChannel.transferTo(0, size, oChannel);

					iChannel.close();
					oChannel.close();
					fi.close();
					fo.close();
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// Playback is retried even if the copy threw, so the temporary file may be partial
				// or missing.
				tempPath = tmp.getPath();
				videoView.setVideoPath(tempPath);
				videoView.start();
			} else {
				finish();
			}
		} else {
			finish();
		}
		
		// Returning true marks the error handled, so the completion listener is not also called.
		return true;
	}
}
