/*
 * Carries one S3 transfer Download together with its local target file, its keys, whether it
 * should be unzipped and how many split parts it has.
 */
package com.telvizo.aws;

import com.amazonaws.services.s3.transfer.Download;

import java.io.File;

class DownloadObj {
	
	 Download download;
	 boolean doUnzip;
	 File file;
	 String fileKey;
	 int zipPartsCnt;
	 String remoteKey;

	public DownloadObj(Download download, boolean doUnzip, File file,
			String fileKey, String remoteKey,int zipPartsCnt) {
		
		this.download = download;
		this.doUnzip = doUnzip;
		this.file = file;
		this.fileKey = fileKey;
		this.zipPartsCnt = zipPartsCnt;
		this.remoteKey = remoteKey;
	}
	
}
