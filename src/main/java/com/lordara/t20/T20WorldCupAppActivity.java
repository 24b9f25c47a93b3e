/*
 * Serves as the home menu. On creation it goes fullscreen, initialises the StartApp SDK, binds the
 * menu buttons with a bundled font, loads a click sound and parses the bundled data.txt asset into
 * the static dataMap. It then works out a storage folder and a date-based result file name, starts
 * downloading that file if it is not already on disk, and attaches the click listeners. Each
 * listener plays the click sound, sets the shared groupName, type and menuText fields and passes
 * them as extras to the screen it opens. Pressing back shows a rating dialog instead of closing
 * the screen.
 */
package com.lordara.t20;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T20WorldCupAppActivity extends Activity 
{

	Button pointBtn = null;
	TextView title  = null;
	ImageView characterImage;
	public  Button allMatchBtn, todayBtn, resultBtn, groupBtn, teamBtn, topBtn;
	public  Button  venuseBtn;
	private ProgressDialog pDialog;
	/**
	 * Captured once when the activity is built, so the result file name reflects the day the
	 * screen was created, not the day of a later call.
	 */
	public Date   date = new Date();
	private StartAppAd startAppAd = new StartAppAd(this);
	public    SoundPool spool;
	public   int soundId;
	/**
	 * Keys into dataMap for the three sections of data.txt, in file order: team names, squad
	 * lines, detail lines.
	 */
	public static String TEAM_KEY="teams";
	public static String SQUAD_KEY="squad";
	public static String DETAIL_KEY="detail";
	public int selectTeamIndex=0;
	/**
	 * Static, so the parsed asset data outlives this instance; each run of getDataFromList
	 * overwrites all three entries.
	 */
	public static Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
	public String teamName ="";
	public Typeface font;
	public String type ="";
	private String dbPath = "";
	private String fileName = "";
	/**
	 * Base location of the result files; the dated fileName is appended to it when downloading.
	 */
	private String donwloadUri = "http://results.example/ipl/";
	/**
	 * Set by the menu listeners and sent as extras; the point table and top player buttons send
	 * whatever values these currently hold.
	 */
	public String groupName  = "";
	public String menuText="";
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		 
		setContentView(R.layout.main);
		// Order matters: loadGui assigns the button fields that setListener dereferences, and
		// getPath and getCurrentDate fill dbPath and fileName, which downloadResultFile
		// concatenates; calling them out of order gives null buttons or an incomplete path.
		loadGui();
		showAds();
		getPath();
		getCurrentDate();
		downloadResultFile();
		setListener();
	}

	
	 /**
	  * Picks the folder for downloaded result files: an IPL folder on external storage when it is
	  * mounted, else one under the app's private data directory; the trailing slash lets fileName
	  * be appended directly.
	  */
	 public void getPath()
	 {
		  Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	      if(isSDPresent)
	      {
	    	  this.dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IPL/";
	      }
	      else
	      {
	    	  this.dbPath="/data/data/"+ getApplicationContext().getPackageName() +"/files/IPL/";
	      }
	 
	 }
	 
	
	 /**
	  * Formats date as two-digit day, two-digit month and four-digit year joined by underscores,
	  * adds .txt, stores the result in fileName and also returns it.
	  */
	 public String getCurrentDate()
	 {
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
		fileName = sdf.format(date).toString()+ ".txt";
		return fileName;
	 }


	/**
	 * Has no body, so no ad appears at start-up; ads are only shown from the all matches, result
	 * and group buttons.
	 */
	public void showAds()
	{
	}
	
	/**
	 * Looks up every menu view and applies the asset font, so a view id absent from the main
	 * layout gives null and fails at setTypeface.
	 */
	public void loadGui()
	{
		font = Typeface.createFromAsset(getAssets(),"Font/DroidSans.ttf");
		
		allMatchBtn = (Button)this.findViewById(R.id.allMatch);
		allMatchBtn.setTypeface(font);
		
		todayBtn   = (Button)this.findViewById(R.id.today);
		todayBtn.setTypeface(font);
		
		resultBtn   = (Button)this.findViewById(R.id.result);
		resultBtn.setTypeface(font);
		
		topBtn   = (Button)this.findViewById(R.id.top);
		topBtn.setTypeface(font);
		
		groupBtn  = (Button)this.findViewById(R.id.group);  
		groupBtn.setTypeface(font);
		
		teamBtn   = (Button)this.findViewById(R.id.team); 
		teamBtn.setTypeface(font);
		
		venuseBtn = (Button)this.findViewById(R.id.Venues);
		venuseBtn.setTypeface(font);
		
		pointBtn =  (Button)findViewById(R.id.pointBtn);
		pointBtn.setTypeface(font);
		
		title = (TextView)findViewById(R.id.title);
		title.setTypeface(font);
		// The sound pool is created here so it exists before setListener makes any button
		// clickable.
		setSoundPool();
		getDataFromList();
	}
	
	/**
	 * Wires the eight menu buttons; must run after loadGui, since the button fields are null
	 * before it.
	 */
	public void setListener()
	{
		allMatchBtn.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			 {
				buttonClickSound(T20WorldCupAppActivity.this);
				// Shows an ad and then calls loadAd to request another one.
				startAppAd.showAd();
				startAppAd.loadAd();
				groupName  = "";
				type = "";
				menuText = "All Matches";
				Intent act  = new Intent(T20WorldCupAppActivity.this,AllMatchesListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
				
			}
		});
		
		todayBtn.setOnClickListener(new OnClickListener() 
		 {				
			@Override
			public void onClick(View v) 
			{
				buttonClickSound(T20WorldCupAppActivity.this);
				
				groupName  = "";
				type = "";
				menuText = "Today Matches";
				Intent act  = new Intent(T20WorldCupAppActivity.this,TodayMatchesListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
			}
		});
		
		resultBtn.setOnClickListener(new OnClickListener() 
		 {				
			@Override
			public void onClick(View v) 
			{
				buttonClickSound(T20WorldCupAppActivity.this);
				startAppAd.showAd();
				startAppAd.loadAd();
				
				groupName  = "";
				menuText = "Matches Result";
				// Unlike the other buttons, type here is set to the same text as menuText.
				type = "Matches Result";
				Intent act  = new Intent(T20WorldCupAppActivity.this,ResultMatchesListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
			}
		});
		
		groupBtn.setOnClickListener(new OnClickListener() 
		 {				
			@Override
			public void onClick(View v) 
			{
				buttonClickSound(T20WorldCupAppActivity.this);
				startAppAd.showAd();
				startAppAd.loadAd();
				
				groupName  = "";
				menuText = "Groups";
				type = "Groups";
				Intent act  = new Intent(T20WorldCupAppActivity.this,GroupListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
			}
		});
		
		teamBtn.setOnClickListener(new OnClickListener() 
		 {				
			@Override
			public void onClick(View v) 
			{
				buttonClickSound(T20WorldCupAppActivity.this);
				groupName  = "";
				type = "";
				menuText = "Teams";
				Intent act  = new Intent(T20WorldCupAppActivity.this,TeamsListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
			}
		});
		
		 pointBtn.setOnClickListener(new OnClickListener() 
		  {						
		   public void onClick(View v) 
		    {
				buttonClickSound(T20WorldCupAppActivity.this);
				// Fields are not reset here, so the extras carry the values from the last button
				// that set them, or empty strings before any such click.
				Intent act  = new Intent(T20WorldCupAppActivity.this,PointTableActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
		    }
		  });
		 
		 topBtn.setOnClickListener(new OnClickListener() 
		  {						
		   public void onClick(View v) 
		    {
				buttonClickSound(T20WorldCupAppActivity.this);
				Intent act  = new Intent(T20WorldCupAppActivity.this,TopPlayerActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
		    }
		  });
		 
		 venuseBtn.setOnClickListener(new OnClickListener() 
		  {						
		   public void onClick(View v) 
		    {
				buttonClickSound(T20WorldCupAppActivity.this);
				
				groupName  = "";
				type = "";
				menuText = "Venues";
				Intent act  = new Intent(T20WorldCupAppActivity.this,VenuesListActivity.class);
				act.putExtra("groupName", groupName);
				act.putExtra("menuText",menuText );
				act.putExtra("type", type);
				startActivity(act);
		    }
		  });
		
	}
	
	// download new result file  from server and save with current date result file 
	public void  downloadResultFile()
	{
		 // Downloads only when the file for this date is absent, so a file already saved for the
		 // day is not fetched again.
		 if(!checkFile(this.dbPath+this.fileName))
		 {
			 downloadFile();
		 }
		
		 
	}
		 /**
		  * Creates the folder chain if needed, then starts DownloadFile with the full target path
		  * and the base location plus fileName.
		  */
		 public void downloadFile()
		  {
			final   File f = new File(this.dbPath);
		    	if(!f.exists())
			  {
		    		f.mkdirs();
			  }
		    	
		    	final String path = dbPath+fileName;
		    	DownloadFile downloadFile = new DownloadFile(T20WorldCupAppActivity.this,path);
		    	downloadFile.execute(this.donwloadUri+fileName);
		    
		 }

		
		
	 // check whether the given file exists
	
	public boolean checkFile(String mfile)
	{
		File file = new File(mfile);
		return file.exists();
	}
	
	
	 
	// get data from assets 
	
	public void getDataFromList() 
	{
		// data.txt is split on five hashes into sections; it must contain at least three sections,
		// or the lookups of index 1 or 2 throw.
		String []splitArray = LoadData("data.txt", this).split("#####");
	    // Carriage returns and newlines are stripped from the first section so the team names form
	    // one comma-separated line.
	    String line  = removeSpace(removeCharcter(splitArray[0]));
	    String[] myList = line.split(",");
	    List<String> list = new ArrayList<String>();
	    // Starts at 1, so the text before the first comma is dropped; for example
	    // "Teams,India,Pakistan" yields [India, Pakistan].
	    for(int i=1; i<myList.length; i++)
	    {
	    	list.add(myList[i]);
	    }
	    
	    this.dataMap.put(TEAM_KEY, list);
	    // Squad and detail sections keep one entry per line after removing \r; a section that
	    // begins with a newline gets an empty first entry, and Arrays.asList makes these lists
	    // fixed-size, unlike the team list.
	    this.dataMap.put(SQUAD_KEY, Arrays.asList( removeCharcter(splitArray[1]).split("\n")));
	    this.dataMap.put(DETAIL_KEY, Arrays.asList( removeCharcter(splitArray[2]).split("\n")));
	}
	
	
	
	//load a text file from assets
	public static String LoadData(String inFile,Activity act) {
		// Reads the asset in a single read sized by available() and decodes it with the platform
		// default charset; any IOException is swallowed and the empty string is returned.
		String tContents = "";

		try {
			InputStream stream = act.getAssets().open(inFile);
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}
		return tContents;
	}
	
	public static String removeSpace(String str)
	{
		// Strips only '\n'; spaces and '\r' are kept, which is why the caller also runs
		// removeCharcter.
		if (str.contains("\n"))
		{
			 str = str.replace("\n", "");
		}
		
		return str;
	}
	
	public static String removeCharcter(String str)
	{
		// Removing every '\r' turns CRLF line endings into plain '\n', so later splits on newline
		// leave no trailing carriage returns.
		if (str.contains("\r"))
		{
			 str = str.replace("\r", "");
		}
		return str;
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// super is not called, so back never closes this screen directly; the dialog buttons call
		// finish instead.
		ShowRateDialog();
		
	}
	
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    // Frees the pool created in setSoundPool; buttonClickSound cannot play after this.
	    spool.release();
	}
	
	public void setSoundPool()
	{
		 // Makes the hardware volume keys adjust the music stream, the same stream the click plays
		 // on.
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);
		 spool  = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);  
		 // SoundPool loads asynchronously, so a click right after start-up may play nothing until
		 // loading completes.
		 soundId = spool.load(this, R.raw.click, 1); 
	}
	
	public void buttonClickSound(Activity act)
	{
		AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE); 
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		// Plays with priority 1, no repeat (0) and normal rate 1f.
		spool.play(soundId, actualVolume, actualVolume, 1, 0, 1f); 
		
	}
	
	/**
	 * Every dialog button ends by finishing the activity; only cancelling the dialog without a
	 * button leaves the menu open.
	 */
	private void ShowRateDialog() 
	{

		String APP_TITLE  = "Circket Cup 2015";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(APP_TITLE);
		builder.setMessage("Please support us by rating "+APP_TITLE);
		
		builder.setPositiveButton("Rate App",new DialogInterface.OnClickListener()
		{
					public void onClick(DialogInterface dialog, int id) 
					{
						try {
							// Tries the store app's market scheme first; if no activity handles
							// it, startActivity throws and the catch falls back to the web store
							// page for the same package, then to a toast.
							Intent mintent = new Intent(Intent.ACTION_VIEW);
							mintent.setData(Uri.parse("market://details?id="+ getApplicationContext().getPackageName()));
							startActivity(mintent);
							finish();
						  } 
						catch (Exception e)
						{
							try {
								Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id="	+ getApplicationContext().getPackageName());
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uriUrl);
								// finish only marks the activity to close, so starting the browser
								// afterwards still runs.
								finish();
								startActivity(launchBrowser);
							} catch (Exception e1) {
								Toast.makeText(T20WorldCupAppActivity.this, "No Application Found to open link",Toast.LENGTH_SHORT).show();
							}

						}
						dialog.cancel();
					}
		});
		
		builder.setNeutralButton("More Apps",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {
							Intent mintent = new Intent(Intent.ACTION_VIEW);
							mintent.setData(Uri.parse("market://search?q=examplestudio"));
															
							startActivity(mintent);
							finish();
						  } 
						catch (Exception e)
						{

							try {
								Uri uriUrl = Uri.parse("https://play.google.com/store/search?q=examplestudio");
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uriUrl);
								finish();
								startActivity(launchBrowser);
							} catch (Exception e1) {
								Toast.makeText(T20WorldCupAppActivity.this, "No Application Found to open link",Toast.LENGTH_SHORT).show();
							}

						}
						// Runs after either path, so the activity finishes even when both intents
						// failed and the toast was shown.
						finish();

					}
				});
		
		
		builder.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												finish();
					}
				});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
}
