/*
 * Shows the matches for one venue and shares a tapped match as text on the clipboard and as an
 * image. loadGui reads the extras and builds dataMap from the data.txt asset, taking the match
 * rows from a dated file in the IPL folder when that file exists. It keeps the rows containing
 * teamName in searchResultList for CountryDetailAdapter. A tap formats and copies the row, shows
 * wait dialog 4, renders the row view to a bitmap and saves it on a worker thread through
 * getImageUri. The worker posts message 4 to handler, which closes the dialog and opens a share
 * chooser for the image URI.
 */
package com.lordara.t20;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenuesMatchesListActivity extends Activity {
	public ListView dataList = null;
	public TextView titleText = null;
	public int selectTeamIndex = 0;
	public Typeface font;
	public String TEAM_KEY = "teams";
	public String SQUAD_KEY = "squad";
	public String DETAIL_KEY = "detail";
	public String teamName = "";
	public String type = "";
	private String dbPath = "";
	private String fileName = "";
	public Date date = new Date();
	private ProgressDialog pDialog;
	/**
	 * Created at construction with this activity; showAds initializes the SDK before the first
	 * showAd call.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	public String groupName = "";
	public String menuText = "";
	public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	/**
	 * Keeps rows in DETAIL_KEY order; the adapter and the click listener index this same list, so
	 * positions line up.
	 */
	public List<String> searchResultList = new ArrayList<String>();
	public CountryDetailAdapter adapter = null;
	public static Uri text = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.teamlist_layout);
		loadGui();
		showAds();
		setListener();

	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 4:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			// Cancelable, so the user can dismiss it early; the share chooser still opens when the
			// message arrives.
			pDialog.setCancelable(true);
			return pDialog;
		default:
			return null;
		}
	}

	/**
	 * To set Initial Value of Class properties.
	 */
	public void loadGui() {
		getValueFromIntent();
		// Fills DETAIL_KEY before getListofSelectedCountry filters it, using the teamName already
		// read from the intent.
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView) findViewById(R.id.dataList);

		// Must come before the adapter is built so that the adapter starts with the filtered rows.
		getListofSelectedCountry();
		adapter = new CountryDetailAdapter(this, searchResultList, type, groupName);
		dataList.setAdapter(adapter);

		titleText = (TextView) findViewById(R.id.topText);
		titleText.setTypeface(font);
		// The title is the venue name passed from the venue list.
		titleText.setText(teamName);

	}

	public void getValueFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			// Missing values become "" here because both go to CountryDetailAdapter; teamName and
			// menuText can still be null.
			if (groupName == null) {
				groupName = "";
			}
			type = extras.getString("type");
			if (type == null) {
				type = "";
			}
			teamName = extras.getString("teamName");
			menuText = extras.getString("menuText");

		}
	}

	public void saveIntent(Intent intent) {
		intent.putExtra("selectIndex", selectTeamIndex);
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName", teamName);
	}

	/**
	 * To load Add
	 */

	public void showAds() {
		TelephonyManager tManager = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tManager.getDeviceId();
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid).build();
		adview.loadAd(adRequest);

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		// Shows an ad now and then requests another; the click listener repeats this pair on every
		// tap.
		startAppAd.showAd();
		startAppAd.loadAd();

	}

	/**
	 * Collect the match rows that mention the selected venue.
	 */

	public void getListofSelectedCountry() {
		List<String> list = dataMap.get(DETAIL_KEY);
		for (int i = 0; i < list.size(); i++) {
			// Runs a substring test on the whole row, so a match in any field counts, and an empty
			// teamName keeps every row.
			if (list.get(i).contains(teamName)) {
				searchResultList.add(list.get(i));
			}

		}
		
		
	}

	public void copyText(String text) {
		// Uses the legacy text clipboard; the toast appears before the text is set.
		ClipboardManager ClipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(), "Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
	}

	/**
	 * Build the text shared for a match row.
	 * 
	 * @param data
	 *            Array of String
	 * @return string
	 */

	public String setShareFormate(String[] data) {
		String text = "";
		// The SIM country ISO code labels the local time. For example, "au" replaces "Local" and
		// the whole time string is then uppercased; an empty code leaves the time as it is.
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String code = tManager.getSimCountryIso();
		// Changes the caller's array in place; for example, field 0 "7" becomes "Match #7".
		data[0] = "Match #" + data[0];
		String[] localTimeValue = data[5].split(":");
		// A time whose hour part is "-1" means no time is known, which selects the "No Time
		// Available Yet..." text.
		if (!localTimeValue[0].equals("-1")) {
			String localTime = CountryDetailAdapter.getLocalTime(data[5]);
			if (!code.equals(""))
				localTime = localTime.replace("Local", code).toUpperCase();
			// Field 5 is the time, fields 7 and 8 go with it to CountryDetailAdapter.getUAETime,
			// and field 6 is the venue, so rows need at least nine fields on this branch.
			text = "Circket  Cup  2015:\n" + data[0] + "\n" + data[3] + " , " + data[4] + "\n" + data[1] + "\n"
					+ "         vs" + "\n" + data[2] + "\n" + localTime + ","
					+ CountryDetailAdapter.getUAETime(data[5], data[8], data[7]) + " , " + data[5] + "\n" + "Venue:"
					+ data[6] + "\n";
		} else {
			text = "Circket  Cup  2015:\n" + data[0] + "\n" + data[3] + " , " + data[4] + "\n" + data[1] + "\n"
					+ "         vs" + "\n" + data[2] + "\n" + "No Time Available Yet..." + "\n" + "Venue:" + data[6]
					+ "\n";
		}

		return text;

	}

	/**
	 * Read & Load Data from data.txt
	 */
	public void getDataFromList() {

		// The asset supplies the teams and squad; its third section is used for match details only
		// as the fallback.
		String[] str = LoadData("data.txt", this).split("#####");

		String[] myList = removeSpace(removeCharcter(str[0])).split(",");
		List<String> list = new ArrayList<String>();
		for (int i = 1; i < myList.length; i++) {
			list.add(myList[i]);
		}

		dataMap.put(TEAM_KEY, list);

		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(str[1]).split("\n")));

		// getPath and getCurrentDate set dbPath and fileName, which the read on the next line
		// joins into one path.
		getPath();
		getCurrentDate();
		// Rows keep any carriage returns here; the click handler strips them before splitting.
		List<String> mlist = Arrays.asList(readFileFromSdCard(dbPath + fileName, str[2]).split("\n"));

		dataMap.put(DETAIL_KEY, mlist);
	}

	public void getPath() {

		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IPL/";

		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName() + "/files/IPL/";
		}
	}

	/**
	 * A missing file, or one without "#####", returns defluat unchanged. Otherwise only the text
	 * after the first separator is returned.
	 */
	public String readFileFromSdCard(String path, String defluat) {
		String content = defluat;
		File file = new File(path);
		if (file.exists()) {
			StringBuilder text = new StringBuilder();

			// Lines are re-joined with '\n'; a read error is swallowed, and the sections come from
			// whatever was read.
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} catch (IOException e) {
			}
			String[] sections = text.toString().split("#####");
			// Only section 1 is used; any later sections are ignored.
			if (sections.length > 1)
				content = sections[1];
		}
		return content;
	}

	public String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName = sdf.format(date).toString() + ".txt";
		return fileName;

	}

	/**
	 * Returns true for storage mounted read-write or read-only; any other state, or an exception,
	 * returns false.
	 */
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
				// Something else is wrong. It may be one of many other states,
				// but all we need to know is we can neither read nor write
				mExternalStorageAvailable = false;
			}
		} catch (Exception ex) {

		}

		return mExternalStorageAvailable;
	}

	public String LoadData(String inFile, Activity act) {
		String tContents = "";

		try {
			InputStream stream = act.getAssets().open(inFile);

			// The buffer is sized from available(), filled by one read and decoded with the
			// default charset. The result is "" when the asset cannot be opened, and
			// getDataFromList needs at least three sections.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}

		return tContents;

	}

	/**
	 * Removes line feeds only; spaces stay.
	 */
	public static String removeSpace(String value) {
		if (value.contains("\n")) {
			value = value.replace("\n", "");
		}
		return value;
	}

	public static String removeCharcter(String value) {
		if (value.contains("\r")) {
			value = value.replace("\r", "");
		}
		return value;
	}

	/**
	 * Create Bitmap from View
	 * 
	 * @param view
	 * @return
	 */

	public static Bitmap getBitmapFromView(View view) {
		// The view needs a laid-out, nonzero width and height, and the bitmap takes that size.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();

		// Without a background, the canvas is cleared to transparent before the view draws on top
		// of it.
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		view.draw(canvas);
		return returnedBitmap;
	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		Uri imageUri = null;
		// The storage branch returns the MediaStore content URI; without storage, or when that
		// fails, the private branch returns ImageProvider's URI for profile.png.
		if (isSdReadable()) {
			String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			// Writes a PNG copy to the storage root and separately inserts the bitmap into
			// MediaStore; the returned URI comes from the insert, not from this file.
			File myFile = new File(fullPath + File.separator + "/my.png");
			String path;
			try (FileOutputStream fileOutputStream = new FileOutputStream(myFile)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

				// insertImage returns null on failure, which makes Uri.parse throw; the catch logs
				// it and imageUri stays null for the fallback branch.
				path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);

				imageUri = Uri.parse(path);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (imageUri == null) {
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("files", Context.MODE_PRIVATE);

			// profile.png is overwritten on each fallback call; a failed write is only logged, and
			// the provider URI is still returned.
			File mypath = new File(directory, "profile.png");

			try (FileOutputStream fos = new FileOutputStream(mypath)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageUri = ImageProvider.PROFILE;
		}

		return imageUri;

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and can close the
	 * dialog and start the chooser.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				removeDialog(4);
				Uri uri = (Uri) msg.obj;

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The read grant lets the receiving app open the content URI.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The image URI comes with the message, so each tap shares its own row.
				share.putExtra(Intent.EXTRA_STREAM, uri);

				startActivity(Intent.createChooser(share, "Match Detail"));

			}

		}

	};

	public void setListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startAppAd.showAd();
				startAppAd.loadAd();
				// Carriage returns are stripped before splitting because rows from the dated file
				// keep them.
				String[] textValue = removeCharcter(searchResultList.get(position)).split(",");
				// setShareFormate changes textValue in place, and the array is discarded after
				// this call.
				copyText(setShareFormate(textValue));
				showDialog(4);
				// Render the clicked row to an image here, on the UI thread, then save it off the UI
				// thread and share it via the handler
				Bitmap photo = getBitmapFromView(view);
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the UI thread, so the file writes and the MediaStore insert
						// happen here.
						Uri tempUri = getImageUri(getApplicationContext(), photo);
						Message m = new Message();
						m.what = 4;
						m.obj = tempUri;

						// Sending through handler carries the URI back to the main thread.
						handler.sendMessage(m);

					}
				});
				t.start();
			}
		});
	}

}
