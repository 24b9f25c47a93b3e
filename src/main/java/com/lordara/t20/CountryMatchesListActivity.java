/*
 * Shows a full-screen list of the matches for one team and lets the user copy and share a tapped
 * match. On create, it reads the intent extras and loads the bundled data.txt asset, which is
 * split on "#####" into team, squad and detail lists in dataMap. A file on storage named after the
 * current date replaces the detail section when it has one. Only detail rows that contain teamName
 * go to the adapter. A tap copies a text summary of the comma-split row to the clipboard, shows
 * dialog 4 and draws the row into a bitmap. A worker thread then saves that bitmap and gets a Uri,
 * and the handler, on message 4, removes the dialog and opens a share chooser for the image.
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

public class CountryMatchesListActivity extends Activity
{
	// Uri of the rendered match image handed to the share intent
	public static Uri	text	= null;
	
	public ListView		dataList			= null;
	public TextView		titleText			= null;	
	/**
	 * Holds the detail rows that contain teamName, in file order. The adapter is built on this
	 * list, so a position in onItemClick indexes it directly.
	 */
	public List<String>	searchResultList	= new ArrayList<String>();
	public Typeface		font;
	private ProgressDialog	pDialog;
	/**
	 * Holds three lists under TEAM_KEY, SQUAD_KEY and DETAIL_KEY, all filled by getDataFromList.
	 * This class reads only DETAIL_KEY.
	 */
	public Map<String, List<String>>	dataMap	= new HashMap<String, List<String>>();
	
	public String	TEAM_KEY				= "teams";
	public String	SQUAD_KEY				= "squad";
	public String	DETAIL_KEY				= "detail";
	
	private StartAppAd startAppAd = new StartAppAd(this);
	
	public int		selectTeamIndex = 0;
	public String teamName = "";
	private String dbPath="";
	private String  fileName="";
	/**
	 * Set when the activity instance is created, and getCurrentDate formats this value, not the
	 * clock at call time.
	 */
	public	Date date = new Date();
	public String type = "";
	public String groupName = "";
	public String menuText = "";
	
	public CountryDetailAdapter adapter = null;
	
	 
	@Override
	public	void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 	 
		setContentView(R.layout.teamlist_layout);
		loadGui();
		showAds();
		setListener();
	}
	
	/**
	 * Only id 4 yields a dialog. showDialog(4) in the click listener and removeDialog(4) in the
	 * handler refer to it, and removeDialog drops the instance, so the next tap builds a fresh
	 * one.
	 */
	@Override
    public Dialog onCreateDialog(int id) {
        //
        // You would like to show a progress dialog...
        // Here we create one
        //
        switch (id) {
                case 4:
                        pDialog = new ProgressDialog(this);
                        pDialog.setMessage("Please Wait...");
                        pDialog.setIndeterminate(true);
                        pDialog.setCancelable(true);
                        return pDialog;
                default:
                        return null;
        }
}

	

	public void loadGui()
	{	
		// Order matters: the extras set teamName, type and groupName, and dataMap must be filled
		// before the filter reads DETAIL_KEY and the adapter is built from its result.
		getValueFromIntent();
		getDataFromList();
		font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");		
		dataList = (ListView)findViewById(R.id.dataList);
		getListofSelectedCountry();
		adapter = new CountryDetailAdapter(this, searchResultList, type,groupName);
		dataList.setAdapter(adapter);
			
		titleText = (TextView)findViewById(R.id.topText);
		titleText.setText(teamName+"-Matches");
	}
	
	public void showAds()
	{
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId(); 
		AdView adview = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(deviceid)
		.build();					
		adview.loadAd(adRequest);
		
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		startAppAd.showAd();
		startAppAd.loadAd();
	}
	
	public void getValueFromIntent()
	{		
		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			selectTeamIndex = extras.getInt("selectIndex");
			groupName = extras.getString("groupName");
			teamName = extras.getString("teamName");
			type = extras.getString("type");
			menuText = extras.getString("menuText");
		}
	}
	
	public void saveIntent(Intent intent)
	{
		intent.putExtra("selectIndex",selectTeamIndex);
		intent.putExtra("groupName",groupName);
		intent.putExtra("menuText",menuText);
		intent.putExtra("type", type);
		intent.putExtra("teamName",teamName);
	}
	
	
	/**
	 * Matches a substring anywhere in the row, so a name in either team column, or in any other
	 * field, selects it, and an empty teamName keeps every row. Rows are appended without
	 * clearing, so a second call would list them twice.
	 */
	public void	getListofSelectedCountry()
	{
		List<String>	detailList = dataMap.get(DETAIL_KEY);
		for(int i=0;i<detailList.size();i++)
		{
			if((detailList.get(i).contains(teamName)))
			{
				searchResultList.add(detailList.get(i));
			}
		}
	}
	
	public void getPath()
	{		
		// Both branches end in "/IPL/" so that getDataFromList can append fileName directly.
		Boolean	isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);		
        if(isSDPresent)
        {			
            dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IPL/";					
		}
		else
		{
			dbPath = "/data/data/" + getApplicationContext().getPackageName() + "/files/IPL/";
		}	    
	}
	
	public String	getCurrentDate()
	{
		// The name is the formatted date plus ".txt", with day, month and four-digit year joined
		// by underscores. It is also stored in fileName for getDataFromList.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		 fileName = (sdf.format(date).toString())+".txt";
		return	fileName;
	}
	
	
	public	void	getDataFromList()
	{
		// data.txt needs at least three "#####" sections: 0 is the team list, 1 the squad lines
		// and 2 the match rows that are used when no dated file overrides them.
		String[]	data	= (LoadData("data.txt",this)).split("#####");
		// Carriage returns and newlines are stripped, and the first comma field is skipped by
		// starting i at 1; for example, "Teams,A,B" gives [A, B].
		String[]	myList	= removeSpace(removeCharcter(data[0])).split(",");
		List<String>	list	= new ArrayList<String>();
		for (int i = 1; i < myList.length; i++) 
		{
			list.add(myList[i]);
		}
		
		dataMap.put(TEAM_KEY, list);
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(data[1]).split("\n")));
			 
		// getPath and getCurrentDate must run first, because they set dbPath and fileName, which
		// the next line reads.
		getPath();
		getCurrentDate();
		String	myData	= readFileFromSdCard(dbPath+fileName, data[2]);
		// Rows from the asset keep their '\r', which onItemClick strips before splitting. Rows
		// read from a file lose it in readLine.
		List<String>	mlist		= Arrays.asList(myData.split("\n"));
		dataMap.put(DETAIL_KEY, mlist);
	}
	
	/**
	 * Returns only the text between the file's first and second "#####" separator, or defluat
	 * when the file is missing or has none. Lines are joined with '\n'.
	 */
	public	String	readFileFromSdCard(String	path, String	defluat)
	{
		String	myData	= "";
				
		File	file	= new File(path);		
		if(file.exists())
		{
			StringBuilder text = new StringBuilder();  
	        try (BufferedReader br = new BufferedReader(new FileReader(file))) {  
	            String line;  
	   
	            while ((line = br.readLine()) != null) 
	            {  
	                text.append(line);  
	                text.append('\n');  
	            }  
	        }
	        catch (IOException e)
	        {  
	        } 
	        // If reading fails part-way, the text gathered so far is still split and used.
	        myData	=  text.toString();
	        String[]	sections	= myData.split("#####");
	        // For example, a file holding "x#####rows#####y" yields "rows". An empty file, or one
	        // with no separator, splits into one element.
	        myData	= sections.length > 1 ? sections[1] : defluat;
		}	
		else
		{
			myData	= defluat;
		}
		
		return myData;
	}
	
	
	/**
	 * Builds the clipboard text from one comma-split row. Index 0 becomes "Match #" plus its value
	 * and is written back into the caller's array. Indexes 1 and 2 go around "vs", 3 and 4 share a
	 * line, 5 is the time and 6 the venue.
	 */
	public	String	setShareFormate(String[]	data)
	
	{
		String	text = "";		
		TelephonyManager tm = (TelephonyManager)getSystemService(this.TELEPHONY_SERVICE);
		// An empty SIM country code leaves the "Local" label as getLocalTime produced it.
		String countryCode = tm.getSimCountryIso();
			
		data[0]	= "Match #"+data[0];
		String[]	val	= data[5].split(":");
		
		// A time whose part before the first ':' is "-1" has no time yet. The timed branch also
		// reads data[7] and data[8], so such rows need nine fields, while the other branch needs
		// seven.
		if(!val[0].equals("-1"))
		{	
			
			//Local
			String	localTime = CountryDetailAdapter.getLocalTime(data[5]);
			if(!countryCode.equals(""))
			{
				localTime = (localTime.replace("Local",countryCode)).toUpperCase(); 
			}
			
			
			
			text = "Circket  Cup  2015:\n"+
					data[0]+"\n"+
					data[3]+" , "+data[4]+"\n"+
					data[1]+"\n         vs\n"+
					data[2]+"\n"+
					localTime+","+
					(CountryDetailAdapter.getUAETime(data[5],data[8],data[7]))+
					" , "+data[5]+"\n"+
					"Venue:"+data[6]+"\n";
			
			
		}
		else
		{
			text = "Circket  Cup  2015:\n"+
					data[0]+"\n"+
					data[3]+" , "+data[4]+"\n"+
					data[1]+"\n         vs\n"+
					data[2]+"\n"+
					"No Time Available Yet...\n"+
					"Venue:"+data[6]+"\n";
		}
		
		return	text;
	}
	
	public  String LoadData(String inFile,Activity act) 
	{
        String tContents = "";

        try {
            InputStream stream = act.getAssets().open(inFile);

            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset. Any IOException yields "".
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
	 * Used on the team section so that a list spread over several lines joins into one
	 * comma-separated string.
	 */
	public static	String	removeSpace(String	value) 
	{
		if(value.contains("\n"))
		{
			value = value.replace("\n", "");
		}
		return value;
	}
	
	/**
	 * Strips every '\r' so that CRLF text splits cleanly on '\n' or ','.
	 */
	public static	String	removeCharcter(String	value) 
	{
		if(value.contains("\r"))
		{
			value = value.replace("\r", "");
		}
		return value;
	}
	
	public void	copyText(String	text)
	{
		ClipboardManager ClipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(), "Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
	}
	
	public void setListener()
	{				
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
			{								
				startAppAd.showAd();
				startAppAd.loadAd();
				// position indexes searchResultList because the adapter was built on that list.
				// Removing '\r' keeps a control character off the last comma field.
				String	val = removeCharcter(searchResultList.get(position));
				String[]	data	= val.split(",");
				copyText(setShareFormate(data));
				
				
				// Shown on the UI thread before the worker starts; the handler removes it once the
				// image Uri is ready. The row is drawn here too, before the list can redraw it.
				showDialog(4);					
				final Bitmap	bitmap	= getBitmapFromView(itemView);
				Thread	thread	= new Thread(new Runnable()
				{
					@Override
					public void run()
					{	
						// Runs off the UI thread because getImageUri writes a PNG and may insert
						// it into MediaStore.
						Uri			tempUri	= getImageUri(getApplicationContext(), bitmap);
											
						Message msg = new Message();
						msg.what = 4;
						// The handler shares the Uri that comes with this message.
						msg.obj	 = tempUri;
						// handler is created along with the activity on the main thread, so
						// handleMessage and the share intent run there.
						handler.sendMessage(msg);
					}
				});
				
				thread.start();		
			}
		});
	}
	

	 /**
	  * The size comes from the last layout, so a view with zero width or height makes createBitmap
	  * throw.
	  */
	 public static Bitmap getBitmapFromView(View view) 
	   {
	        //Define a bitmap with the same size as the view
	        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
	        //Bind a canvas to it
	        Canvas canvas = new Canvas(returnedBitmap);
	        //Get the view's background
	        Drawable bgDrawable =view.getBackground();
	        if (bgDrawable!=null) 
	            //has background drawable, then draw it on the canvas
	            bgDrawable.draw(canvas);
	        else 
	            //does not have background drawable, then fill the canvas with transparent color
	            canvas.drawColor(Color.TRANSPARENT);
	        // draw the view on the canvas
	        view.draw(canvas);
	        //return the bitmap
	        return returnedBitmap;
	    }
	 
	/**
	 * When storage is mounted, writes my.png to the storage root and also inserts the image into
	 * MediaStore, returning the MediaStore Uri. Otherwise, or if either step throws, writes
	 * profile.png to the private "files" directory from getDir and returns ImageProvider's Uri.
	 */
	public	Uri		getImageUri(Context inContext, Bitmap inImage) 
	{
	    String path= null;
	    Uri	link	= null;
	    
	    // isSdReadable is also true for read-only storage; in that case FileOutputStream throws
	    // and the private-file branch runs.
	    if (isSdReadable())
	    {
	        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        File myFile = new File(fullPath+File.separator+"/my.png");	

	        try (FileOutputStream	out = new FileOutputStream(myFile))
	        {
	            inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
	             // insertImage returns null when the insert fails. Uri.parse then throws, and the
	             // catch leaves link null.
	             path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);	            	            
		        link = Uri.parse(path);	            
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            
	        }   
	    }
	    // link is null both when storage is not readable and when the first branch threw.
	    if (link == null)
	    {
	    	ContextWrapper cw = new ContextWrapper(getApplicationContext());
	         File directory = cw.getDir("files", Context.MODE_PRIVATE);
	         File mypath=new File(directory,"profile.png");
	         
	        try (FileOutputStream fos = new FileOutputStream(mypath)) {           
	            // Use the compress method on the BitMap object to write image to the OutputStream
	            inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        } catch (Exception e) {
	            e.printStackTrace();   }
	        
	        // ImageProvider.PROFILE is returned even when writing profile.png failed.
	        link = ImageProvider.PROFILE;
	    	
	    }
	    

	    return link;
	}
	 
	public boolean	isSdReadable()
	{
			    
		boolean mExternalStorageAvailable = false;
	    try
	    {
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
	            // Something else is wrong. It may be one of many other states, but all we need
	            //  to know is we can neither read nor write
	            mExternalStorageAvailable = false;
	        }
	    } catch (Exception ex)
	    {
	    }
	 
	    return mExternalStorageAvailable;
	}
	    
    private final Handler	 handler		= new Handler() 
    {
		@Override
		 public void handleMessage(Message msg) 
		{
			// what 4 pairs with the worker's message; the id 4 dialog is removed before the
			// chooser opens.
			if(msg.what == 4)
			{
				removeDialog(4);
				Uri	obj	= (Uri)msg.obj ;				
				Intent	share = new Intent(android.content.Intent.ACTION_SEND); 
				share.setType("image/*");
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The read grant lets the chosen app open the Uri, including one from
				// ImageProvider.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.putExtra(Intent.EXTRA_STREAM,obj);				
				startActivity(Intent.createChooser(share, "Match Detail"));
			}
		}
	};
	
	
	
}
