/*
 * Lists the fixtures of one stage and shares a tapped one. On creation it reads the extras and
 * loads the bundled data.txt, or the day's match file from storage, into dataMap. It keeps only
 * the match lines whose group field fits groupName and binds them to CountryDetailAdapter. A tap
 * copies a formatted text of the match to the clipboard, shows a progress dialog, snapshots the
 * row as a bitmap and saves that image on a background thread. The handler then closes the dialog
 * and opens a share chooser for the saved image.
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
import android.view.WindowManager.LayoutParams;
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

public class GroupMatchesListActivity extends Activity{
	
	public Typeface font;
	public ListView dataList=null;
	public TextView titleText=null;
	public int selectTeamIndex=0;
	public String TEAM_KEY="teams";
	public String SQUAD_KEY="squad";
	public String DETAIL_KEY="detail";
	public String teamName="";
	private String dbPath="";
	private String fileName="";
	public String type="";
	/**
	 * Taken once when the activity object is built; getCurrentDate formats it, so the match file
	 * name follows the day the screen was created.
	 */
	public  Date date = new Date();
	private StartAppAd startAppAd = new StartAppAd(this);
	public String groupName="";
	public String menuText="";
	/**
	 * Filled by getDataFromList under TEAM_KEY, SQUAD_KEY and DETAIL_KEY and read by
	 * getListofSelectedCountry, so that load must run first.
	 */
	public Map<String, List<String>> dataMap=new HashMap<String,List<String>>();
	/**
	 * Holds the raw match lines that pass the group filter, carriage returns included; the adapter
	 * and the click handler index this same list by position.
	 */
	public List<String> searchResultList=new ArrayList<String>();
	public CountryDetailAdapter adapter=null;

	
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.teamlist_layout);
		loadGui();
		showAds();
		setListener();	
				
	}
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread, where
	 * removeDialog and startActivity belong. what 4 matches the progress dialog id, and obj is the
	 * picture's Uri.
	 */
	private final Handler handler= new Handler() {

    	public void handleMessage(Message msg) {
    		if (msg.what == 4) {
    			removeDialog(4);
    			Uri photoPath = (Uri) msg.obj;
    	    	Intent share = new Intent(Intent.ACTION_SEND);
    	    	share.setType("image/*");
    	    	share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	    	share.putExtra(Intent.EXTRA_STREAM, photoPath);
    	    	startActivity(Intent.createChooser(share, "Match Detail"));
    			
    		}
    	}
    };
	///////////////// dialog //////////////////////////////
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 4 builds a dialog. It is cancelable, so the user can dismiss it before the
		// chooser appears, and any other id returns null.
		if (id == 4){
		    this.pDialog = new ProgressDialog(this);
		    this.pDialog.setMessage("Please Wait...");
		    this.pDialog.setIndeterminate(true);
		    this.pDialog.setCancelable(true);
		    dialog = this.pDialog;
		}
		return dialog;
	}
	
	
	public void loadGui(){
		getValueFromIntent();
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");		
		dataList=(ListView)findViewById(R.id.dataList);
		// Runs after getDataFromList because it reads dataMap, and the adapter is built only once
		// the filtered list is complete.
		getListofSelectedCountry();
		adapter=new CountryDetailAdapter(GroupMatchesListActivity.this,searchResultList,type,groupName);
		dataList.setAdapter(adapter);
		titleText=(TextView)findViewById(R.id.topText);
		titleText.setTypeface(font);
		titleText.setText(teamName);
		
	}
	public void getValueFromIntent(){
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	selectTeamIndex = extras.getInt("selectIndex");
        	groupName = extras.getString("groupName");
        	// Unlike the other extras, groupName and type are set to "" when absent, since the
        	// filter calls groupName.equals and the adapter receives both.
        	if(groupName==null)
        		groupName="";
        	type= extras.getString("type");
        	if(type==null)
        		type="";        	
        	teamName=extras.getString("teamName");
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
	public void getListofSelectedCountry(){
		// Each detail line is stripped of \r and \n and split on commas, and field 11 is its group
		// code. Exact matches are kept, and for QF and SF a containment test also keeps numbered
		// codes. Example: code "1QF" is kept with groupName "QF", but with groupName "F" it fails
		// all three tests.
		List<String> details = dataMap.get(DETAIL_KEY);		
		for(int i=0;i<details.size();i++){
			String[] data = removeSpace(removeCharcter(details.get(i))).split(",");
			
			if (data[11].equals(groupName)) {
				searchResultList.add(details.get(i));
			 }else
					if(data[11].contains("QF") && groupName.equals("QF")){
						searchResultList.add(details.get(i));
				 } else 
					if(data[11].contains("SF") && groupName.equals("SF")){
						searchResultList.add(details.get(i));
				 }
				
		}
	}
	public void copyText(String text){
		ClipboardManager ClipMan = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(),"Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
		
	}
	
	/**
	 * Builds the clipboard text from one match's fields: 0 the match number, 1 and 2 the sides
	 * around "vs", 3 and 4 on one line, 5 the time and 6 the venue, with 8 then 7 passed to
	 * getUAETime. It writes "Match #" into data[0], changing the caller's array.
	 */
	public String setShareFormate(String[] data){
		
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    String countryCode = tm.getSimCountryIso();
	    String text="";
	    
		///set data in copy type 
		data[0]="Match #"+data[0];
		String[] val=data[5].split(":");
		// When the part of the time field before the first colon is "-1", the text says "No Time
		// Available Yet..." and no time conversion runs.
		if(!val[0].equals("-1")){
			String localTime=CountryDetailAdapter.getLocalTime(data[5]);
			 	// With a SIM country code such as "in", each "Local" becomes "in" and the whole
			 	// string is upper-cased, giving "IN"; with an empty code the text stays as
			 	// returned.
			 	if(!countryCode.equals("")){
			 		localTime=localTime.replace("Local", countryCode).toUpperCase();
			 	}
		text="Circket  Cup  2015:"+"\n"
				 +data[0]+"\n"
				 +data[3]+" , "+data[4]+"\n"
				 +data[1]+"\n"
				 +"         vs"+"\n"
			     +data[2]+"\n"
			     +localTime+","
			     +CountryDetailAdapter.getUAETime(data[5],data[8],data[7]) +" , "+data[5]+"\n"
			     +"Venue:"+data[6]+"\n";
		  }else{
			  text="Circket  Cup  2015:"+"\n"
						 +data[0]+"\n"
						 +data[3]+" , "+data[4]+"\n"
						 +data[1]+"\n"
						 +"         vs"+"\n"
					     +data[2]+"\n"
					     +"No Time Available Yet..."+"\n"
					     +"Venue:"+data[6]+"\n";
					  
		  }
				 
		
			      
		///end of copy
		return text;
	}
	
	public void getDataFromList(){
		// data.txt holds sections split by "#####": 0 is a comma list whose first field is
		// dropped, 1 holds squad lines and 2 the bundled match lines.
		String[] data = LoadData("data.txt",GroupMatchesListActivity.this).split("#####");
		String[] myList = removeSpace(removeCharcter(data[0])).split(",");
		List<String> list=new ArrayList<String>();
		for(int i=1;i<myList.length;i++){
			list.add(myList[i]);
		}
		dataMap.put(TEAM_KEY, list);
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(data[1]).split("\n")));
		// getPath and getCurrentDate set dbPath and fileName, so both must run before the path
		// below is built.
		getPath();
		getCurrentDate();
		// match details from today's file on storage if present, else the bundled ones
		List<String> mlist=Arrays.asList(readFileFromSdCard(dbPath+fileName,data[2]).split("\n"));
		dataMap.put(DETAIL_KEY, mlist);
	}
	
	public String getCurrentDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName=sdf.format(date)+".txt";
		return fileName;
	}
	
	public void getPath(){
		// Mounted external storage gives <external root>/IPL/; otherwise the path is built under
		// /data/data/<package>/files/IPL/.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSDPresent){
			dbPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/IPL/";
		}else{
			dbPath="/data/data/"+getApplicationContext().getPackageName()+"/files/IPL/";
		}
	}
	
	public boolean isSdReadable(){
		boolean mExternalStorageAvailable = false;
		try {
			String state = Environment.getExternalStorageState();
			// Read-only storage also counts as readable. When getImageUri's write there throws,
			// uri stays null and the private-directory branch runs.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mExternalStorageAvailable = true;
				Log.i("isSdReadable", "External storage card is readable.");
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				Log.i("isSdReadable", "External storage card is readable.");
				mExternalStorageAvailable = true;
			} else {
				mExternalStorageAvailable = false;
			}
		} catch (Exception e) {
		}
		return mExternalStorageAvailable;
	}
	
	public String readFileFromSdCard(String path,String defluat){
		File file = new File(path);
		if(file.exists()){
			StringBuilder text = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} catch (IOException e) {
			}
			// Section 1 is taken; a file without "#####" keeps the default. An IOException
			// mid-read keeps the lines read so far.
			String[] sections=text.toString().split("#####");
			if(sections.length>1)
				defluat=sections[1];
		}
		return defluat;
	}
	
	public String LoadData(String inFile,Activity act) {
		String tContents = "";
	
		try {
			InputStream stream = act.getAssets().open(inFile);
	
			// The whole asset comes from one read call sized by available(). An IOException leaves
			// the result "", and the bytes decode with the platform default charset.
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
		// Strips every newline, not spaces, so a multi-line section becomes one comma list; other
		// whitespace stays.
		if(str.contains("\n")){
			str=str.replace("\n", "");
			return str;
		}
		else{	    	
			return str;
		}
	}
	public static String removeCharcter(String str){
		// Strips every carriage return, so CRLF text splits on "\n" the same way as LF text.
		if(str.contains("\r")){
			str=str.replace("\r", "");
			return str;
		}
		else{	    	
			return str;
		}
	}
	
	public static Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out;
		// createBitmap rejects a zero width or height. The background is painted before the view's
		// own content.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.TRANSPARENT);
		view.draw(canvas);
		return returnedBitmap;
	}
	
	/**
	 * With external storage, writes my.png at its root and returns the MediaStore Uri. Otherwise,
	 * or when that fails, writes profile.png under getDir("files"), which the platform names
	 * app_files, and returns ImageProvider's Uri for it.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	Uri uri=null;
	
	if(isSdReadable()){
	    try{
	        String fullPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	        File myFile = new File( fullPath+ File.separator+"/my.png");
	        try (FileOutputStream out = new FileOutputStream(myFile)) {
	            inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
	            // insertImage stores its own copy in the media store, and its returned string
	            // becomes the Uri; my.png stays a separate file. Any exception leaves uri null.
	            String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);
	            uri=Uri.parse(path);
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	    }
	}
	if(uri==null){
	   
	    ContextWrapper cw = new ContextWrapper(getApplicationContext());
		// app's private "files" directory
		File directory = cw.getDir("files", Context.MODE_PRIVATE);
		File mypath=new File(directory,"profile.png");
		
		
		try (FileOutputStream fos = new FileOutputStream(mypath)) {
		   // Use the compress method on the BitMap object to write image to the OutputStream
		        inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
		        e.printStackTrace();
		}
	    // The fixed ImageProvider.PROFILE is returned whatever the write's outcome.
	    uri = ImageProvider.PROFILE;
	    
	    }
	return uri;
	}
	
	public void setListener(){
		
		
		
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				
				
				// Ads, formatting and the clipboard copy all run before the dialog and snapshot,
				// and the copied text and the shared image both come from the same row.
				startAppAd.showAd();
				startAppAd.loadAd();
				
				String[] data = removeCharcter(searchResultList.get(position)).split(",");				
				String text=setShareFormate(data);
				copyText(text);
				
				
				showDialog(4);   
				// The row is drawn here, on the UI thread, before the list can redraw it.
				final Bitmap photo = getBitmapFromView(view);
 		        Thread background = new Thread(new Runnable() {
 		        
 					@Override
 					public void run() {
 						// getImageUri's file and media-store writes run here, off the UI thread.
 						// Passing the Uri through handler brings the chooser back onto the UI
 						// thread.
 						Uri tempUri = getImageUri(getApplicationContext(), photo);
 	 		           	Message msg = new Message();
 	 		           	msg.what = 4;
 	 		           	msg.obj=tempUri;
 	 		           	handler.sendMessage(msg);
 	 		           			
 					}
 		        });
 		        background.start();
                
			


				}
		});
	}
	
	public static Uri text=null;
}
