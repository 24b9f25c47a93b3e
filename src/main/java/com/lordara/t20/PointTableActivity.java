/*
 * Shows a points-table image kept on device storage and lets the user refresh or share it.
 * onCreate picks the storage folder, binds the views, shows the saved image or reveals the update
 * hint, shows an ad, and then wires the two buttons. Refresh deletes the saved copy and hands the
 * download URL, the target path, the handler and the progress dialog to DownloadImage. Share
 * copies a promotional text, then a worker thread turns the saved image into a shareable Uri,
 * stores it in the static field text and posts message 5, so the handler builds the send intent on
 * the main thread.
 */
package com.lordara.t20;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class PointTableActivity extends Activity {
	public Button updateBtn = null;
	public Button shareBtn = null;
	public TouchImage image = null;
	TextView updateText = null;
	public int selectTeamIndex = 0;
	public String teamName = "";
	public String type = "";
	public Typeface font;
	public String downloadUrl = "http://points.example/ipl/point_table.png";
	public String dbPath = "";
	public String ImageName = "point_table.png";
	public String groupName = "";
	public String menuText = "";
	public static Uri text = null;
	public CountryDetailAdapter adapter = null;
	/**
	 * Message codes match the dialog ids: 4 closes the refresh dialog and decodes the file at
	 * dbPath + ImageName again, and 5 closes the share dialog and opens a chooser. Work posted
	 * from the share thread runs here because startActivity and view updates belong on the main
	 * thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				removeDialog(4);
				Toast.makeText(PointTableActivity.this, "Updated successfully",
						Toast.LENGTH_LONG).show();
				// decodeFile returns null if the file is missing or is not a decodable image.
				Bitmap bitmap = BitmapFactory.decodeFile(dbPath + ImageName);
				image.setImageBitmap(bitmap);
			}
			if (msg.what == 5) {
				removeDialog(5);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// text is written by the share thread just before it posts message 5, so it holds
				// the Uri that getImageUri returned for this share.
				sharingIntent.putExtra(Intent.EXTRA_STREAM, text);
				sharingIntent.setType("image/png");
				startActivity(Intent.createChooser(sharingIntent,
						"Share Points Table"));
			}
		}
	};
	private ProgressDialog pDialog;
	private StartAppAd startAppAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.point_table_layout);
		// The order matters: dbPath is set before showImage reads it, loadGui binds image and
		// updateText before showImage uses them, and showAds creates startAppAd before the click
		// listeners can call it.
		getPath();
		loadGui();
		showImage();
		showAds();
		setListener();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Both ids build the same cancelable spinner. The handler calls removeDialog after each
		// use, so every showDialog builds a new dialog here and pDialog refers to the one just
		// shown.
		if (id == 4) {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			return pDialog;
		} else if (id == 5) {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			return pDialog;
		}
		return null;
	}

	public void showImage() {
		File file = new File(dbPath + ImageName);
		// With no saved copy yet, the hint text is shown in place of the image.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(dbPath + ImageName);
			image.setImageBitmap(bitmap);
		} else {
			updateText.setVisibility(View.VISIBLE);
		}
	}

	public void getPath() {
		// With mounted external storage the folder is IPL under its root. Otherwise the path is
		// built from the package name inside the app's data folder.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			dbPath = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/IPL/";
		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName()
					+ "/files/IPL/";
		}
	}

	public void showAds() {
		startAppAd = new StartAppAd(this);
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	public void downloadImage() {
		// Showing dialog 4 first runs onCreateDialog, so pDialog already refers to this new dialog
		// when it is passed on below.
		showDialog(4);
		File f = new File(dbPath);
		if (!f.exists()) {
			// mkdirs creates the whole folder chain, and its result is not checked.
			f.mkdirs();
		}
		// This is the same path that showImage and the handler read back.
		String path = dbPath + ImageName;
		DownloadImage downloadFile = new DownloadImage(this, handler,
				path, pDialog);
		downloadFile.execute(downloadUrl);
	}

	public void loadGui() {
		// The extras are only copied into fields and do not touch any view, so they can be read
		// before binding.
		getValueFromIntent();
		updateText = (TextView) findViewById(R.id.updateText);
		updateBtn = (Button) findViewById(R.id.update);
		Drawable rightArrow = getResources().getDrawable(
				R.drawable.update_btn_click);
		// An alpha of 150 out of 255 makes each button background about 59% opaque.
		rightArrow.setAlpha(150);
		updateBtn.setBackgroundDrawable(rightArrow);
		shareBtn = (Button) findViewById(R.id.share);
		rightArrow = getResources().getDrawable(
				R.drawable.share_btn_click);
		rightArrow.setAlpha(150);
		shareBtn.setBackgroundDrawable(rightArrow);
		image = (TouchImage) findViewById(R.id.point_table_image);
	}

	/**
	 * A missing bundle leaves the field defaults. When the bundle exists but lacks a key,
	 * getString gives null and the field becomes null.
	 */
	public void getValueFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			type = extras.getString("type");
			teamName = extras.getString("teamName");
			menuText = extras.getString("menuText");
		}

	}

	/**
	 * It writes the same five keys that getValueFromIntent reads, so an activity started with this
	 * intent can restore them.
	 */
	public void saveIntent(Intent intent) {
		intent.putExtra("selectIndex", selectTeamIndex);
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName", teamName);
	}

	/**
	 * Reads a whole asset file into a string using the default charset. On an IOException
	 * tContents is never assigned, so "" is returned.
	 */
	public String LoadData(String inFile, Activity act) {
		String tContents = "";

		try {
			InputStream stream = act.getAssets().open(inFile);

			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}

		return tContents;

	}

	public List<String> getListFromFile() {
		// The split is on "\n" only, so lines from a CRLF file keep a trailing "\r" that
		// removeCharcter strips. An empty file gives a one-element list holding "".
		return Arrays.asList(LoadData("warmup.txt", this).split("\n"));

	}

	public void copyText(String text) {
		// This is the legacy text clipboard, and setText replaces whatever it held.
		ClipboardManager ClipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(),
				"Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
	}

	public static String removeCharcter(String input) {
		// Every carriage return is removed, and input without one comes back unchanged. A null
		// input throws at contains.
		if (input.contains("\r")) {
			String removeChar = "\r";
			input = input.replace(removeChar, "");
		}
		return input;
	}

	public static Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current size. A view that has not been laid out has a width
		// or height of 0, and createBitmap throws for that.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.TRANSPARENT);
		// The background is painted first, then the view draws its content on top.
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * On readable storage, this writes my.png and inserts the bitmap into MediaStore, returning
	 * its content Uri. Otherwise, or if any step throws, it writes profile.png in the app's
	 * private "files" dir and returns ImageProvider's Uri for it.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		String path = null;
		Uri returnUri = null;
		if (isSdReadable()) {
			String fullPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File myFile = new File(fullPath + File.separator + "/my.png");

			try (FileOutputStream out = new FileOutputStream(myFile)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				path = MediaStore.Images.Media.insertImage(
						getContentResolver(), inImage, "image.png", null);
				// If insertImage returns null, Uri.parse throws. The catch then leaves returnUri
				// null and the private-file branch below runs.
				returnUri = Uri.parse(path);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (returnUri == null) {

			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("files", MODE_PRIVATE);
			// profile.png is overwritten on each fallback. The returned Uri is the fixed constant
			// ImageProvider.PROFILE, so it is the same whether or not the write succeeded.
			File mypath = new File(directory, "profile.png");

			try (FileOutputStream fos = new FileOutputStream(mypath)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			returnUri = ImageProvider.PROFILE;
		}

		return returnUri;
	}

	public boolean isSdReadable() {
		boolean mExternalStorageAvailable = false;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = true;
				Log.i("isSdReadable", "External storage card is readable.");
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				Log.i("isSdReadable", "External storage card is readable.");
				mExternalStorageAvailable = true;
			} else {
				// Any other state: we can neither read nor write
				mExternalStorageAvailable = false;
			}
		} catch (Exception ex) {

		}
		return mExternalStorageAvailable;
	}

	public void setListener() {
		updateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startAppAd.showAd();
				startAppAd.loadAd();
				// The saved copy is deleted first, so the download writes a fresh file at the same
				// path.
				File file = new File(dbPath + ImageName);
				if (file.exists()) {
					file.delete();
				}
				downloadImage();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is up before the background work starts, and the handler's message 5
				// branch removes it.
				showDialog(5);
				startAppAd.showAd();
				startAppAd.loadAd();
				String mtext = "For getting Info about all Matches.\n"
						+ "Download App:\nFor Android:\n https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID\n\nFor Iphone:\nhttp://itunes.apple.com/app/idYOUR_APP_STORE_ID\n\nFor Window Phone:\nhttp://www.windowsphone.com/en-us/store/app/icc-t20-schedule/YOUR_WINDOWS_STORE_APP_ID";
				copyText(mtext);
				// Decoding and saving the bitmap run off the main thread, and only a Message
				// crosses back. text is assigned before sendMessage, so the handler sees the new
				// Uri.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = BitmapFactory.decodeFile(dbPath
								+ ImageName);
						Uri img=getImageUri(PointTableActivity.this, bitmap);
						Message msg = new Message();
						msg.what = 5;
						text=img;
						handler.sendMessage(msg);
					}
				}).start();
				
			}
		});
	}
}
