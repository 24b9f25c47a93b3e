/*
 * Lists the finished matches for today's date from a comma-separated text file and lets the user
 * share any one of them. onCreate fixes the file name from the activity's creation date and reads
 * the intent extras. It then loads the rows into searchResultList, starts the ads and attaches the
 * click listener. A tap copies a formatted summary to the clipboard and snapshots the tapped row
 * on the UI thread. A worker thread then saves the snapshot as a PNG and posts its Uri to a
 * handler, which dismisses the progress dialog and opens a share chooser.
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

public class ResultMatchesListActivity extends Activity{
	
		/**
		 * Not read or written anywhere in the shown code.
		 */
		public static Uri text = null;
		
		public Typeface font;
		public ListView dataList = null;
		public TextView titleText = null;
		public TextView noMatchTxt = null;
		
		public int selectTeamIndex = 0;
		public String TEAM_KEY = "teams";
		public String SQUAD_KEY = "squad";
		public String DETAIL_KEY = "detail";
		public String teamName = "";
		public String type = "";
		
		private StartAppAd startAppAd = new StartAppAd(this);
		
		private String dbPath = "";
		private String fileName = "";
		
		public String groupName="";
		/**
		 * Captured once when the activity is constructed; both the file name and the date cut-off
		 * in getListofSelectedCountry use this instant.
		 */
		public Date date = new Date();
		public String menuText = "" ; 
		
		/**
		 * Filled by getDataFromList under the TEAM_KEY, SQUAD_KEY and DETAIL_KEY keys.
		 */
		public Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
		/**
		 * Raw rows of the results section, kept in file order; the adapter and the click handler
		 * both index into it.
		 */
		public List<String> searchResultList = new ArrayList<String>();
		
		public ResultMatchesAdapter adapter = null;

		/**
		 * requestFeature has to run before setContentView, which Android enforces with an
		 * exception. setListener comes last because dataList is only assigned inside loadGui.
		 */
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.teamlist_layout);
			getCurrentDate();
			loadGui();
			showAds();
			setListener();
		}
		
		@Override
		public Dialog onCreateDialog(int id) 
		{
			switch (id) 
			{
				// The id 4 is shared with showDialog, removeDialog and the handler's msg.what, so
				// all four must change together.
				case 4:
					ProgressDialog pDialog = new ProgressDialog(this);
					pDialog.setMessage("Please Wait...");
					pDialog.setIndeterminate(true);
					pDialog.setCancelable(true);
					return pDialog;
				default:
					return null;
			}
		}
		
		/**
		 * Chooses the folder the dated file is read from, falling back to a fixed path under the
		 * app's own data directory.
		 */
		public void getPath()
		{
			Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

			if(isSDPresent)
			{
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				dbPath =  path + "/IPL/";
				
			}
			else
			{
				dbPath = "/data/data/" + getApplicationContext().getPackageName() + "/files/IPL/";
			}
			
		}
		/**
		 * If the dated file is absent, the last entry returned by listFiles() is read instead. A
		 * missing folder makes listFiles() return null, so this throws rather than returning. Read
		 * errors are swallowed and leave the result empty.
		 */
		public String readFileFromSdCard()
		{
			File file = new File(dbPath, fileName);
			File f = new File(dbPath); 
		    File files[] = f.listFiles();
		    ArrayList<File> list = new ArrayList(Arrays.asList(files));
		    if(!list.contains(file))
		    {
		    	if(list.size()>0)
		      	file = list.get(list.size()-1);
		    }
		    StringBuilder text = new StringBuilder();
		    try (BufferedReader br = new BufferedReader(new FileReader(file)))
		    {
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
		    return text.toString();
		}
		
		public void loadGui()
		{
			getValueFromIntent();
			font = Typeface.createFromAsset(getAssets(), "Font/DroidSans.ttf");
			dataList = (ListView)findViewById(R.id.dataList);
			titleText = (TextView)findViewById(R.id.topText);
			titleText.setText(menuText);
			titleText.setTypeface(font);
			
			noMatchTxt = (TextView)findViewById(R.id.noAvailable);
			noMatchTxt.setText("No Match Played Yet...");
			
			getListofSelectedCountry();
		}
		
		/**
		 * Must run after searchResultList is filled, because the adapter receives that list
		 * directly.
		 */
		public void setAdapter()
		{
			adapter = new ResultMatchesAdapter(this, searchResultList, type,groupName);
			dataList.setAdapter(adapter);
			setNoMatchesText();
		}
		
		public void setNoMatchesText()
		{
			if(searchResultList.size()>0)
			{
				noMatchTxt.setVisibility(View.GONE);
				dataList.setVisibility(View.VISIBLE);
			}
			else
			{
				noMatchTxt.setVisibility(View.VISIBLE);
				dataList.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Builds a name from day, month and four-digit year, joined by underscores, with ".txt"
		 * appended.
		 */
		public String getCurrentDate()
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
			fileName = sdf.format(date).toString()+".txt";
			return fileName;
		}
		
		/**
		 * Missing groupName or type become empty strings so the adapter gets non-null values;
		 * teamName and menuText may stay null.
		 */
		public void getValueFromIntent()
		{
			Bundle extras = getIntent().getExtras();
			if(extras!=null)
			{
				selectTeamIndex = extras.getInt("selectIndex");
				groupName=extras.getString("groupName");
				if(groupName==null)
					groupName="";
				
				type=extras.getString("type");
				if(type==null)
					type="";
				
				teamName = extras.getString("teamName");
				menuText = extras.getString("menuText");
			}
			
		}
		
		
		/**
		 * Writes the same keys getValueFromIntent reads, so an activity started with this intent
		 * gets the same selection.
		 */
		public void saveIntent(Intent i)
		{
			 i.putExtra("selectIndex", selectTeamIndex);
			 i.putExtra("groupName", groupName);
			 i.putExtra("menuText", menuText);
			 i.putExtra("type", type);
			 i.putExtra("teamName", teamName);
		}
		
		
		
		public void showAds()
		{
			TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Registers this device as a test device for the banner request.
			String deviceid = tm.getDeviceId();
			AdView adview = (AdView)findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(deviceid)
			.build();
		
			adview.loadAd(adRequest);
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
			startAppAd.showAd();
			// A fresh ad is loaded right after one is shown, so the next showAd call has content
			// ready.
			startAppAd.loadAd();
		}
		
		
		
		public void getListofSelectedCountry()
		{
			// Date.getMonth() counts from zero and getYear() counts from 1900, hence the offsets.
			int month = date.getMonth()+1;
			int year = date.getYear()+1900;
			int day = date.getDate();
			// No results are shown before 14 February 2015
			if(year<2015)
			{
				setNoMatchesText();
				return;
			}
			if(year==2015 && month<2)
			{
				setNoMatchesText();
				return;
			}
			if(year==2015 && month==2 && day<14)
			{
				setNoMatchesText();
				return;
			}
			
		    
			try
			{
				getPath();
				getCurrentDate();
				// Only the part after the first "#####" marker is used. An empty read yields one
				// section, so sections[1] throws and the catch shows "No Data Found".
				String [] sections = (readFileFromSdCard().split("#####"));
				List<String> lines = Arrays.asList(sections[1].split("\n"));
				
				for(int i=0;i<lines.size();i++)
				{
					String[] searchData = lines.get(i).split(",");
					// A row needs at least ten comma fields; a shorter one throws, abandons the
					// loop before setAdapter and falls into the catch.
					if(!searchData[9].equals("R"))
					{
						searchResultList.add(lines.get(i));
					}
				}
			
				setAdapter();
			}
			catch(Exception e)
			{
				noMatchTxt.setText("No Data Found");
				setNoMatchesText();
			}
		}
		
		 /**
		  * Uses the legacy android.text ClipboardManager; the toast is shown before the text is
		  * actually set.
		  */
		 public void copyText(String text)
		 {  
			 ClipboardManager ClipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			 Toast.makeText(getApplicationContext(), "Match Detail has been copied.", Toast.LENGTH_LONG).show();
			 ClipMan.setText(text); 
				
		 }
		
		/**
		 * Rewrites data[0] in place. data[9] must split on '#' into at least five parts: two
		 * names, two scores, then the result. For example, "A#B#150/3#149/8#A won" gives "A :
		 * 150/3", "vs", "B : 149/8" and then "A won" under "Result:".
		 */
		public String setShareFormate(String data[])
		{
			
			data[0] ="Match # "+data[0];
			String [] resultData = data[9].split("#");
			String textr = "Circket World Cup  2015:\n"+data[0]+"\nDate: "+data[4]+" \n"+
					resultData[0]+" : "+resultData[2]+"\nvs\n"+resultData[1]+" : "+resultData[3]+"\n"+"Result:\n"+resultData[4];
			return textr;
		}
		/**
		 * Reads three "#####" sections from the asset data.txt. The first is flattened to one
		 * line, split on commas, and its leading element is dropped. The other two are split into
		 * lines.
		 */
		public void getDataFromList()
		{
			String [] dataArray = LoadData("data.txt", this).split("#####");
			String[] myList = removeSpace(removeCharcter(dataArray[0])).split(",");
			List<String> list = new ArrayList<String>();
			for(int i=1;i<myList.length;i++)
			{
				list.add(myList[i]);
				
			}
			dataMap.put(TEAM_KEY, list);
			dataMap.put(SQUAD_KEY, Arrays.asList(removeCharcter(dataArray[1]).split("\n")));
			dataMap.put(DETAIL_KEY, Arrays.asList(removeCharcter(dataArray[2]).split("\n")));
		}
		
		public boolean isSdReadable() {

		    boolean mExternalStorageAvailable = false;
		    try {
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
		    } catch (Exception ex) {
		    }
		    return mExternalStorageAvailable;
		 }
		
		/**
		 * Sizes the buffer from available() and fills it with a single read. The bytes are decoded
		 * with the platform default charset, and an IOException yields an empty string.
		 */
		public String LoadData(String inFile , Activity act) 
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
		 * Removes only newline characters, whatever the name suggests.
		 */
		public static String removeSpace(String str)
		{
			if(str.contains("\n"))
			{
				str = str.replace("\n","");
			}
			return str;
			
		}
		/**
		 * Strips carriage returns so lines from CRLF files split cleanly on "\n".
		 */
		public static String removeCharcter(String str)
		{
			if(str.contains("\r"))
			{
				str = str.replace("\r","");
			}
			return str;
			
		}
		
		/**
		 * The view must already be laid out with non-zero size, since createBitmap rejects a zero
		 * width or height.
		 */
		public static Bitmap getBitmapFromView(View view) {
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
		
		
		
		public Uri getImageUri(Context inContext, Bitmap inImage) {
			Uri uri = null;
			// With external storage readable, the image is also inserted into MediaStore and that
			// Uri is returned. On any exception the private branch below is taken.
			if (this.isSdReadable()) {
				String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The PNG is written here before MediaStore.insertImage stores its own copy; the
				// Uri returned comes from insertImage, not from this file.
				File myFile = new File(fullPath + File.separator + "/my.png");
				try (FileOutputStream out = new FileOutputStream(myFile)) {
					inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
					String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);
					uri = Uri.parse(path);
				} catch (Exception e) {
					e.printStackTrace();
					uri = null;
				}
				
			}
			if (uri == null) {
				// Without external storage, the PNG goes to the app-private "files" directory and
				// ImageProvider's Uri is returned even if writing failed.
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				// app-private directory "app_files"
				File directory = cw.getDir("files", Context.MODE_PRIVATE);
				File mypath=new File(directory,"profile.png");
				try (FileOutputStream fos = new FileOutputStream(mypath)) {
					// Use the compress method on the BitMap object to write image to the OutputStream
					inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read access to this Uri is passed to the receiving app by the
				// FLAG_GRANT_READ_URI_PERMISSION flag on the share intent.
				uri = ImageProvider.PROFILE;
			}
			return uri;
		}
		
		
		public void setListener()
		{
			dataList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					startAppAd.showAd();
					startAppAd.loadAd();
					// Counts from the end of searchResultList, so position 0 maps to the last
					// stored row. removeCharcter strips '\r' so the final field compares cleanly
					// when split on '#'.
					final String [] data = removeCharcter(searchResultList.get(searchResultList.size() - 1 - position)).split(",");
					copyText(setShareFormate(data));
					showDialog(4);
					// The row is drawn here, on the UI thread, before the list can redraw it.
					final Bitmap photo = getBitmapFromView(view); //Here you get the bitmapped view
					// Writing the PNG runs off the UI thread; only the Uri travels back through
					// the handler.
					new Thread(new Runnable(){
						@Override
						public void run() {
							Uri tempUri = getImageUri(getApplicationContext(), photo);
							Message msg = new Message();
							msg.what = 4;
							// The Uri reaches the handler with the message.
							msg.obj = tempUri;
							handler.sendMessage(msg);
					}}).start();
					
				}
			});
		}
		
		/**
		 * Created during construction on the main thread, so handleMessage runs there and can
		 * touch dialogs and start activities.
		 */
		private final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what==4)
				{
					// removeDialog discards the cached dialog as well as hiding it, so the next
					// showDialog(4) builds a new one.
					removeDialog(4);
					
					Uri uri = (Uri) msg.obj;
		
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					// FLAG_ACTIVITY_NEW_TASK is set on the inner intent, and the chooser is
					// started from this activity.
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Match Detail"));
				}
			}};
}
