/*
 * Shows top batsmen and bowlers in two lists. onCreate sets the layout, requests a banner ad, and
 * then calls loadGui, which reads the extras, binds the views and calls getDataFromFile. That
 * method reads today's dated file from the IPL folder, or the last listed file there, and takes
 * its third "#####" section. It splits that section at "@" into a batting part and a bowling part,
 * each a comma list of "#"-separated entries. Each part is sorted by its third field and shown
 * through a TopPlayerAdapter; a missing file or section shows the no-data texts instead.
 */
package com.lordara.t20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopPlayerActivity extends Activity {
	public ListView batsmanList = null;
	public ListView bowlerList;
	public String TEAM_KEY = "teams";
	public String SQUAD_KEY = "squad";
	public String DETAIL_KEY = "detail";
	public Typeface font;
	public TextView titleText = null;
	public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	public int selectTeamIndex = 0;
	public String teamName = "";
	/**
	 * Set by getPath and getCurrentDate, and read by readFileFromSdCard.
	 */
	private String dbPath = "";
	private String fileName = "";
	public String type = "";
	public String groupName = "";
	public String menuText = "";
	public TeamSqadAdapter adapter = null;
	public TextView noBatData;
	public TextView noBowlData;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.top_player);
		showAds();
		loadGui();
	}

	public void showAds() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission; the id makes AdMob treat this device as a test
		// device.
		final String deviceid = tm.getDeviceId();
		final AdView adview = (AdView) findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				deviceid).build();
		 adview.loadAd(adRequest);


	}

	/**
	 * Unlike the matches screen, null string extras stay null here.
	 */
	public void getValueFromIntent() {
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			teamName = extras.getString("teamName");
			type = extras.getString("type");
			menuText = extras.getString("menuText");

		}
	}

	public void saveIntent(final Intent intent) {
		intent.putExtra("selectIndex", selectTeamIndex);
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName", teamName);

	}

	/**
	 * Takes the current time on every call, producing day, month and four-digit year joined by
	 * underscores, plus ".txt".
	 */
	public String getCurrentDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		final Date date = new Date();
		fileName = (sdf.format(date).toString()) + ".txt";
		return fileName;
	}

	public void getPath() {
		final Boolean isSDPresent = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			dbPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/IPL/";
		} else {
			dbPath = "/data/data/" + getApplicationContext().getPackageName()
					+ "/files/IPL/";
		}

	}

	/**
	 * getPath and getCurrentDate must run first, because the path comes from dbPath and fileName.
	 * File.equals compares pathnames, so today's file is found only when a listed entry has the
	 * same path.
	 */
	public String readFileFromSdCard() {

		File file = new File(dbPath, fileName);
		
		final File mfile = new File(dbPath);
		final File[] list = mfile.listFiles();
		// directory missing or unreadable: nothing to show
		if (list == null) {
			return "";
		}
		final List<File> mlist = new ArrayList<File>(Arrays.asList(list));
		// fall back to the last file in the directory when today's file is missing
		if (!mlist.contains(file)) {
			if (mlist.size() > 0) {
				
				file = mlist.get(mlist.size() - 1);
			}
		}

		// In an empty folder, file keeps today's missing path. The FileReader then throws, and ""
		// is returned.
		final StringBuilder text = new StringBuilder();
		try (final BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (final IOException e) {
		}

		return text.toString();
	}

	public String LoadData(final String inFile, final Activity act) {
		String tContents = "";

		try {
			final InputStream stream = act.getAssets().open(inFile);

			final int size = stream.available();
			final byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (final IOException e) {
		}

		return tContents;

	}

	public static String removeSpace(String str) {
		String text = str;
		if (str.contains("\n")) {
			text = str.replace("\n", "");
		}
		return text;
	}

	public static String removeCharcter(String str) {
		String text = str;
		if (str.contains("\r")) {
			text = str.replace("\r", "");
		}
		return text;
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public int getIdFromName(final String ImageName) {
		return getResources().getIdentifier(ImageName, "drawable",
				getPackageName());
	}

	/**
	 * "Sri Lanka" gives "srilanka_big".
	 */
	public String getImageName(String ImageName) {
		ImageName = ImageName.replace(" ", "");
		ImageName = ImageName.toLowerCase();
		ImageName = ImageName + "_big";
		return ImageName;
	}
	
	// Sorts entries of the form "name#matches#value#country" by value, highest first
	public List<String> sort(List<String> batLists){
		// This is a selection sort. Each outer pass scans the remaining entries for the largest
		// third field, adds that entry to sortList and removes it, so n entries take n passes.
		// Because the comparison is a strict <, the earlier of equal values comes first: 40, 75,
		// 75 gives the first 75, the second 75, then 40. An empty list or a non-integer third
		// field throws, and the exception is not caught here.
		List<String> sortList=new ArrayList<String>();
		List<String> newList = new LinkedList<String>(batLists); 
		int index =0;
		int max = Integer.parseInt(batLists.get(index).split("#")[2]);
	for(int i=0;i<batLists.size();i++)	{
		for(int j=0;j<newList.size();j++){
			if(max<Integer.parseInt(newList.get(j).split("#")[2])){
				max =  Integer.parseInt(newList.get(j).split("#")[2]);
				index =j;
			}
		}
		// indexOf finds the first equal string, which has the same text as the chosen entry, so
		// duplicates still come out once each.
		sortList.add(batLists.get(batLists.indexOf(newList.get(index))));
		newList.remove(index);
		index =0;
		if (!newList.isEmpty()) {
			// The running maximum restarts from the first remaining entry for the next pass.
			max = Integer.parseInt(newList.get(0).split("#")[2]);
		}
		
	}
	
		return sortList;
	}
	
	public void sortByWickets(List<String> bowlerList){
		
	}

	public void getDataFromFile() {
		getPath();
		getCurrentDate();
		// No usable file ("" gives one section), or no batsmen and bowlers in it, so both lists
		// are hidden and the no-data texts shown.
		String[] sections = readFileFromSdCard().split("#####");
		if(sections.length < 3 || sections[2].split("@").length < 2){
			setListVisibility(false);
		}else{
		// The part before the first "@" is batting and the next one is bowling; any later parts
		// are ignored.
		List<String> list = Arrays.asList(sections[2]
				.split("@"));
		final List<String> batLists = sort(Arrays.asList(list.get(0).split(",")));
		 List<String> bowList = sort(Arrays.asList(list.get(1).split(",")));		
		final TopPlayerAdapter myAdapterBat = new TopPlayerAdapter(this, batLists);
		batsmanList.setAdapter(myAdapterBat);
		
		final TopPlayerAdapter myAdapterBow = new TopPlayerAdapter(this, bowList);
		bowlerList.setAdapter(myAdapterBow);
		
		}

	}
	/**
	 * true shows both lists and hides both no-data texts; false does the reverse.
	 */
	public void setListVisibility(boolean flag){
		if(flag){
			batsmanList.setVisibility(View.VISIBLE);
			bowlerList.setVisibility(View.VISIBLE);
			noBatData.setVisibility(View.GONE);
			noBowlData.setVisibility(View.GONE);
		}else{
			batsmanList.setVisibility(View.GONE);
			bowlerList.setVisibility(View.GONE);
			noBatData.setVisibility(View.VISIBLE);			
			noBowlData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The views are bound before getDataFromFile, which sets adapters or visibility on them.
	 */
	public void loadGui() {
		getValueFromIntent();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		titleText = (TextView) findViewById(R.id.topText);
		titleText.setTypeface(font);
		noBatData= (TextView) findViewById(R.id.noBatData);	
		noBowlData= (TextView) findViewById(R.id.noBowlData);
		batsmanList = (ListView) findViewById(R.id.batsmanList);
		bowlerList = (ListView) findViewById(R.id.bowlerList);
		getDataFromFile();
	}
}
