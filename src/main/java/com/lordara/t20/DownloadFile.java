/*
 * Downloads the URL in aurl[0] to the file at PATH as an AsyncTask and reports progress in an
 * ongoing notification. onPreExecute posts the notification with a 0% bar, and doInBackground
 * copies the stream in 1024-byte chunks on a worker thread while publishing whole percentages.
 * onProgressUpdate redraws the bar, and onPostExecute or onCancelled removes it. Toasts from the
 * worker go through mActivity.runOnUiThread. The notification fields are set only in
 * downloadNotification, so each later callback depends on onPreExecute having run.
 */
package com.lordara.t20;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * Downloads aurl[0] to PATH and shows percent progress in a notification. Returns false if PATH
 * already exists or if anything fails, and then deletes the file only if this task made it.
 */
class DownloadFile  extends AsyncTask<String, String, Boolean> 
{				
	String		PATH;
	/**
	 * Cleared by disconnect, and while it is null, onProgressUpdate leaves the notification alone.
	 */
	T20WorldCupAppActivity	mActivity;

	NotificationManager notificationManager;
	Notification notification;
	CharSequence contentTitle, contentText;
	PendingIntent contentIntent;
	CharSequence tickerText;
	int icon;
	long time;
	Context context;
	/**
	 * The catch blocks see this field, not the local variable declared in doInBackground.
	 */
	File file;	
	/**
	 * Starts at 0, so a published 0 never redraws and the bar only moves forward.
	 */
	int lastPercent;
	/**
	 * DownloadImage also posts and cancels under DownloadFile.NOTIFICATION_ID, so both tasks use
	 * notification id 1.
	 */
	public static final int NOTIFICATION_ID = 1;

	public DownloadFile(T20WorldCupAppActivity activity,String PATH)  
	{
		mActivity = activity;
		this.PATH = PATH;
	}
	public void downloadNotification()
	{		
		
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) mActivity.getSystemService(ns);
		icon = R.drawable.download_icon;
		tickerText = "Downloading...";
		time = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, time);
		
		
		context = mActivity.getApplicationContext();
		contentTitle = "Your download is in progress";
		contentText = "0% complete";
		Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
		contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;    // Make this notification appear in the 'Ongoing events' section.
		// Show the notification
		notification.contentView = new RemoteViews(mActivity.getApplicationContext().getPackageName(), R.layout.download_progress);
		notification.contentIntent = contentIntent;
		notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.download_icon);
		notification.contentView.setTextViewText(R.id.status_text, "download is in progress");
		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	
	
	public void disconnect()
	{
		if(mActivity != null)
		{
			mActivity = null;
		}
	}
	@Override
	protected void onPreExecute() {
		

		downloadNotification();
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() 
	{
		disconnect();
		// onPostExecute does not run after a cancel, so the notification is removed here instead.
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	@Override
	protected Boolean doInBackground(String... aurl) 
	{
		InputStream input = null;
		FileOutputStream output = null;
		try 
		{
			URL url = new URL(aurl[0]);
			 // This connection only supplies the length; url.openStream opens a second connection
			 // for the bytes.
			 URLConnection conexion = url.openConnection();
			conexion.connect();
			//this will be useful to display download percentage
			//might be -1: server did not report the length     
			int lenghtOfFile = conexion.getContentLength();
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			//download the file 
			input = new BufferedInputStream(url.openStream());				
			
			File	file	= new File(PATH);
			if(!file.exists())
			{
				file.createNewFile();						
				// made by this task, so a failure below deletes it
				this.file = file;
			}
			else
			{
				// An existing file is not overwritten. The finally block still closes the stream
				// opened above.
				return	false;
			}	
					
			output = new FileOutputStream(PATH);
					
			byte data[] = new byte[1024];
			long total = 0;
			int count = 0;
			while ((count = input.read(data)) != -1) {
				total += count;     
				//publishing the progress....        
				if(lenghtOfFile > 0)
					publishProgress(""+(int)((total*100)/lenghtOfFile));            
				output.write(data, 0, count);				
			}

			output.flush();
			output.close();
			input.close();			
		} 
		catch (UnknownHostException e)
		{			
			 
			 // The toast must run on the UI thread. A file that this task made is deleted there
			 // as well.
			 mActivity.runOnUiThread(new Runnable()
			 {
					@Override
					public void run()
					{
						if(file != null)
							file.delete();						
					
						Toast.makeText(mActivity, "Server Error or Internet Connection Not Available check your conneciton", Toast.LENGTH_LONG).show();
					}
				});
			 e.printStackTrace();
			
			return	false;
		}
		catch (FileNotFoundException e)
		{
			 
			 // In this branch, false is returned with no toast and no delete.
			 mActivity.runOnUiThread(new Runnable()
			 {
					@Override
					public void run()
					{
					}
				});
			 e.printStackTrace();
			
			return	false;
		}
		 
		catch (Exception e) 
		{			
			 // A transfer that breaks off leaves no part of the file behind.
			 if(file != null)
				 file.delete();
			 mActivity.runOnUiThread(new Runnable()
			 {
					@Override
					public void run()
					{
						Toast.makeText(mActivity, ""+e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			 e.printStackTrace();
			return	false;
		}
		
		finally
		{
			try
			{
				// Runs on every exit, including the early return false.
				if(output != null)
					output.close();
				if(input != null)
					input.close();
			}
			catch (IOException e)
			{
			}
		}
		
		return true;
	}
	@Override
	protected void onProgressUpdate(String... progress) {
		if(mActivity != null )
		{
			Log.d("ANDRO_ASYNC",progress[0]); 
			int percent = Integer.parseInt(progress[0]);
			contentText = (percent+"% complete");
			
			// Comparing against the last drawn percent means that chunks at the same percent do
			// not re-post the notification.
			if (percent > lastPercent)
			{
				notification.contentView.setTextViewText(R.id.status_text, contentText);
				notification.contentView.setProgressBar(R.id.status_progress, 100, Integer.parseInt(progress[0]), false);
				notificationManager.notify(DownloadFile.NOTIFICATION_ID, notification);
				lastPercent = percent;
			}
		}
	}
	@Override
	protected void onPostExecute(Boolean result)
	{
		// The result is not used, and the notification is removed in both cases.
		notificationManager.cancel(DownloadFile.NOTIFICATION_ID);
	}
}
