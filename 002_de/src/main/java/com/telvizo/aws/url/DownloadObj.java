/*
 * Fetches one file, either from a URL or by copying it from the directory given in dataLocation,
 * and can check its CRC32 afterwards. The outcome is kept as a numeric return code. run is meant
 * for a worker thread while another thread polls isDownloadFinished or blocks in
 * waitForCompletion. Both of those read the code through synchronized accessors, so the worker's
 * write becomes visible to them. doUnzip and zipPartsCnt are not read here.
 */
package com.telvizo.aws.url;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.io.FileUtils;

class DownloadObj implements Runnable {

	boolean doUnzip;
	File file;
	String fileKey;
	int zipPartsCnt;
	String remoteKey;
	/**
	 * -1 means still running. run then sets 0 on success, 100 for a malformed URL, 200 for a
	 * timeout, 300 for an unknown host or a checksum mismatch, 400 for another I/O error and 500
	 * for anything else.
	 */
	int returnCode =-1;
	public static final int UNKNOWN_HOST=300;
	public static final int SOCKET_TIMEOUT=200;
	/**
	 * -1 turns off the CRC32 check after the fetch.
	 */
	long checkSumKey=-1;
	/**
	 * Null selects a URL download from remoteKey; otherwise remoteKey is a path relative to this
	 * directory.
	 */
	String dataLocation;
	
	public synchronized int getReturnCode() {
		return returnCode;
	}

	public synchronized void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public DownloadObj(boolean doUnzip,
			File file, String fileKey, String remoteKey, int zipPartsCnt, long checkSumKey,
			String dataLocation) {

		this.doUnzip = doUnzip;
		this.file = file;
		this.fileKey = fileKey;
		this.zipPartsCnt = zipPartsCnt;
		this.remoteKey = remoteKey;
		this.checkSumKey = checkSumKey;
		this.dataLocation = dataLocation;
	}

	@Override
	public void run() {

		try {			
			if(dataLocation == null )
			{

			// The connect and read timeouts are both 300000 ms, which is five minutes.
			FileUtils.copyURLToFile(new URL(remoteKey), file, 5*60*1000,
					5*60*1000);
			}
			else
			{

				String toFile = file.getAbsolutePath();
				String fromFile  = remoteKey; 
				// join without a separator when one is already present on either side
				if(dataLocation.endsWith(Messages.getString("DataDownloaderUsingURL.117")) || dataLocation.endsWith(Messages.getString("DataDownloaderUsingURL.118")) ||
						fromFile.startsWith(Messages.getString("DataDownloaderUsingURL.119")) || fromFile.startsWith(Messages.getString("DataDownloaderUsingURL.120")) )
				{
					  
					 fromFile = dataLocation + remoteKey;
				}

				else
				{
				 fromFile = dataLocation + File.separator + remoteKey;
				}
				FileUtils.copyFile(new File(fromFile), new File(toFile));
			}
			
			if(checkSumKey != -1 )
			{
				long checkSumFile = FileUtils.checksumCRC32(file);
				if(checkSumFile != checkSumKey )
				{
					DataDownloaderUsingURL.objLogger.debug(Messages.getString("DataDownloaderUsingURL.121")+fileKey); //$NON-NLS-1$
					// A mismatch reports 300, the same code as an unknown host, and skips the
					// success log.
					setReturnCode(UNKNOWN_HOST);
					return;
				}
			
			}
			DataDownloaderUsingURL.objLogger.debug(Messages.getString("DataDownloaderUsingURL.122")+fileKey); //$NON-NLS-1$
			setReturnCode(0);
			
		}catch (MalformedURLException e) {
			e.printStackTrace();
			setReturnCode (100);
		}catch (SocketTimeoutException e) {
			setReturnCode (SOCKET_TIMEOUT);
		}
		 catch (UnknownHostException e) {
				setReturnCode (UNKNOWN_HOST);
			}catch (IOException e) {
			e.printStackTrace();
			setReturnCode (400);
		}
		catch (Exception e) {
			setReturnCode (500);
		}

	}
	
	public synchronized boolean isDownloadFinished()
	{
		if(getReturnCode() != -1)
		{
			return true;
		}
		else 
		{
			return false;
		}
		
	}
	
	public void waitForCompletion()
	{
		
		while(getReturnCode() == -1 )
		{
			try {
				// Polls every two seconds. An interrupt is printed and the wait goes on, so this
				// returns only once run has set a code.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
}
