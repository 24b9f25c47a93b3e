/*
 * Shows a list of distinct venues read from the bundled data.txt asset and opens the matches list
 * for the tapped venue. onCreate runs loadGui, which reads the intent extras, parses the asset
 * into dataMap, prepares the click sound and fills the list through VenuesAdapter. Banner ads and
 * the click listener are set up after that. A tap stores the venue name in teamName and forwards
 * it, with the other extras, to VenuesMatchesListActivity. The sound pool is created in loadGui
 * and released in onDestroy, so taps rely on loadGui having run first.
 */
package com.lordara.t20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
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

public class VenuesListActivity extends Activity {

	public ListView dataList = null;
	public TextView titleText = null;
	public Typeface font;
	public String TEAM_KEY = "teams";
	public String SQUAD_KEY = "squad";
	public String DETAIL_KEY = "detail";
	/**
	 * Filled by getDataFromList under TEAM_KEY, SQUAD_KEY and DETAIL_KEY; sortPlaceFromFile reads
	 * the DETAIL_KEY rows, so the map must be filled first.
	 */
	public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	/**
	 * Set to the tapped row position and passed on as the "selectIndex" extra.
	 */
	public int selectTeamIndex = 0;

	/**
	 * Holds the "teamName" extra until a tap, then the tapped venue name, which the next activity
	 * uses as its title and its row filter.
	 */
	public String teamName = "";
	public String type = "";
	public String groupName = "";
	public String menuText = "";
	private String dbPath = "";
	private String fileName = "";
	/**
	 * Captured once at construction, so getCurrentDate gives the same file name for the whole life
	 * of the activity.
	 */
	public Date date = new Date();
	public VenuesAdapter adapter = null;

	public SoundPool spool;
	public int soundId;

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

	/**
	 * Add sound feature for this application
	 */
	public void setSoundPool() {
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundId = spool.load(this, R.raw.click, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool that setSoundPool builds during loadGui.
		spool.release();
	}

	/**
	 * Play Sound on button Click
	 * 
	 * @param act
	 */
	public void buttonClickSound(Activity act) {
		AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Both channels play at the current music-stream volume, with priority 1, no loop and
		// normal rate.
		spool.play(soundId, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f);
	}

	/**
	 * get Intent Values when the Activity is Started.
	 */
	public void getValueFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When a key is missing from a non-null bundle, getString returns null, so that field
			// becomes null instead of keeping its "" default.
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			teamName = extras.getString("teamName");
			type = extras.getString("type");
			menuText = extras.getString("menuText");

		}
	}

	/**
	 * Pass Intents while starting another activity
	 * 
	 * @param intent
	 */
	public void saveIntent(Intent intent) {
		// Uses the same keys that getValueFromIntent reads, so the next activity can read them
		// back under the same names.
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
		// Registers this device's ID as a test device before the banner loads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid).build();
		adview.loadAd(adRequest);

	}

	/**
	 * To set Initial Value of Class properties.
	 */
	public void loadGui() {
		getValueFromIntent();
		// Must run before sortPlaceFromFile below, which reads the DETAIL_KEY rows that this step
		// fills.
		getDataFromList();
		// Created here so the sound exists before setListener enables taps and before onDestroy
		// releases it.
		setSoundPool();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView) findViewById(R.id.dataList);
		adapter = new VenuesAdapter(this, sortPlaceFromFile());
		dataList.setAdapter(adapter);

		titleText = (TextView) findViewById(R.id.topText);
		titleText.setTypeface(font);
		titleText.setText(menuText);

	}

	/**
	 * Collects the distinct values of field 6 of each comma-separated detail row, in first-seen
	 * order. For example, rows "1,A,B,x,y,z,V1" and "2,C,D,x,y,z,V1" give just [V1]. Each row
	 * needs at least seven fields.
	 */
	public List<String> sortPlaceFromFile() {
		List<String> list = dataMap.get(DETAIL_KEY);
		List<String> newList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String[] data = list.get(i).split(",");
			if (!newList.contains(data[6])) {
				newList.add(data[6]);
			}

		}

		return newList;

	}

	public void getPath() {

		// A mounted external card selects its IPL folder; otherwise the app's private files path
		// is used.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IPL/";

		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName() + "/files/IPL/";
		}
	}

	public String getCurrentDate() {
		// Formats the date as a two-digit day, a two-digit month and a four-digit year joined by
		// underscores, then appends ".txt".
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName = sdf.format(date).toString() + ".txt";
		return fileName;

	}

	/**
	 * Read & Load Data from data.txt
	 */
	public void getDataFromList() {

		// The asset holds sections separated by "#####": a comma list of teams, the squad lines
		// and the match detail lines. At least three sections are needed.
		String[] str = LoadData("data.txt", this).split("#####");

		// Carriage returns and line feeds are stripped before splitting, and index 0 is skipped;
		// for example, "Header,A,\r\nB" becomes "Header,A,B", which gives [A, B].
		String[] myList = removeSpace(removeCharcter(str[0])).split(",");
		List<String> list = new ArrayList<String>();
		for (int i = 1; i < myList.length; i++) {
			list.add(myList[i]);
		}

		dataMap.put(TEAM_KEY, list);

		// Squad and detail sections keep one row per line with carriage returns removed;
		// Arrays.asList makes these lists fixed-size.
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(str[1]).split("\n")));

		List<String> mlist = Arrays.asList(removeCharcter(str[2]).split("\n"));

		dataMap.put(DETAIL_KEY, mlist);

	}

	public String readFileFromSdCard(String path) {
		File file = new File(path);
		StringBuilder text = new StringBuilder();

		// Each line is re-joined with '\n'; a read error is swallowed and the method returns
		// whatever was read so far.
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
		}
		return text.toString();
	}

	public String LoadData(String inFile, Activity act) {
		String tContents = "";

		try {
			InputStream stream = act.getAssets().open(inFile);

			// The buffer size comes from available(), the asset is read in one call and decoded
			// with the platform default charset, and a missing asset yields "".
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

	/**
	 * Removes carriage returns so that lines ending in "\r\n" split cleanly on "\n".
	 */
	public static String removeCharcter(String value) {
		if (value.contains("\r")) {
			value = value.replace("\r", "");
		}
		return value;
	}

	public void setListener() {
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectTeamIndex = position;
				buttonClickSound(VenuesListActivity.this);
				// The venue list is rebuilt here instead of being taken from the adapter; the
				// position still matches because the rows and their order are unchanged.
				teamName = sortPlaceFromFile().get(position);
				Intent intent = new Intent(VenuesListActivity.this, VenuesMatchesListActivity.class);
				saveIntent(intent);
				startActivity(intent);

			}
		});
	}
}
