/*
 * Lists the day's matches and lets the user share one. onCreate reads the bundled data.txt asset
 * and splits it on "#####" into team, squad and detail sections kept in dataMap. When a dated file
 * in an IPL folder exists, its second section replaces the detail section. Detail rows containing
 * today's dd/MM/yyyy text fill searchResultList, which backs CountryDetailAdapter; an empty result
 * shows "No Match Today" instead. A tap copies the row as share text, shows dialog 4, and saves a
 * snapshot of the row on a worker thread, whose Uri goes to the handler that closes the dialog and
 * opens a share chooser.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class TodayMatchesListActivity extends Activity {
	public ListView dataList = null;
	public TextView titleText = null;
	public TextView noMatchTxt = null;
	public int selectTeamIndex = 0;
	/**
	 * Keys into dataMap: getDataFromList writes all three, and getListofSelectedCountry reads
	 * DETAIL_KEY.
	 */
	public String TEAM_KEY = "teams";
	public String SQUAD_KEY = "squad";
	public String DETAIL_KEY = "detail";
	public String teamName = "";
	public String type = "";
	private StartAppAd startAppAd = new StartAppAd(this);
	public String groupName = "";
	public String menuText = "";
	/**
	 * Folder prefix set by getPath; it ends in "/" so that dbPath + fileName forms a file path.
	 */
	private String dbPath = "";
	/**
	 * getFileCurrentDate, getCurrentDate and getCurrentFileDate all overwrite this, so it holds
	 * the last result. getDataFromList reads it right after getCurrentDate, before
	 * getListofSelectedCountry replaces it with the slash form.
	 */
	private String fileName = "";
	/**
	 * Taken once when the activity object is built, so every file name and date filter uses this
	 * instant and not the time of the call.
	 */
	public Date date = new Date();
	public static Uri text =null;
	private ProgressDialog pDialog;
	public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	public Typeface font;
	/**
	 * Today's rows, in detail-section order. Positions from the click listener index straight into
	 * it.
	 */
	public List<String> searchResultList = new ArrayList<String>();
	public CountryDetailAdapter adapter = null;
	/**
	 * Uses the external storage root when the state is MEDIA_MOUNTED, and otherwise a path under
	 * the app's data folder; both end in "IPL/".
	 */
	public void getPath() {
		final Boolean isSDPresent = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			this.dbPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/IPL/";
		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName()
					+ "/files/IPL/";
		}

	}

	/**
	 * Builds day, month and four-digit year joined by underscores, plus ".txt". This is the same
	 * name getCurrentDate builds, and it is stored in fileName.
	 */
	public String getFileCurrentDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName = sdf.format(date).toString() + ".txt";
		return fileName;
	}

	/**
	 * When the file exists, only the text after its first "#####" marker is returned, up to the
	 * next marker. Lines are rejoined with '\n'. A missing file, or one without the marker, returns
	 * the supplied default unchanged.
	 */
	public String readFileFromSdCard(final String inputPath, String defluat) {
		final File file = new File(inputPath);
		if (file.exists()) {
			final StringBuilder text = new StringBuilder();
			try (final BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = br.readLine()) != null) {
					// Every line, the last one included, gets a '\n', so the returned section
					// keeps its line breaks. An IOException mid-read keeps the lines read so far.
					text.append(line);
					text.append('\n');
				}
			} catch (final IOException e) {
			}
			// For "a#####b#####c" the sections are a, b and c, so b is returned.
			final String[] sections = text.toString().split("#####");
			if (sections.length > 1)
				defluat = sections[1];
		}
		return defluat;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.teamlist_layout);
		// loadGui binds dataList, so setListener has to run after it.
		loadGui();
		getCurrentDate();
		showAds();
		setListener();
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// Only id 4 builds a dialog, which is the id used by showDialog and removeDialog; any
		// other id returns null.
		switch (id) {
		case 4:

			// removeDialog in the handler discards this instance, so each tap gets a new dialog
			// from here.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			dialog = pDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. The worker thread in
	 * setListener sends message 4 with the picture's Uri, so each tap shares its own row.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 4) {
				removeDialog(4);
				final Uri uri = (Uri) msg.obj;
				final Intent share = new Intent(android.content.Intent.ACTION_SEND);
				 share.setType("image/*");
				 share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 // Lets the app picked in the chooser read the content Uri, such as the one
				 // getImageUri returns from its private fallback.
				 share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				 share.putExtra(Intent.EXTRA_STREAM, uri);
				 startActivity(Intent.createChooser(share,"Match Detail"));
			}
		}
	};

	/**
	 * Order matters here. Extras come first because type and groupName go to the adapter.
	 * getDataFromList must fill DETAIL_KEY before getListofSelectedCountry filters it.
	 * setNoMatchesText runs last because it needs both views.
	 */
	public void loadGui() {
		getValueFromIntent();
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView) findViewById(R.id.dataList);
		getListofSelectedCountry();
		adapter = new CountryDetailAdapter(this, searchResultList, type,
				groupName);
		dataList.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.topText);
		titleText.setText(menuText);
		titleText.setTypeface(font);
		noMatchTxt = (TextView) findViewById(R.id.noAvailable);
		noMatchTxt.setText("No Match Today");
		setNoMatchesText();
	}
	
	public void setNoMatchesText(){
		// Only the list's size decides, so after searchResultList changes this must be called
		// again to update the views.
		if(searchResultList.size()>0){
			noMatchTxt.setVisibility(View.GONE);
			dataList.setVisibility(View.VISIBLE);
		}else{
			noMatchTxt.setVisibility(View.VISIBLE);
			dataList.setVisibility(View.GONE);
		}
	}

	public String getCurrentDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		 fileName = (sdf.format(date).toString()) + ".txt";
		return fileName;
	}

	/**
	 * Detail rows carry the date in this slash form; the call also overwrites fileName.
	 */
	public String getCurrentFileDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		fileName = sdf.format(date).toString();
		return fileName;
	}

	/**
	 * Without extras the defaults stay, and a missing selectIndex reads as 0. groupName and type
	 * are turned from null into "" because the adapter receives them, while teamName and menuText
	 * may stay null.
	 */
	public void getValueFromIntent() {
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			if (groupName == null)
				groupName = "";
			type = extras.getString("type");
			if (type == null)
				type = "";
			teamName = extras.getString("teamName");
			menuText = extras.getString("menuText");

		}
	}

	/**
	 * Writes the same five keys getValueFromIntent reads, so an activity started with this intent
	 * sees the same selection.
	 */
	public void saveIntent(final Intent intent) {
		intent.putExtra("selectIndex", selectTeamIndex);
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName", teamName);

	}

	public void showAds() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission. The id is registered as an AdMob test device, so
		// this device requests test ads.
		final String deviceid = tm.getDeviceId();
		final AdView adview = (AdView) findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				deviceid).build();
		adview.loadAd(adRequest);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		// Shows a StartApp ad and loads the next one; the click listener repeats this pair on each
		// tap.
		startAppAd.showAd(); // show the ad
		startAppAd.loadAd();

	}

	/**
	 * getDataFromList must have run first so DETAIL_KEY is present. Only rows containing today's
	 * "dd/MM/yyyy" text are kept.
	 */
	public void getListofSelectedCountry() {
		final List<String> details = dataMap.get(DETAIL_KEY);
		for (int i = 0; i < details.size(); i++) {
			// The string is rebuilt on each pass but never changes, because it comes from the date
			// field.
			final String date = getCurrentFileDate();
			// A row matches when today's text appears anywhere in it.
			if (details.get(i).contains(date)) {
				searchResultList.add(details.get(i));
			}
		}
	}

	/**
	 * Reads the comma fields of a row. Index 0 gets "Match #" prepended in the caller's array.
	 * Indices 1 and 2 sit around "vs", 5 is the time, and 6 is the venue. When the part of the
	 * time before ':' is "-1", the no-time text is used and seven fields suffice. Otherwise 7 and
	 * 8 also go to getUAETime, so nine fields are needed, or the call throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String setShareFormate(final String[] data) {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getSimCountryIso();
		String text = "";
		data[0]="Match #" + data[0];
		final String[] val = data[5].split(":");
		if (!val[0].equals("-1")) {
			String localTime = CountryDetailAdapter.getLocalTime(data[5]);
			// getSimCountryIso gives "" without a SIM, and then "Local" stays. Otherwise "Local"
			// becomes the ISO code and the whole time text is uppercased.
			if (!countryCode.equals("")) {
				localTime = localTime.replace("Local", countryCode)
						.toUpperCase();

			}
			text = "Circket  Cup  2015:\n" + data[0] + "\n" + data[3]
					+ " , " + data[4] + "\n" + data[1] + "\n         vs\n"
					+ data[2] + "\n" + localTime + "," + CountryDetailAdapter.getUAETime(data[5],data[8],data[7])
					+ " , " + data[5] + "\nVenue:" + data[6] + "\n";
		} else {
			text = "Circket  Cup  2015:\n" + data[0] + "\n" + data[3]
					+ " , " + data[4] + "\n" + data[1] + "\n         vs\n"
					+ data[2] + "\nNo Time Available Yet...\nVenue:"
					+ data[6] + "\n";
		}
		return text;
	}
	public void copyText(String text) {
		// This is android.text.ClipboardManager, which stores plain text through setText.
		ClipboardManager ClipMan = (ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(), "Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
	}

	/**
	 * data.txt must hold at least three "#####" sections, or the [1] or [2] index throws. The
	 * asset is read again for each section.
	 */
	public void getDataFromList() {
		String loadText = LoadData("data.txt", this);
		// Section 0 loses its CR and LF characters. Its comma fields from the second one on become
		// the team list: "X,A,B" gives A and B.
		loadText = loadText.split("#####")[0];
		loadText = removeSpace(removeCharcter(loadText));
		final String[] teamArry = loadText.split(",");
		final List<String> list = new ArrayList<String>();
		for (int i = 1; i < teamArry.length; i++) {
			list.add(teamArry[i]);
		}
		this.dataMap.put(TEAM_KEY, list);

		loadText = LoadData("data.txt", this);
		loadText = loadText.split("#####")[1];
		loadText = removeCharcter(loadText);
		// Arrays.asList gives fixed-size lists, so entries can be replaced but not added or
		// removed.
		final List<String> mlist = Arrays.asList(loadText.split("\n"));
		this.dataMap.put(SQUAD_KEY, mlist);

		loadText = LoadData("data.txt", this);
		loadText = loadText.split("#####")[2];
		getPath();
		getCurrentDate();
		// Today's file, when present with a marker, replaces section 2. Otherwise section 2 is
		// kept, still with any CR characters, which the click listener strips per row.
		loadText = readFileFromSdCard(dbPath + fileName, loadText);
		final List<String> dlist = Arrays.asList(loadText.split("\n"));
		this.dataMap.put(DETAIL_KEY, dlist);
	}

	public boolean isSdReadable() {
		boolean mExternalStorageAvailable = false;
		try {
			final String state = Environment.getExternalStorageState();
			// Both mounted and read-only mounted count as readable. Any other state, or an
			// exception, gives false.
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
		} catch (final Exception ex) {
		}
		return mExternalStorageAvailable;
	}

	public String LoadData(final String inFile, final Activity act) {
		String tContents = "";

		try {
			final InputStream stream = act.getAssets().open(inFile);

			final int size = stream.available();
			final byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			// Decodes with the platform default charset; an IOException returns "".
			tContents = new String(buffer);
		} catch (final IOException e) {
		}

		return tContents;

	}

	/**
	 * Strips every '\n'; other whitespace stays.
	 */
	public static String removeSpace(String str) {
		String text = str;
		if (str.contains("\n")) {
			text = str.replace("\n", "");
		}
		return text;
	}

	/**
	 * Strips every '\r', so CRLF text is left with plain LF.
	 */
	public static String removeCharcter(String str) {
		String text = str;
		if (str.contains("\r")) {
			text = str.replace("\r", "");
		}
		return text;
	}

	/**
	 * The view needs a non-zero size, because createBitmap throws IllegalArgumentException for a
	 * zero width or height.
	 */
	public static Bitmap getBitmapFromView(final View view) {
		// Define a bitmap with the same size as the view
		final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		final Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		final Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then fill the canvas
			// with transparent color
			canvas.drawColor(Color.TRANSPARENT);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	/**
	 * Tries external storage first: the PNG goes to my.png at the storage root and is also
	 * inserted into MediaStore, whose returned string becomes the Uri. Any exception there leaves
	 * tempUri null, which sends the bitmap to the private fallback below.
	 */
	public Uri getImageUri(final Context inContext, final Bitmap inImage) {
		Uri tempUri = null;
		String path = "";
		if (isSdReadable()) {
			final String fullPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator+"/my.png";
			final File myFile = new File(fullPath);
			try (final FileOutputStream out = new FileOutputStream(myFile)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				path = MediaStore.Images.Media.insertImage(getContentResolver(),
						inImage, "image.png", null);
				tempUri = Uri.parse(path);
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}
		if (tempUri == null) {
			final ContextWrapper cw = new ContextWrapper(
					getApplicationContext());
			// private app directory named "files"
			final File directory = cw.getDir("files", Context.MODE_PRIVATE);
			final File mypath = new File(directory, "profile.png");

			try (FileOutputStream fos = new FileOutputStream(mypath)) {
				// Use the compress method on the BitMap object to write image to
				// the OutputStream
				inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// ImageProvider's Uri is returned even when the write above failed.
			tempUri = ImageProvider.PROFILE;

		}
		return tempUri;
	}
	/**
	 * Positions index searchResultList because the adapter was built on that list.
	 */
	public void setListener(){
		dataList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				startAppAd.showAd(); // show the ad
				startAppAd.loadAd();
			 // CR is removed before the comma split, because the detail section can still carry
			 // it.
			 String list[] = removeCharcter(searchResultList.get(position)).split(",");
			 copyText(setShareFormate(list));
			 // The dialog goes up before the worker starts, and the handler removes it when the
			 // Uri arrives.
			 showDialog(4);
			 // The row is drawn here, on the UI thread, before the list can redraw it.
			 final Bitmap photo = getBitmapFromView(view);
				// File and MediaStore writes run off the UI thread, and the Handler brings the
				// result back to it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						 Uri tempUri = getImageUri(getApplicationContext(), photo);
						final Message msg = new Message();
						msg.what = 4;
						msg.obj=tempUri;
						handler.sendMessage(msg);
					}
				}).start();
				}
		});
	}
}
