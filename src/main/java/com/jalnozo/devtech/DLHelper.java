/*
 * Runs expansion-file downloads and connection checks for native code on one background Looper
 * thread, and reports each result through nativeSetDLStatus with one of the DLS_ status ids.
 * Initialize stores the context, package name and version, starts the thread and waits until its
 * handler exists. CheckConnection and DownloadFile only post to that handler, so they need
 * Initialize first. Their work then runs one task at a time, in posting order.
 */
package com.jalnozo.devtech;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class DLHelper
{
	private static DLHelper instance = null;
    private Context context = null;
    private volatile Handler handler = null;
    private Thread thread = null;
    private static String PackageName;
    private int	Ver;

	/**
	 * Status ids passed as the first argument of nativeSetDLStatus. With CONNECTION_STATUS the
	 * second argument is 1 or 0. With DOWNLOAD_SIZE the third argument is the content length. With
	 * DOWNLOAD_PROGRESS the arguments are bytes so far and content length. With DOWNLOAD_FINISHED
	 * the second argument is 1 for success and 0 for failure.
	 */
	static final int	DLS_CONNECTION_STATUS	= 0x10001;
	static final int	DLS_DOWNLOAD_SIZE		= 0x10002;
	static final int	DLS_DOWNLOAD_PROGRESS	= 0x10003;
	static final int	DLS_DOWNLOAD_FINISHED	= 0x10004;

	/**
	 * Created on the first call and returned unchanged on every later call.
	 */
	public static DLHelper getInstance() {
		if (instance == null) {
			instance = new DLHelper();
        }
        return instance;
    }

	public void Initialize(Context context, String PackageName,int Ver)
	{
        this.context = context;
        DLHelper.PackageName	= PackageName;
		this.Ver		= Ver;
        // The handler is assigned on the new thread after Looper.prepare. Initialize returns only
        // once it is, so a post made right after Initialize reaches the thread.
        final CountDownLatch ready = new CountDownLatch(1);
        thread = new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // Looper.prepare must come before new Handler() so that the handler binds to this
                // thread's message queue. Looper.loop then blocks here, running the posted tasks.
                Looper.prepare();

                handler = new Handler();
                ready.countDown();
                Looper.loop();
            }
        });
        thread.setName("DLHelperThread");
        thread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the interrupt flag is restored and Initialize returns,
            // possibly before handler is set.
            Thread.currentThread().interrupt();
        }
	}

	public void Finalize()
	{

	}

	public void onResume()
	{
		
	}
	
	public void onPause()
	{
		
	}

	public void CheckConnection()
	{
        this.handler.post(new Runnable() {
            public void run() {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

                // Having no active network, or an active network that is not connected, reports 0.
                Boolean bConnectionOK = ((activeNetwork != null) && (activeNetwork.isConnected()));

                if(bConnectionOK)
					nativeSetDLStatus(DLS_CONNECTION_STATUS, 1, 0);
                else
                	nativeSetDLStatus(DLS_CONNECTION_STATUS, 0,0);

            }
        });
	}
	
	public void DownloadPlayExpansionFiles() throws Exception 
	{
        
	}
	
    /**
     * Streams the expansion file named main.<Ver>.<PackageName>.obb to sDestPath. Any failure
     * reports DLS_DOWNLOAD_FINISHED with 0. The base address is read from the system property
     * DLHelper.baseURL when the download starts.
     */
    public void DownloadFile(final String sDestPath)
    {
    	this.handler.post(new Runnable() {
            public void run() {
        		String 			sURL;
        		InputStream 	input 	= null;
        		OutputStream 	output 	= null;
        		int 			total 	= 0;
        		int 			iFileLen= 0;

        		try {
        			// For example, with Ver 12 and PackageName com.example.game the name appended
        			// to the base is main.12.com.example.game.obb.
        			sURL	= System.getProperty("DLHelper.baseURL", "https://www.download-host.example/files/") + "main." + Integer.toString(Ver) + "." + PackageName + ".obb";

				    URL 				url 		= new URL(sURL);
				    HttpURLConnection	cnx			= (HttpURLConnection) url.openConnection();
				    int					iLastTotal	= 0;

				    cnx.connect();

        			try 
        			{
    				    // getContentLength returns -1 when the server sends no length. That -1 is
    				    // then carried by the size report and by every progress report.
    				    iFileLen	= cnx.getContentLength();
    				    nativeSetDLStatus(DLS_DOWNLOAD_SIZE, 0, iFileLen);
					    input		= new BufferedInputStream(url.openStream());

						try 
						{
							// A path with no parent directory gives null here. The resulting
							// exception is caught below and reported as DLS_DOWNLOAD_FINISHED with
							// 0.
							File	directory	= new File(sDestPath).getParentFile();
							
							if (!directory.exists())
							{
								directory.mkdirs();
							}

					    	output	= new FileOutputStream(sDestPath);
					    	byte[] 	data	= new byte[1024];
					    	int 	count;
					    	
							while ((count = input.read(data)) != -1) 
							{
					    		total	+= count;

					    		// Progress is reported only after more than 65536 new bytes. With
					    		// full 1024-byte reads the first report comes at 66560 bytes and
					    		// the next at 133120.
					    		if ((total - iLastTotal) > 64*1024)
					    		{
					    			nativeSetDLStatus(DLS_DOWNLOAD_PROGRESS, total, iFileLen);
					    			iLastTotal	= total;
					    		}
					    		output.write(data, 0, count);
					    	}
							
				    		// Reports the final count even when fewer than 65536 bytes arrived
				    		// since the last report.
				    		nativeSetDLStatus(DLS_DOWNLOAD_PROGRESS, total, iFileLen);
				    		output.flush();

				    		nativeSetDLStatus(DLS_DOWNLOAD_FINISHED, 1, 0);								
						} 
						catch (Exception e) 
						{
		        			nativeSetDLStatus(DLS_DOWNLOAD_FINISHED, 0, 0);
						} 
						finally 
					    {
							if (input != null) 
							{
				                try {
				                        input.close();
				                } 
				                catch (IOException ignored) 
				                {
				                }
							}

							if (output != null) 
							{
				                try {
				                	output.close();
				                } 
				                catch (IOException ignored) 
				                {
				                }
				            }
							// Runs in the finally block after both streams are closed, whether the
							// copy succeeded or failed.
							cnx.disconnect();
					    }
					} 
        			catch (Exception e) 
        			{
	        			// Reached when getContentLength, the size report or url.openStream fails,
	        			// before any file is opened.
	        			nativeSetDLStatus(DLS_DOWNLOAD_FINISHED, 0, 0);
					} 
				} 
        		catch (Exception e) 
				{
		        	// Reached for a malformed URL or a failed openConnection or connect.
		        	nativeSetDLStatus(DLS_DOWNLOAD_FINISHED, 0, 0);
				} 
            }});
    }
    
	public void RequestResume() {}
	public void RequestAbort() {}
	public void RequestUpdate() {}
	
	public int GetFreeSpace(String sPath)
	{
		// sPath is not used; free space is taken from external storage.
	    StatFs stat			= new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
	    int iBlocks			= stat.getAvailableBlocks();
	    int iBlockSize		= stat.getBlockSize();
	    // The block count is widened to long before multiplying, and the result is whole MiB. For
	    // example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which returns 3906.
	    return (int) (((long)iBlocks * iBlockSize) / (1024L * 1024L));
	}

	/**
	 * Implemented in native code. Every call in this class is made from tasks posted to the
	 * DLHelper thread.
	 */
	private static native void nativeSetDLStatus(int idStatus, int bStatus, int iFileSize);
}
