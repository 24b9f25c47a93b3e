/*
 * Offers a squad screen and a matches screen for the team chosen on entry, and titles itself with
 * that team's name. loadGui reads the extras, parses the bundled data.txt into the static dataMap,
 * looks up the widgets and loads a click sound. setTitle then parses the same asset again to pick
 * the title. Each button sets type, copies the current extras into an Intent and starts its
 * screen, and also plays the click sound and shows an ad.
 */
package com.lordara.t20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionTeamsActivity extends Activity {
	
	public static String TEAM_KEY="teams";
	public static String SQUAD_KEY="squad";
	public static String DETAIL_KEY="detail";
	/**
	 * Static, so every instance writes the same map, and each load replaces all three lists.
	 * Unlike GroupMatchesListActivity, the TEAM_KEY list here keeps the first comma field.
	 */
	public static Map<String, List<String>> dataMap=new HashMap<String,List<String>>();
	
	public Typeface font;
	public TextView title=null;
	public int selectTeamIndex=0;
	public String teamName="";
	public String type="";
	public String groupName="";
	public String menuText="";
	public Button teamSqadBtn;
	public Button matchesBtn;
	public SoundPool spool;
	public int soundId;
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.option_menu);
		// loadGui runs before setListener and setTitle: both use the widgets it finds, and
		// setTitle needs the selectTeamIndex read from the extras.
		loadGui();
		showAds();
		setListener();
		setTitle();
	}
	public void getValueFromIntent(){
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	selectTeamIndex = extras.getInt("selectIndex");
        	groupName= extras.getString("groupName");
        	teamName=extras.getString("teamName");
        	type= extras.getString("type");
        	menuText=extras.getString("menuText");
        	
        }
	}
	public void saveIntent(Intent intent){
		intent.putExtra("selectIndex",selectTeamIndex);
		intent.putExtra("groupName",groupName);
    	intent.putExtra("menuText",menuText);
    	intent.putExtra("type",type);
    	intent.putExtra("teamName",teamName);
		
	}
	public void loadGui(){
		getValueFromIntent();
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		teamSqadBtn=(Button)findViewById(R.id.squad);
		teamSqadBtn.setTypeface(font);
		 
		matchesBtn=(Button)findViewById(R.id.matches);
		matchesBtn.setTypeface(font);
				
		 title=(TextView)findViewById(R.id.topText);
		 title.setTypeface(font);
		 
		setSoundPool();
		getDataFromList();
		
	}
	public void showAds(){
		
		//this is load ads.
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
		AdView adview = (AdView) findViewById(R.id.adView);	
		AdRequest adRequest = new  AdRequest.Builder().addTestDevice(deviceid).build();
		adview.loadAd(adRequest);	
		 StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
					startAppAd.showAd();
					startAppAd.loadAd();
	}
	
	public void setTitle(){
		
	
		// Sections are split on "#####", and section 0 is stripped of \r and \n before being split
		// on commas.
		String[] data = LoadData("data.txt",OptionTeamsActivity.this).split("#####");
		String[] myList = removeSpace(removeCharcter(data[0])).split(",");
		List<String> list=new ArrayList<String>();
		// Starting at 1 drops the first field, so index 0 maps to the second field. For a section
		// "h,t0,t1", selectIndex 0 titles the screen "t0". An index past the end of the list
		// throws at list.get.
		for(int i=1;i<myList.length;i++){
			list.add(myList[i]);
		}

		title.setText(list.get(selectTeamIndex));
	}
	public void setListener() {
		teamSqadBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				buttonClickSound();
				// Reset before saveIntent, so the squad screen never gets "matches".
				type="";
				Intent intent=new Intent(OptionTeamsActivity.this,TeamsSqadActivity.class);
		    	saveIntent(intent);
				startActivity(intent);
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		});
		matchesBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				startAppAd.showAd();
				startAppAd.loadAd();
				// "matches" is set before saveIntent so that CountryMatchesListActivity receives
				// it as type.
				type="matches";
				buttonClickSound();
				Intent intent=new Intent(OptionTeamsActivity.this,CountryMatchesListActivity.class);
		    	saveIntent(intent);
		    	
				startActivity(intent);
			}
		});
	}
	
	public void getDataFromList(){
		
		String[] data = LoadData("data.txt",OptionTeamsActivity.this).split("#####");
		// Section 0 becomes one comma list; sections 1 and 2 have carriage returns removed and are
		// then split into lines.
		dataMap.put(TEAM_KEY, Arrays.asList(removeSpace(removeCharcter(data[0])).split(",")));
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(data[1]).split("\n")));
		dataMap.put(DETAIL_KEY, Arrays.asList(removeCharcter(data[2]).split("\n")));
	}
	
	public String LoadData(String inFile,Activity act) {
		String tContents = "";
	
		try {
			InputStream stream = act.getAssets().open(inFile);
	
			// The whole asset comes from one read call sized by available(). An IOException leaves
			// "", and the bytes decode with the platform default charset.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}
	
		return tContents;
		
	}
	public static String removeSpace(String str){
		// Removes every newline, not spaces, and returns the string unchanged when it has none.
		if(str.contains("\n")){
			str=str.replace("\n", "");
			return str;
		}
		else{	    	
			return str;
		}
		  
	}
	public static String removeCharcter(String str){
		// Removes every carriage return, so CRLF text splits on "\n" the same way as LF text.
		if(str.contains("\r")){
			str=str.replace("\r", "");
			return str;
		}
		else{	    	
			return str;
		}
		  
	}
	public void  setSoundPool(){
		
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);
		 //loading sound 
		 spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	     soundId = spool.load(this, R.raw.click, 1);
		
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases the pool that setSoundPool created during loadGui, so buttonClickSound must not
		// run after this.
		spool.release();
	}
	public void buttonClickSound() {		
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		 float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 spool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
		                

	}
}
