/*
 * Appends each key/value pair to a file opened in append mode and mirrors it in an in-memory
 * Properties map used for lookups. load can seed that map from a stream in Properties format, and
 * close flushes and releases the file.
 */
package com.telvizo.aws.url;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class StatusLogger {

	private Properties prop;
	private DataOutputStream dos;
	
	
	public StatusLogger(String filename) throws FileNotFoundException {
		this(new File(filename));
	}
	public StatusLogger(File file) throws FileNotFoundException {
		this.dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file,true)));
		this.prop = new Properties();
	}
	
	
	public void load(FileInputStream fis) throws IOException
	{	if(fis != null)
		{
			prop.load(fis);
		}
	}
	
	public synchronized void add(String key, String value) {
		try {
			// writeBytes keeps only the low byte of each char. The flush makes each entry reach
			// the file before add returns.
			dos.writeBytes(Messages.applyPattern("DataDownloaderUsingURL.141", new String[]{key,value}));
			dos.flush();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// The map is updated even when the write fails.
		prop.put(key, value);
		
	}
	public boolean isEmpty() {
		
		return prop.isEmpty();
	}


	public Object get(String key) {
		
		return prop.get(key);
	}


	public boolean containsKey(String key) {
		return prop.containsKey(key);
	}
	public void close() {
		if(dos != null)
		{
			try {
				dos.flush();
				dos.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}		
		}
	}
}
