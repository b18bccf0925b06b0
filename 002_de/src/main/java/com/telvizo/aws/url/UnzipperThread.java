/*
 * Unpacks a downloaded archive on its own thread into the archive's directory and checks the
 * extracted entries against stored CRC32 values. It then logs the finished key pair and deletes
 * the archive and its split parts. run performs these steps in that order, so a failed extraction
 * or checksum skips both the log entry and the deletion. The outcome is read afterwards through
 * getExitCode.
 */
package com.telvizo.aws.url;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

class UnzipperThread extends Thread
{
	private DownloadObj obj =null;
	public DownloadObj getObj() {
		return obj;
	}


	/**
	 * -1 until run finishes. Then 0 on success, 1000 for an I/O or checksum failure, and 1001 for
	 * a zip library error.
	 */
	private int exitCode=-1;
	UnzipperThread(DownloadObj obj )
	{
		this.obj = obj;
	}
			
	@Override
	public void run() {
				
			try {
				uncompressFile(obj.file);
				// Reached only after every entry was extracted and passed its checksum.
				DataDownloaderUsingURL.extractionLog.add(obj.fileKey, obj.remoteKey);
				deleteAllZip(obj.file,obj.zipPartsCnt);
				exitCode=0;
			} catch (IOException e) {
				
				exitCode = 1000;
				e.printStackTrace();
			} catch (ZipException e) {
				
				exitCode = 1001;
				e.printStackTrace();
			}
		}
		
	 public synchronized int getExitCode()
	{
		return exitCode;
	}
	 
	 /**
	 * Deletes the split parts and the main archive that share the given file's base name.
	 * @param file
	 * @param zipPartsCnt
	 */
	private void deleteAllZip(File file, int zipPartsCnt) {
		final String name = file.getAbsolutePath();
		
		int i = name.lastIndexOf('.');
		String nameWithoutExt = name;
		// Keeps the trailing dot, so /data/x.zip gives /data/x. as the prefix. With no usable dot,
		// the full path is the prefix.
		if(i > 0 && i < name.length() -1 )
		{
			nameWithoutExt = name.substring(0, i+1);
		}
		 
		// Part numbers run from 1 to zipPartsCnt. A count of zero or less deletes no parts, only
		// the main archive below.
		for (int j = 1 ; j <= zipPartsCnt ; j++)
		{
			 File f = new File(nameWithoutExt+ String.format(Messages.getString("DataDownloaderUsingURL.107"), j)); //$NON-NLS-1$
			 if(f.exists())
			 {
				try
				{
				
				 // Failed deletions are only logged, so run still reports success.
				 if(!f.delete())
				 {
					 DataDownloaderUsingURL.objLogger.error(Messages.getString("DataDownloaderUsingURL.108")+f.getName()); //$NON-NLS-1$
				 }
				}
				catch(Exception ex)
				{
					DataDownloaderUsingURL.objLogger.error(Messages.getString("DataDownloaderUsingURL.108")+f.getName()); //$NON-NLS-1$
				}
				
			 	}
		}
		 File f = new File(nameWithoutExt + Messages.getString("DataDownloaderUsingURL.110")); //$NON-NLS-1$
		 if(f.exists())
		 {
			 try {
				 if(!f.delete())
				 {
					 DataDownloaderUsingURL.objLogger.error(Messages.getString("DataDownloaderUsingURL.108")+f.getName()); //$NON-NLS-1$
				 }
			} catch (Exception e) {
				DataDownloaderUsingURL.objLogger.error(Messages.getString("DataDownloaderUsingURL.108")+f.getName()); //$NON-NLS-1$
			}
		 }
		
		
	}
	
	private void uncompressFile(File file) throws IOException, ZipException 
	{

        DataDownloaderUsingURL.objLogger.debug(Messages.getString("DataDownloaderUsingURL.113")+file.getAbsolutePath()); //$NON-NLS-1$
  
        ZipFile zipFile = new ZipFile(file.getAbsolutePath());
        // Every entry is checked before anything is written, so an entry that resolves outside the
        // archive's directory aborts the run with nothing extracted.
        String destCanonical = new File(file.getParent()).getCanonicalPath();
        for (Object header : zipFile.getFileHeaders())
        {
            String entryName = ((FileHeader)header).getFileName();
            String entryCanonical = new File(file.getParent(), entryName).getCanonicalPath();
            // The separator suffix stops a sibling such as /data2 from passing as inside /data.
            if (!entryCanonical.equals(destCanonical) && !entryCanonical.startsWith(destCanonical + File.separator))
            {
                throw new IOException("Archive entry outside destination directory: " + entryName);
            }
        }
        zipFile.extractAll(file.getParent());
  
        List<FileHeader> fileHeaderList = zipFile.getFileHeaders();
  
        for(int i = 0 ; i < fileHeaderList.size() ; i++)
        {
            FileHeader fileHeader = fileHeaderList.get(i);
            long checkSumKey = -1;
            if(DataDownloaderUsingURL.checksum.containsKey(fileHeader.getFileName()))
            {
            	// Stored checksums are looked up by entry name and must parse as a long. Entries
            	// without one are not checked.
            	checkSumKey = Long.parseLong(DataDownloaderUsingURL.checksum.get(fileHeader.getFileName()).toString());
            }
            if(checkSumKey != -1 )
            {
            	File checkSumFile = new File(file.getParent() + Messages.getString("DataDownloaderUsingURL.114")+fileHeader.getFileName()); //$NON-NLS-1$
            	long checkSumFileVal = FileUtils.checksumCRC32(checkSumFile);
				if(checkSumFileVal != checkSumKey )
				{
					// A mismatch leaves the extracted files in place.
					throw new IOException(Messages.getString("DataDownloaderUsingURL.115")+checkSumFile.getAbsolutePath()); //$NON-NLS-1$
				}
            }
            
        }
        DataDownloaderUsingURL.objLogger.debug(Messages.getString("DataDownloaderUsingURL.116")+file.getAbsolutePath()); //$NON-NLS-1$
	}
}
