/*
 * Builds and shows the team list screen from the bundled asset data.txt and opens
 * OptionTeamsActivity for the tapped team. onCreate sets up a full-screen layout, then calls
 * loadGui, showAds and setListener. loadGui reads the intent extras, parses data.txt into dataMap,
 * loads the click sound and binds the team list to the ListView. The "detail" list comes from the
 * bundled file during the first half of April and otherwise from a dated text file under an IPL
 * folder on the device. Selection state travels to the next screen as intent extras that use the
 * same keys getValueFromIntent reads.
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
import com.startapp.android.publish.StartAppSDK;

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

public class TeamsListActivity extends Activity {

	public ListView dataList = null;
	public TextView titleText = null;
	public String TEAM_KEY = "teams";
	public String SQUAD_KEY = "squad";
	public String DETAIL_KEY = "detail";
	/**
	 * Holds the three lists that getDataFromList fills under TEAM_KEY, SQUAD_KEY and DETAIL_KEY;
	 * the team list is also what the adapter shows.
	 */
	public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	public int selectTeamIndex = 0;
	public String teamName = "";
	public Typeface font;
	public String type = "";
	public String groupName = "";
	public String menuText = "";
	private String dbPath = "";
	private String fileName = "";
	/**
	 * Fixed when the activity is created; both the April check and the dated file name use this
	 * one instant.
	 */
	public Date date = new Date();

	public TeamsAdapter adapter = null;
	public SoundPool spool;
	public int soundId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before loadGui and showAds look up views, and setListener must
		// run after loadGui because dataList is assigned there.
		setContentView(R.layout.teamlist_layout);
		loadGui();
		showAds();
		setListener();
	}

	public void setSoundPool() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Allows up to 10 streams at once on the music stream; the returned sample id is kept in
		// soundId for buttonClickSound.
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundId = spool.load(this, R.raw.click, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// spool was created in setSoundPool during onCreate, so it is released here.
		spool.release();
	}

	public void buttonClickSound(Activity act) {
		AudioManager audioManager = (AudioManager) act
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Plays the click sample at priority 1, with no loop and at normal rate, using the current
		// music stream volume for both channels.
		spool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
	}

	public void getValueFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Keys match those written by saveIntent, so values pass unchanged from one screen to
			// the next.
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			teamName = extras.getString("teamName");
			type = extras.getString("type");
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

	public void showAds() {

		TelephonyManager manager = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = manager.getDeviceId();
		AdView adview=(AdView)findViewById(R.id.adView);
		AdRequest adRequest= new AdRequest.Builder().addTestDevice(deviceid).build();
		adview.loadAd(adRequest);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);

	}

	public void loadGui() {
		// Intent values and parsed data must exist before the adapter is built from
		// dataMap.get(TEAM_KEY) and the title is set from menuText.
		getValueFromIntent();
		getDataFromList();
		setSoundPool();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView) findViewById(R.id.dataList);
		adapter = new TeamsAdapter(this, dataMap.get(TEAM_KEY));
		dataList.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.topText);
		titleText.setTypeface(font);
		titleText.setText(menuText);

	}

	public void getPath() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			// With external storage mounted the folder is <external root>/IPL/; otherwise a path
			// inside the app's private files directory is built by hand.
			dbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/IPL/";

		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName()
					+ "/files/IPL/";

		}
	}

	public String getCurrentDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		// The pattern gives a two-digit day, two-digit month and four-digit year joined by
		// underscores, followed by ".txt".
		fileName = sdf.format(date).toString() + ".txt";
		return fileName;
	}

	public void getDataFromList() {
		String data = LoadData("data.txt", this);
		// data.txt must hold at least three sections split by "#####": teams, squad lines and
		// detail lines; fewer sections make the indexing below throw
		// ArrayIndexOutOfBoundsException.
		String[] dataArray = data.split("#####");

		String[] myList = removeSpace(removeCharcter(dataArray[0])).split(",");
		List<String> list = new ArrayList<String>();
		// Starts at 1, so the first comma token is dropped; a section "x,A,B" gives the list [A,
		// B].
		for (int i = 1; i < myList.length; i++) {
			list.add(myList[i]);
		}
		dataMap.put(TEAM_KEY, list);
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(dataArray[1])
				.split("\n")));
		// getMonth() is zero-based, so on the 1st to the 15th of April getMonth() is 3 and
		// getDate() is below 16, and the bundled detail section is used.
		if (date.getDate() < 16 && date.getMonth() + 1 == 4) {
			dataMap.put(DETAIL_KEY, Arrays.asList(removeCharcter(dataArray[2])
					.split("\n")));
		} else {
			getPath();
			getCurrentDate();
			List<String> mlist = Arrays.asList(readFileFromSdCard(
					dbPath + fileName).split("\n"));
			// A missing file yields "" and "".split("\n") is [""], size 1; a file with a single
			// line also gives size 1, so both cases fall back.
			if (mlist.size() < 2) {
				File file = new File(dbPath);
				// listFiles() is null when the folder does not exist yet
				File[] files = file.listFiles();
				int fileCount = files == null ? 0 : files.length;
				if (fileCount < 1) {
					dataMap.put(DETAIL_KEY,
							Arrays.asList(removeCharcter(dataArray[2]).split(
									"\n")));
				} else {
					// Uses the last entry in the order listFiles() returns, which is not defined
					// to be sorted by name or date.
					dataMap.put(
							DETAIL_KEY,
							Arrays.asList(readFileFromSdCard(
									files[fileCount - 1]
											.getPath()).split("\n")));
				}
			} else {
				dataMap.put(DETAIL_KEY,
						Arrays.asList(readFileFromSdCard(dbPath + fileName)
								.split("\n")));
			}
		}

	}

	/* Function to read the data from the sdcard filename text file */

	public String readFileFromSdCard(String path) {
		File file = new File(path);
		StringBuilder text = new StringBuilder();

		// Each line gets a '\n' added back, so callers can split on "\n" again; split drops the
		// trailing empty piece.
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			// errors are ignored; whatever was read so far is returned
		}

		return text.toString();
	}

	public String LoadData(String inFile, Activity act) {
		String tContents = "";

		try {
			InputStream stream = act.getAssets().open(inFile);

			// The buffer is sized from available() and filled with a single read() call, then
			// decoded with the platform default charset.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
			// errors are ignored; an empty string is returned
		}

		return tContents;

	}

	/**
	 * Removes every "\n", so the team section becomes one comma-separated line.
	 */
	public static String removeSpace(final String input) {
		if (input.contains("\n")) {
			return input.replace("\n", "");
		} else {

			return input;
		}

	}

	/**
	 * Strips every "\r" so Windows line endings do not leave a trailing "\r" on each entry.
	 */
	public static String removeCharcter(final String input) {
		if (input.contains("\r")) {
			return input.replace("\r", "");
		} else {

			return input;
		}

	}

	public void setListener() {

		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectTeamIndex = position;
				buttonClickSound(TeamsListActivity.this);
				// The adapter was built from this same list, so the clicked position indexes the
				// matching team name.
				teamName = dataMap.get(TEAM_KEY).get(position);
				Intent intent = new Intent(TeamsListActivity.this,
						OptionTeamsActivity.class);
				saveIntent(intent);
				startActivity(intent);
			}
		});

	}

}
