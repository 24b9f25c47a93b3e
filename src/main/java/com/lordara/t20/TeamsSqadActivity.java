/*
 * Shows one team's squad: its name, a flag image and a list of player names. onCreate sets up a
 * full-screen layout, loads an ad, then calls loadGui. loadGui reads the selected team index from
 * the intent, takes the team name from the bundled data.txt, then looks for that team's line in
 * today's dated squad file under an IPL folder. It falls back to the last file in that folder when
 * today's file is absent. When a line is found it is parsed into names for the list; otherwise a
 * "not available" text replaces the squad layout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TeamsSqadActivity extends Activity{
	
	public ListView dataList = null;
	public TextView titleText = null;
	public TextView noAvialable = null;
	public ImageView flagImage = null;
	
	public String TEAM_KEY="teams";
	public String SQUAD_KEY="squad";
	public String DETAIL_KEY="detail";
	/**
	 * Filled by getDataFromList; loadGui only reads TEAM_KEY from it, while the squad names come
	 * from the dated file.
	 */
	public Map<String, List<String>> dataMap= new HashMap<String, List<String>>();
	public int selectTeamIndex=0;
	public LinearLayout squadLayout=null;
	public Typeface font;
	public String teamName="";
	private String dbPath="";
	private String fileName = "";
	public String type="";
	public String groupName="";
	public String menuText="";
	public TeamSqadAdapter adapter=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before showAds and loadGui, which both look up views in this layout.
		setContentView(R.layout.team_squard);
		showAds();
		loadGui();
		
		
	}
	
	public void showAds(){
		
		 TelephonyManager manager = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		 	String deviceid = manager.getDeviceId();
			AdView adview=(AdView)findViewById(R.id.adView);
			// The device id from TelephonyManager is registered as a test device on the ad
			// request.
			AdRequest adRequest= new AdRequest.Builder().addTestDevice(deviceid).build();
			adview.loadAd(adRequest);
	}
	
	public void getValueFromIntent(){
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Read with the same keys that saveIntent writes, so an index passed on from the team
			// list picks the same entry in TEAM_KEY.
			selectTeamIndex = extras.getInt("selectIndex");
			groupName=extras.getString("groupName");
			teamName=extras.getString("teamName");
			type=extras.getString("type");
			menuText=extras.getString("menuText");
		}
	}
	
	public void saveIntent(Intent intent){
		intent.putExtra("selectIndex", selectTeamIndex);
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName", teamName);
	}
	
	public void getDataFromList(){
		String data = LoadData("data.txt",this);
		String[] dataArray=data.split("#####");
		
		// Same layout as the team list screen: data.txt needs at least three "#####" sections, and
		// the first comma token is skipped.
		String[] myList= removeSpace(removeCharcter(dataArray[0])).split(",");
		List<String> list = new ArrayList<String>();
		for(int i=1;i<myList.length;i++){
			list.add(myList[i]);
		}
		dataMap.put(TEAM_KEY, list);
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(dataArray[1]).split("\n")));
		dataMap.put(DETAIL_KEY, Arrays.asList(removeCharcter(dataArray[2]).split("\n")));
	}
	
	public String getCurrentDate(){
		
		// Gives day_month_year with a two-digit day and month and a four-digit year, plus ".txt";
		// the result is kept in fileName for readFileFromSdCard.
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		Date date = new Date();
		fileName=sdf.format(date).toString()+".txt";
		return fileName;
	}
	
	public void getPath() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			dbPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/IPL/";

		} else {
			// Without mounted external storage, a folder inside the app's private files directory
			// is used.
			dbPath ="/data/data/" + getApplicationContext().getPackageName()+"/files/IPL/";

		}
	}
	
	/* Function to read the data from the sdcard filename text file */

	public String readFileFromSdCard() {
		// Relies on getPath and getCurrentDate having already set dbPath and fileName.
		File file = new File(dbPath, fileName);
		File mfile  = new File(dbPath);
		File[] list=mfile.listFiles();
		// listFiles() is null when the folder does not exist yet
		if(list == null){
			list = new File[0];
		}
		ArrayList<File> mlist = new ArrayList<File>(Arrays.asList(list));
		// File.equals compares paths, so today's file is kept only if it is listed; otherwise the
		// last listed entry is read. If the folder is empty or missing, the open fails and "" is
		// returned.
		if(!mlist.contains(file) && mlist.size()>0){
			file = mlist.get(mlist.size()-1);
		}
		StringBuilder text = new StringBuilder();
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
				
				// Sizes the buffer from available() and fills it with one read() call; on
				// IOException an empty string is returned.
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
	
	public static String removeSpace(final String input) {
		// Removes every "\n", joining the team section into one line.
		if (input.contains("\n")) {
			return input.replace("\n", "");
		}
		else {
			
			return input;
		}

	}
	
	public static String removeCharcter(final String input) {
		// Strips every "\r" so no entry ends with a carriage return.
		if (input.contains("\r")) {
			return input.replace("\r", "");
		}
		else {
			
			return input;
		}

	}
	
	public int getIdFromName(String ImageName){
		// getIdentifier returns 0 when no drawable with that name exists.
		return getResources().getIdentifier(ImageName,  "drawable", getPackageName());
	}
	
	public String getImageName(String ImageName){
		// Removes spaces and lowercases, then adds "_big"; a team "A B" maps to the drawable name
		// "ab_big".
		String s = ImageName.replace(" ", "").toLowerCase();
		return s+"_big";
	}
	
	public List<String> getSquadDataFromFile(){
		
			getPath();
			getCurrentDate();
			// Only the part before the first "#####" is used, one entry per line; empty content
			// gives [""], size 1.
			List<String> mlist = Arrays.asList(readFileFromSdCard().split("#####")[0].split("\n"));
		 
		return mlist;
	}

	public void setAdapter(String data){
		// Expects "label:name1,name2"; the text after the first ':' is split on commas, so "X:a,b"
		// gives [a, b]. A line with nothing after ':' makes index 1 throw.
		String[] names = data.split(":")[1].split(",");
		 adapter = new TeamSqadAdapter(TeamsSqadActivity.this, Arrays.asList(names));
		 dataList.setAdapter(adapter);
	}
	
	public void loadGui(){
		getValueFromIntent();
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView) findViewById(R.id.dataList);
		titleText = (TextView) findViewById(R.id.topText);
		titleText.setTypeface(font);
		noAvialable=(TextView) findViewById(R.id.noAvailable);
		squadLayout=(LinearLayout)findViewById(R.id.squadLayout);
		flagImage=(ImageView) findViewById(R.id.flagImage);
		
		List<String> teams = dataMap.get(TEAM_KEY);
		// selectTeamIndex must be a valid index into the team list, or get throws
		// IndexOutOfBoundsException.
		titleText.setText(teams.get(selectTeamIndex)+"-Squad");
		flagImage.setImageResource(getIdFromName(getImageName(teams.get(selectTeamIndex))));
		List<String> list= getSquadDataFromFile();
		// Needs at least two lines; a missing or empty file gives one empty entry and goes
		// straight to the "not available" branch.
		if(list.size()>1){
			for(int i=0;i < list.size();i++){
				// A substring match, so the first line containing the team name is used, even when
				// that name is part of a longer one.
				if(list.get(i).contains(teams.get(selectTeamIndex))){
					setAdapter(list.get(i));
							squadLayout.setVisibility(View.VISIBLE);
							noAvialable.setVisibility(View.GONE);
							return;
				}
			
		}
			// Reached when no line mentions the team: the squad layout is hidden and the message
			// is shown.
			noAvialable.setText("No Teams Squard Update Yet...");
			noAvialable.setTypeface(font);
			squadLayout.setVisibility(View.GONE);
			noAvialable.setVisibility(View.VISIBLE);
			}else{
				noAvialable.setText("No Teams Squard Update Yet...");
				noAvialable.setTypeface(font);
				squadLayout.setVisibility(View.GONE);
				noAvialable.setVisibility(View.VISIBLE);
		}
	}
	
	
}
