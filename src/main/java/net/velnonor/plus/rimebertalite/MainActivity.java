/*
 * Hosts the native game library in a NativeActivity and gives it the Android services it calls
 * back into. onCreate reads the package version, checks the screen size, and then passes display
 * metrics, storage paths (including the expansion OBB path) and a language code to native methods
 * before letting NativeActivity start. Movies play in MovieActivity: movieIsPlayingFlag is set
 * when one starts and cleared when its result comes back. The options menu builds a share intent,
 * which can include a screenshot that the native side saves.
 */
package net.velnonor.plus.rimebertalite;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.Locale;

public class MainActivity extends NativeActivity {
	static {
		// Loading the library in the static initializer binds the native methods before any
		// instance can call them.
		System.loadLibrary("rimeberta");
	}
	
	public static final String TAG = "RimeBerta";

	public static final boolean DevMode = BuildConfig.DEBUG;
	
	static final int ACTIVITY_MOVIE_VIEW = 1;
	static final int ACTIVITY_OBB_DOWNLOAD = 2;
	
	static final int MENU_TWITTER_POST = 0;
	static final int MENU_TWITTER_SETTING = 1;
	
	/**
	 * This stays 0 until onCreate reads the package info, so getObbPath gives the right name only
	 * after that.
	 */
	private int versionCode = 0;
	private String versionName = "";
	private String resourcePath = null;
	private String savePath = null;
	private boolean movieIsPlayingFlag = false;
	
	// movie playback
	public void moviePlay(String id) {
		// The id is a decimal index into this array, so "0" plays unitintro1. A non-numeric string
		// throws NumberFormatException and an index past 2 throws ArrayIndexOutOfBoundsException.
		int[] resList = {R.raw.unitintro1, R.raw.unitintro2, R.raw.unitintro3};
		int sel = Integer.parseInt(id);
		
		// VideoView can open this android.resource URI form directly, which has the package name
		// followed by the numeric resource id.
		final String url = "android.resource://" + getPackageName() + "/" + resList[sel];
		showMovie(url);
	}
	
    public void movieStop() {
    }
    
    public void moviePause() {
    }
    
    public boolean movieIsPlaying() {
    	return movieIsPlayingFlag;
    }
    
    public void showURL(String url) {
    	Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

	// get Main obb path
	private String getObbPath() {
		// For example, versionCode 5 gives "main.5.<package>.obb" in Android/obb/<package>/ under
		// external storage.
		String filename = "main." + versionCode + "." + getPackageName() + ".obb";
		return Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + getPackageName() + "/" + filename;
	}
	
	// NativeActivity override
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i(TAG, "DisplayInfo resolution:(" + dm.widthPixels + "," + dm.heightPixels + ") dpi:" + dm.densityDpi);

		// The limits are in raw pixels. A smaller screen skips all native setup and shows a dialog
		// whose OK button finishes the activity, but super.onCreate still runs.
		if(dm.widthPixels  < 800 || dm.heightPixels < 480) {
			showErrorDialog(getString(R.string.msg_device_error));
			super.onCreate(savedInstanceState);
			return;
		}
		setDisplayInfo(dm.widthPixels, dm.heightPixels, dm.densityDpi);

		resourcePath = "";
		savePath = getFilesDir().getPath();
        setPath(resourcePath, savePath, getObbPath());
		
		final Locale locale = Locale.getDefault();
		// Locale.equals matches only exactly ja_JP, so a bare "ja" locale or any other variant
		// gets code 2.
		if(Locale.JAPAN.equals(locale)) {
			setLanguage(1);
		} else {
			setLanguage(2);
		}

		super.onCreate(savedInstanceState);
	}

	
	// option menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		final int id = item.getItemId();
		if (id == R.id.menuitem1) {
			// menuitem1 shares text only, while menuitem2 also attaches a screenshot.
			twitterPost(false);
		} else 	if (id == R.id.menuitem2) {
			twitterPost(true);
		} else {
			// Returning false for other ids lets the framework handle the item.
			result = false;
		}

		return result;
	}

	// Error message dialog
	private void showErrorDialog(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Error");
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialogBuilder.create().show();
	}
	
	
	private void showMovie(String path) {
		// The flag is set before the activity starts, so movieIsPlaying reports true at once.
		movieIsPlayingFlag = true;
		Intent intent = new Intent(this, MovieActivity.class);
		intent.putExtra("MediaPath", path);
		startActivityForResult(intent, ACTIVITY_MOVIE_VIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, so the flag clears whether the movie finished or closed on
		// an error.
		if(requestCode == ACTIVITY_MOVIE_VIEW) {
			movieIsPlayingFlag = false;
		}
	}
	
	private void twitterPost(boolean imageFlag) {
		try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "#RimeBerta");
            if(imageFlag) {
            	// The native side writes the screenshot to the root of external storage, and its
            	// file URI is attached as the shared stream.
            	String path = Environment.getExternalStorageDirectory().getPath()
            			      + File.separator + "rimeberta_ss.jpg";
                saveScreenShot(path);
                Uri uri = Uri.fromFile(new File(path)); 
                intent.putExtra(Intent.EXTRA_STREAM, uri); 
            }
            
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);            
            startActivity(intent);
        }
        catch(Exception e) {
            // Any failure is only logged, so nothing is shared and the user is not told.
            Log.i(TAG, e.toString());
        }
	}
	
    public native void saveScreenShot(String path);
    public native void setDisplayInfo(int width, int height, float dpi);
    public native void setPath(String resourcePath, String savePath, String obbPath);
    public native void setLanguage(int language);
}
