/*
 * Shows a scrollable list of match rows and lets the user copy and share any row. On creation it
 * reads the bundled data.txt asset and splits it on "#####" into a team list, a squad list and a
 * default detail list. A date-named file in an "IPL" folder can replace that detail list. The
 * detail rows feed a CountryDetailAdapter, and the list scrolls to the first row that holds
 * today's date. Tapping a row shows an interstitial ad and copies a text summary to the clipboard.
 * It then draws the row into a bitmap and saves it on a worker thread, and the handler closes the
 * progress dialog and opens a share chooser. The fields dataMap, dbPath, fileName and date are
 * shared state that the loading steps fill in order.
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

public class AllMatchesListActivity extends Activity {

	public static Uri text = null;
	public Typeface font;
	private ProgressDialog pDialog;
	/**
	 * The three keys of dataMap: team names, squad lines, and the detail rows that the list shows.
	 */
	public String TEAM_KEY = "teams"; 
	public String SQUAD_KEY = "squad"; 	
	public String DETAIL_KEY = "detail"; 
	public ListView dataList = null;
	public TextView titleText = null;
	public List<String> searchResultList = new ArrayList<String>();
	public Map<String,List<String>> dataMap = new HashMap<String, List<String>>();
	public int selectTeamIndex = 0;
	public String teamName = "";
	public String  type = "";
	public String  groupName = "";
	public String menuText = "";
	private String dbPath = "";
	private String fileName = "";
	/**
	 * Captured once when the activity is built, so the file name and the row to scroll to both
	 * come from this instant.
	 */
	public Date date = new Date();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before showAds and loadGui, because both look up views by id.
		setContentView(R.layout.teamlist_layout);
	
		showAds();
		loadGui();
		// setListener uses dataList, which loadGui assigns, so this order is needed.
		setListener();
		
	}
    @Override
    public Dialog onCreateDialog(int id) 
    {
	        switch (id) 
	        {
	          // Id 4 is the progress dialog shown while a share image is saved; the handler
	          // removes it with the same id.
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
	/**
	 * Returns gmtTime untouched when the file is absent or holds no "#####" separator. Otherwise
	 * only the section after the first one is returned; after a read error, whatever was read is
	 * still split.
	 */
	public String readFileFromSdCard(String fileName,String gmtTime) 
	{
		String data = gmtTime;
		File sdcard = new File(fileName);
		if (sdcard.exists()) {
			StringBuilder text = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new FileReader(sdcard)))
			{
				String line;
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} 
			catch (IOException e) 
			{
			}
			// A file holding "x#####y" gives two sections, and data becomes "y" plus the newline
			// appended by the read loop; any third section is dropped.
			String[] sections = text.toString().split("#####");
			if (sections.length > 1)
				data = sections[1];
			
		} 
		return data;
		
	}
	/**
	 * Sets dbPath to an "IPL" folder, on external storage when it is mounted and otherwise under
	 * the app's private data directory; the path ends in a slash so fileName can be appended
	 * directly.
	 */
	public void getPath()
	{
	    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	    if(isSDPresent)
		{
			dbPath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IPL/";
		}
		else
		{
			dbPath = "/data/data/" + getApplicationContext().getPackageName() + "/files/IPL/";
		}
	}
	/**
	 * Stores and returns today's file name: two-digit day and month and a four-digit year, joined
	 * by underscores, plus ".txt".
	 */
	public String getCurrentDate()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName = sdf.format(date).toString()+".txt";
		return fileName;
	}
    /**
     * Loads a banner into adView, registering this device as a test device by its telephony id,
     * then initialises the StartApp SDK used by the interstitial in setListener.
     */
    public void showAds()
    {
    	TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceid = tm.getDeviceId();

    	AdView adview = (AdView)findViewById(R.id.adView); 
    	//Creating an AdRequest instance.
    	//Sending this instance to loadAd method of AdView.
    	AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid).build();
    	adview.loadAd(adRequest);
    	StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);   	
    }
    /**
     * data.txt must hold at least three "#####" sections: a comma list of teams, newline-separated
     * squad lines, and the default detail rows.
     */
    public void getDataFromList()
    {
    	String[] data = LoadData("data.txt",this).split("#####");
    	// Carriage returns and newlines are stripped before splitting, so a team list split across
    	// lines still yields one item per comma.
    	String[] myList = removeSpace(removeCharcter(data[0])).split(",");
		List<String> list = new ArrayList<String>();
		// Starting at 1 skips the first comma item of the team section.
		for(int i=1;i<myList.length;i++)
		{
			list.add(myList[i]);
		}

		dataMap.put(TEAM_KEY, list);
		// Arrays.asList gives a fixed-size list backed by the split array.
		dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(data[1]).split("\n")));
		
		// These two calls fill dbPath and fileName, which the next line joins into today's file
		// path.
		getPath();
		getCurrentDate();
		
		
		
		List<String> mlist = Arrays.asList(readFileFromSdCard(dbPath+fileName,data[2]).split("\n"));
		dataMap.put(DETAIL_KEY, mlist);
    	
    }
    /**
     * Returns the index of the first detail row containing today's date as dd/MM/yyyy, or 0 when
     * none matches; loadGui scrolls the list to that index.
     */
    public int setListToTop()
    {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String mdate = sdf.format(date).toString();
    	List<String> detailList = dataMap.get(DETAIL_KEY);
    	for(int i=0;i<detailList.size();i++)
    	{
    		if(detailList.get(i).contains(mdate))
    		{
    			return i;
    		}
    	}
    	return 0;
    	
    }
    /**
     * Reads a whole asset in one read into a buffer of available() bytes and decodes it with the
     * platform charset; on an IOException it returns the empty string.
     */
    public String LoadData(String inFile, Activity act) 
    {
        String tContents = "";
 
        try 
        {
            InputStream stream = act.getAssets().open(inFile);
 
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        }
        catch (IOException e) 
        {
        }
 
        return tContents;
 
    }
	/**
	 * Strips every newline from the string.
	 */
	public static String removeSpace(String str)
	{
		if(str.contains("\n"))
		{
			str = str.replace("\n" , "");
		}
		return str;	
	}
	/**
	 * Strips every carriage return, so rows from files with CRLF line endings split cleanly on
	 * commas.
	 */
	public static String removeCharcter(String str)
	{
		if(str.contains("\r"))
		{
			str = str.replace("\r" , "");
		}
		return str;	
	}
	/**
	 * Without extras, the three fields keep their empty defaults; a missing key yields null.
	 */
	public void getValueFromIntent()
	{
		Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	    	 groupName = extras.getString("groupName");
	    	 menuText = extras.getString("menuText");
	    	 type = extras.getString("type");
		}
	}
	/**
	 * Intent values are read first because type and groupName are passed to the adapter. Any
	 * exception here is swallowed, which can leave later views unset.
	 */
	public void loadGui()
	{	
		try
		{
		getValueFromIntent();
		getDataFromList();
		
		font=Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
		dataList = (ListView)findViewById(R.id.dataList);
		adapter = new CountryDetailAdapter(this , dataMap.get(DETAIL_KEY),type,groupName);
				
		dataList.setAdapter(adapter);
		dataList.setSelection(setListToTop());
		
		titleText = (TextView)findViewById(R.id.topText);
		titleText.setText(menuText);
		titleText.setTypeface(font);
		
		}catch(Exception e){}
		
	}
	/**
	 * Created with this activity at construction; the list listener shows it and then preloads the
	 * next ad.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	public CountryDetailAdapter adapter = null;
	/**
	 * Uses the older text ClipboardManager, whose setText replaces the current clip.
	 */
	public void copyText(String text)
	{
		ClipboardManager ClipMan  = (ClipboardManager)getSystemService( Context.CLIPBOARD_SERVICE);
		Toast.makeText(getApplicationContext(), "Match Detail has been copied.", Toast.LENGTH_LONG).show();
		ClipMan.setText(text);
	}
	/**
	 * Forwards the same three extras that getValueFromIntent reads, so the started screen keeps
	 * this group, title and type.
	 */
	public void saveIntent(Intent intent)
	{
		intent.putExtra("groupName", groupName);
		intent.putExtra("menuText", menuText);
		intent.putExtra("type", type);
		startActivity(intent);
		
	}
	/**
	 * Builds share text from one split detail row. Field 0 is the match number, fields 1 and 2 are
	 * the teams, and fields 3 and 4 are shown together as the date. Field 5 is the GMT time, field
	 * 6 the venue, and fields 8 and 7 are the offset and label passed to getUAETime. The caller's
	 * data[0] is overwritten with the "Match #" prefix.
	 */
	public String setShareFormate(String[] data)
	{
		String text = "";
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	String countryCode = tm.getSimCountryIso();
		data[0] = "Match #"+data[0];
		
		
		String[] val = data[5].split(":");
		// An hour of "-1" in the time field marks a match with no time yet.
		if(!val[0].equals("-1"))
		{
			
			String localTime = CountryDetailAdapter.getLocalTime(data[5]);
			if(!countryCode.equals(""))
			{
				// With a SIM country of "in", "15:15 (Local)" becomes "15:15 (IN)" after the
				// replace and the upper-casing.
				localTime = localTime.replace("Local" ,countryCode).toUpperCase();
			}
			String uaeTime = CountryDetailAdapter.getUAETime(data[5], data[8], data[7]) ;
			uaeTime +=" , "+data[5];
			text = "Circket  Cup  2015:\n"+data[0] +"\n"+data[3]+" , "+data[4]+"\n"+data[1]+"\n         vs\n"+data[2]+"\n"+localTime+","+uaeTime+"\nVenue:"+data[6]+"\n";
		}
		else
		{
			text = "Circket  Cup  2015:\n"+data[0] +"\n"+data[3]+" , "+data[4]+"\n"+data[1]+"\n         vs\n"+data[2]+"\nNo Time Available Yet...\nVenue:"+data[6]+"\n";
		}
		return text;
	}
	/**
	 * The view must already be laid out: a width or height of 0 makes createBitmap throw.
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
	        //does not have background drawable, then clear the canvas to transparent
	        canvas.drawColor(Color.TRANSPARENT);
	    // draw the view on the canvas
	    view.draw(canvas);
	    //return the bitmap
	    return returnedBitmap;
	}
	/**
	 * With external storage, the PNG is also inserted into MediaStore and that content Uri is
	 * returned. Otherwise, or when that fails, profile.png in the private "files" directory is
	 * returned as ImageProvider's content Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) 
	{
	     Uri uri = null;
	     if(isSdReadable())
	     {							
			String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The copy written to "my.png" at the storage root is not what gets returned; the Uri
			// comes from the MediaStore insert.
			File myFile = new File(fullPath+File.separator+"/my.png");
					
			try (FileOutputStream output = new FileOutputStream(myFile)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, output);
				String path =     MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);
				// When insertImage returns null, Uri.parse throws, the catch absorbs it, and uri
				// stays null, so the private-file branch runs.
				uri = Uri.parse(path);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
					
		}
		if(uri == null)
		{
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				// private app directory "app_files"
			    File directory = cw.getDir("files", Context.MODE_PRIVATE);
				File mypath=new File(directory,"profile.png");
						 
				try (FileOutputStream fos = new FileOutputStream(mypath)) {
				    inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} 
				catch (Exception e) {
				    e.printStackTrace();
				}
					 
				// The constant from ImageProvider is returned even if writing profile.png failed.
				uri = ImageProvider.PROFILE;
		}
		return uri;
	}
	/**
	 * Built on the UI thread with the activity, so handleMessage runs there and can dismiss
	 * dialogs and start activities.
	 */
	private final Handler handler = new Handler() 
	{
	     @Override
	     public void handleMessage(Message msg) 
	     {
	    	 if (msg.what == 4) 
	    	 {
	    		removeDialog(4);
	    	    Uri path = (Uri) msg.obj;
	    	   	Intent share = new Intent(Intent.ACTION_SEND);
	    	    share.setType("image/*");
	    	    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    // The read grant lets the receiving app open a content Uri from either branch of
	    	    // getImageUri.
	    	    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	    // The stream comes with the message, so each click shares its own picture.
	    	    share.putExtra(Intent.EXTRA_STREAM, path);
	    	    startActivity(Intent.createChooser(share, "Match Detail"));
	    	 }
	      }

	};
	/**
	 * Reports true for both mounted and mounted-read-only states; getImageUri uses it to pick the
	 * MediaStore branch.
	 */
	public boolean isSdReadable() 
	{
		  
		boolean mExternalStorageAvailable = false;
		try 
		{
			String state = Environment.getExternalStorageState();
		
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can read and write the media
				mExternalStorageAvailable = true;
				Log.i("isSdReadable", "External storage card is readable.");
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				// We can only read the media
				Log.i("isSdReadable", "External storage card is readable.");
				mExternalStorageAvailable = true;
			} 
			else 
			{
				// Something else is wrong. It may be one of many other states, but
				// all we need to know is we can neither read nor write
				mExternalStorageAvailable = false;
			}
		} 
		catch (Exception ex) 
		{
		}
		return mExternalStorageAvailable;
		
	}
	public void setListener()
	{
		dataList.setOnItemClickListener( new AdapterView.OnItemClickListener() //Listener for list view..
		{
	          	public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) 
	          	{
	          		
	          		// Shows the ad loaded earlier and immediately loads another one for the next
	          		// tap.
	          		startAppAd.showAd();
					// Load ad for next mainActivity.
	          		startAppAd.loadAd(); // Load an ad

	          		
	          		// position indexes the same detail list the adapter shows, so it yields the
	          		// tapped row's fields.
	          		String[] data = removeCharcter(dataMap.get(DETAIL_KEY).get(position)).split(",");
					
	          		copyText(setShareFormate(data));
	          		// The row is drawn here, on the UI thread; saving the picture runs on a worker
	          		// thread while the progress dialog shows, and the handler dismisses the dialog.
	          		showDialog(4);
	          		// Drawing happens here on the UI thread; only the final Bitmap is handed to
	          		// the worker.
	          		final Bitmap photo = getBitmapFromView(view);
	              	  Thread thread = new Thread(new Runnable()
		        	  {
		        	     	public void run() 
		        	      	{
		        	     		Uri tempUri = getImageUri(getApplicationContext(), photo);
		        		   		
		        		   		Message msg = new Message();
		        		        msg.what = 4;
		        		        msg.obj = tempUri;
		        		        // The worker never touches views; it returns the Uri to the UI
		        		        // thread through the handler, under what 4.
		        		        handler.sendMessage(msg);
		        		   		
		        	     	}
		        	  });
		        	  thread.start();
		             
	          	}
	          	
	        });	
	
				
	}

}
