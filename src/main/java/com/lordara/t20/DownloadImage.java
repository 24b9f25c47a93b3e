/*
 * Downloads the URL in aurl[0] to PATH for a PointTableActivity. It uses the same notification
 * flow as DownloadFile, plus a handler and a ProgressDialog from the caller. onPreExecute posts an
 * ongoing notification, doInBackground streams the bytes on a worker thread and publishes
 * percentages, and onPostExecute removes the notification. On success it sends the handler message
 * what 4 carrying PATH and leaves the dialog open for that handler to close. On failure the dialog
 * is cancelled, and an exception also deletes any file at PATH.
 */
package com.lordara.t20;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadImage  extends AsyncTask<String, String, Boolean> 
{				
	String		PATH;
	Handler		handler;
	/**
	 * Cleared by disconnect, and onProgressUpdate does nothing while it is null.
	 */
	PointTableActivity mActivity;

	NotificationManager notificationManager;
	Notification notification;
	CharSequence contentTitle, contentText;
	PendingIntent contentIntent;
	CharSequence tickerText;
	int icon;
	long time;
	Context context;
	File file;	
	/**
	 * Starts at 0, so the bar redraws only for a higher percent.
	 */
	int lastPercent;
	/**
	 * Supplied by the caller and must be non-null; this task cancels it on failure.
	 */
	ProgressDialog dialog = null;
	/**
	 * Progress and post-execute use DownloadFile.NOTIFICATION_ID, so both classes address
	 * notification 1.
	 */
	public static final int NOTIFICATION_ID = 1;

	public DownloadImage(PointTableActivity activity,Handler handler,String Path,ProgressDialog dialog)  
	{
		mActivity	= activity;
		this.handler= handler;
		PATH		= Path;
		this.dialog = dialog;		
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
	
	public void	initProgress(ProgressBar	pBarStatus,TextView	txtProgress)
	{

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
		// onPostExecute does not run after a cancel, so the notification is removed here, and the
		// dialog is not touched.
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
			 URLConnection conexion = url.openConnection();
			// This connection gives the length; url.openStream opens a second one for the data.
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
			}
			else
			{
				// An existing file is left as it is and is not overwritten.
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
		
		 
		catch (Exception e) 
		{			
			
			 // Deleting the file at PATH keeps a partial download from making the exists check
			 // fail on a later run.
			 File	file	= new File(PATH);
			 if(file.exists())
			 {
				 file.delete();					
			 }
			
			 mActivity.runOnUiThread(new Runnable()
			 {
					@Override
					public void run()
					{
						// cancel runs on the UI thread. Because the result is false, onPostExecute
						// cancels the dialog again.
						dialog.cancel();
						Toast.makeText(mActivity, "Server Error or Internet Connection Not Available check your conneciton", Toast.LENGTH_LONG).show();
					}
				});
			 
			 e.printStackTrace();
			return	false;
		}
		
		finally
		{
			try
			{
				// Reached on every exit, including the early return false.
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
		notificationManager.cancel(DownloadFile.NOTIFICATION_ID);
		// On success the dialog is left open; closing it is up to the handler that receives what
		// 4. A file that was already there fails without an exception, and closes it here.
		if(result)
		{
			Message msg = new Message();
			msg.what 	= 4;
			// obj is the PATH String, so the receiving handler gets the saved file's path.
			msg.obj 	= PATH;
			handler.sendMessage(msg);
		}
		else
		{
			dialog.cancel();
		}
	}
}
