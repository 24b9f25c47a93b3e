/*
 * Shows a fixed list of stages, Group-A through Final, each paired by index with a comma list of
 * teams or fixtures from detail, and opens the matches screen for the tapped stage. onCreate fills
 * the fields from the incoming extras, starts ads, attaches the click listener and then binds the
 * list. A tap turns the row position into a short stage code and records it with the row's name.
 * These go, with the other extras read on entry, to GroupMatchesListActivity. A click sound loaded
 * at startup plays on each tap, and its pool is released in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Arrays;
import java.util.List;

public class GroupListActivity extends Activity {
	
	public Typeface font;
	public ListView dataList=null;
	public TextView titleText=null;
	public int selectTeamIndex=0;
	public String teamName="";
	public String type="";
	public String groupName="";
	public String menuText="";
	/**
	 * group and detail are parallel arrays: row i shows group[i] with detail[i], and the click
	 * handler's stage codes assume these five entries in this order.
	 */
	public String[] group={"Group-A","Group-B","Quarter Final","Semi Final","Final"};
	
	public String[] detail={"NZ,AUS,AFG,ENG,BAN,SCO,SRI",
							"SA,IND,IRE,UAE,PAK,WI,ZIM",
							"1QF-TBC v TBC (A1 v B4),2QF-TBC v TBC (A2 v B3),3QF-TBC v TBC (A3 v B2),4QF-TBC v TBC (A4 v B1)",
							"1SF-TBD,SF-TBD",
							"F-TBD"
            };
	
	private StartAppAd startAppAd = new StartAppAd(this);
	public GroupAdapter adapter=null;
	public int soundId;
	public SoundPool spool;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, so the window is set up before the layout
		// is inflated.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.teamlist_layout);
		// loadGui must come first, because setListener and setDataIntoList both use the dataList
		// it looks up.
		loadGui();
		showAds();
		setListener();
		setDataIntoList();
		
				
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
	
	public void loadGui(){
		getValueFromIntent();
		setSoundPool();
		
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");		
		dataList=(ListView)findViewById(R.id.dataList);
		titleText=(TextView)findViewById(R.id.topText);
		titleText.setTypeface(font);
		titleText.setText(menuText);
		
	}
	/**
	 * Without extras the fields keep their defaults; a missing key yields null from getString, so
	 * these strings can become null here.
	 */
	public void getValueFromIntent(){
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	selectTeamIndex = extras.getInt("selectIndex");
        	groupName= extras.getString("groupName");
        	teamName=extras.getString("teamName");
        	type=extras.getString("type");
        	menuText=extras.getString("menuText");
        }
	}
	/**
	 * Writes the same five keys that getValueFromIntent reads, so the next screen receives the
	 * current state.
	 */
	public void saveIntent(Intent intent){
		intent.putExtra("selectIndex",selectTeamIndex);
		intent.putExtra("groupName",groupName);
		intent.putExtra("menuText",menuText);
    	intent.putExtra("type",type);
    	intent.putExtra("teamName",teamName);
    	
	}
	public void setDataIntoList(){
		// Arrays.asList gives fixed-size lists backed by the arrays, so the adapter sees exactly
		// these entries in index order.
		List<String> gList=Arrays.asList(group);
		List<String> dList=Arrays.asList(detail);
		adapter=new GroupAdapter(GroupListActivity.this,gList,dList);
		dataList.setAdapter(adapter);
	}
	public void setSoundPool(){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//loading sound 
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundId = spool.load(this, R.raw.click, 1);
		
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		spool.release();
	}
	public void buttonClickSound(Activity act) {		
		AudioManager audioManager = (AudioManager) act.getSystemService(AUDIO_SERVICE);
		float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		spool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
	}
	public void setListener(){
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping position 2 sets teamName "Quarter Final" and groupName "QF";
				// the next screen titles itself with teamName and filters its matches by
				// groupName. A position above 4 keeps the previous groupName.
				selectTeamIndex=position;
				teamName=group[position];
				if(position==0){
					groupName="A";
				}else if(position==1){
					groupName="B";
				}else if(position==2){
					groupName="QF";
				}else if(position==3){
					groupName="SF";
				}else if(position==4){
					groupName="F";
				}
				
				
				startAppAd.showAd();
				startAppAd.loadAd();
				buttonClickSound(GroupListActivity.this);
				Intent intent=new Intent(GroupListActivity.this,GroupMatchesListActivity.class);
		    	saveIntent(intent);
		    	
				startActivity(intent);
				}
		});
	}
	

}
