/*
 * Downloads the data files named by a remote or local index and extracts the archives among them,
 * resuming from logs written by earlier runs. startDownload loads configuration into the shared
 * static fields, sets JVM proxy properties, takes a file lock, fetches the index and walks its
 * numbered entries; each entry names a config whose keys go through downloadFile, which either
 * skips the file or queues a DownloadObj on the download pool. waitForDownload then polls those
 * objects, records successes and starts UnzipperThread tasks once an archive and all its numbered
 * parts are present. Failed downloads and failed extractions are each retried once, and the result
 * is false if either retry still fails. The static fields must be set by startDownload before the
 * helpers that read them run.
 */
package com.telvizo.aws.url;

import com.telvizo.genepanel.proxy.Crypto;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.NetworkInterface;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * DataDownloader app for downloading the data files listed in index files,
 * either by URL or from a local folder, and extracting them.
 */
public class DataDownloaderUsingURL {
	/**
	 * Shared by every method; it writes to the console and, when the static initializer succeeds,
	 * to the time-stamped file named by loggerFile.
	 */
	static Logger objLogger;
	/**
	 * downloadFile derives these three states from the two logs: absent from the download log is
	 * initial, present only there is downloaded, and present in both is extracted.
	 */
	private static final int INITIAL_STATE = 0;
	private static final int DOWNLOADED_STATE = 1;
	private static final int EXTRACTED_STATE = 2;
	
	/**
	 * Loaded from rootFolder plus a configured name; a key found here makes downloadFile skip that
	 * file entirely, and any entry at all turns off the disk space check.
	 */
	protected static StatusLogger extractionLog;
	/**
	 * waitForDownload adds fileKey to remoteKey for each successful download, so on the next run
	 * such files are not fetched again.
	 */
	private static StatusLogger downloadLog;
	/**
	 * Filled by startDownload from one or two classpath resources; diskCheckRequired,
	 * isInternetConnectionAvailable and getFileDataAsProperties read it, so they depend on
	 * startDownload having loaded it first.
	 */
	private static Properties prop;
	/**
	 * Built once in the static initializer from a message prefix and the formatted current time,
	 * so each run that starts at a different time gets its own log file.
	 */
	public static String loggerFile;
	private static final String PROXY_CONFIG_FILE = Messages
			.getString("DataDownloaderUsingURL.0"); //$NON-NLS-1$
	/**
	 * Created in startDownload before the index is walked, because downloadFile submits each new
	 * DownloadObj to this pool.
	 */
	private static ExecutorService downloadThreadPool;
	/**
	 * waitForDownload and the deferred-archive loop submit UnzipperThread tasks here;
	 * startDownload replaces it with a new pool before retrying failed extractions.
	 */
	private static ExecutorService extractionThreadPool;
	/**
	 * Maps a bare file name to a long value that downloadFile parses and hands to each
	 * DownloadObj; -1 is passed when a name has no entry.
	 */
	protected static Properties checksum;

	static {
		// The file appender is opened with append set to false, so an existing file of the same
		// name is truncated. If opening it throws IOException, the stack trace is printed and only
		// console output remains.
		objLogger = Logger.getLogger(DataDownloaderUsingURL.class.getName());
		objLogger.addAppender(new ConsoleAppender(new PatternLayout("%m%n"))); //$NON-NLS-1$
		/** Create log file with date time string */
		FileAppender fileAppender;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					Messages.getString("DataDownloaderUsingURL.137"), //$NON-NLS-1$
					Locale.US);
			loggerFile = Messages.getString("DataDownloaderUsingURL.4") + dateFormat.format(new Date()); //$NON-NLS-1$
			fileAppender = new FileAppender(
					new PatternLayout(Messages
							.getString("DataDownloaderUsingURL.3")), loggerFile, false); //$NON-NLS-1$
			objLogger.addAppender(fileAppender);
			dateFormat = null;
		} catch (IOException e1) {
			e1.printStackTrace();

		}


	}

	/**
	 * Entry point for the application
	 * 
	 * @param args -
	 *            Command line arguments. Storage location can be passed as the
	 *            first argument. If the destination location is not given, then
	 *            the configured or default root folder is used.
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		// Exceptions from startDownload are not caught here and leave main without reaching
		// System.exit.
		boolean startDownload = startDownload(args);
		
		int exitStatus = 0;
		//If Download has errors the ExitStatus value is set to -1
		if(!startDownload)
			exitStatus = -1;
		// The status is 0 only when startDownload returned true; every early return and every
		// failed retry gives -1.
		System.exit(exitStatus);
	}

	/**
	 * Start download of the components which are not downloaded so far. While
	 * downloading , if any part failure occurs then those part will be re
	 * downloaded. Finally unzip the files.
	 * 
	 * @param args
	 *            -Command line arguments if available
	 * 
	 * @throws IOException
	 *             If some IO problem occurs.
	 */
	public static boolean startDownload(String args[])
			throws FileNotFoundException, IOException {
		// Stays true unless a retried download or a retried extraction still fails; every early
		// return below gives false instead.
		boolean result = true;
		boolean checkForDiskSpace = true;
		prop = new Properties();
		try {
			// The configuration resource name defaults to a message value and is replaced by
			// args[1]. Boolean.valueOf on args[2] gives true only for "true" in any case, so any
			// other text such as "no" or "yes" turns the disk check off.
			String messString = Messages.getString("DataDownloaderUsingURL.1"); //$NON-NLS-1$

			if (args != null && args.length >= 2) {
				messString = args[1];
				if (args.length >= 3)
					checkForDiskSpace = Boolean.valueOf(args[2]);
			}
			// The resource is read through the system class loader, so it must be on the class
			// path rather than at a file system path.
			prop.load(ClassLoader.getSystemClassLoader().getResourceAsStream(
					messString));

		} catch (IOException e) {
			e.printStackTrace();

		}
		InputStream stream = null;
		try {
			// The optional settings resource is loaded into the same prop, so any key it repeats
			// overrides the value from the first resource.
			String settingFileName = prop.getProperty(Messages
					.getString("DataDownloaderUsingURL.2")); //$NON-NLS-1$
			if (settingFileName != null) {
				stream = ClassLoader.getSystemClassLoader()
						.getResourceAsStream(settingFileName);
				if (stream != null) {
					prop.load(stream);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Proxy properties are set here, before the first index fetch, so every later URL
		// connection sees them.
		setSystemProxySetting();
		int threadPoolSize = 5;
		
		try{
		
			// Integer.parseInt also throws NumberFormatException for a missing property, so both a
			// missing and an unparsable value give 5.
			threadPoolSize = Integer.parseInt(prop.getProperty(Messages
				.getString("DataDownloaderUsingURL.5"))); //$NON-NLS-1$
		}
		catch (NumberFormatException e) {
			threadPoolSize = 5;
		}
		
		 int cores = Runtime.getRuntime().availableProcessors(); 
		 
		 // On four or more cores the configured size is replaced: for example 8 cores give 3 * 7 =
		 // 21 download threads and 21 / 2 = 10 extraction threads.
		 if (cores >= 4) {
			 threadPoolSize = 3 * (cores - 1);
		 }

		// In URL mode this is the address of the index; in local-folder mode it is replaced below
		// by a different property.
		String key = prop.getProperty(Messages.getString("DataDownloaderUsingURL.6")); //$NON-NLS-1$
		String rootFolder = prop.getProperty(Messages.getString("DataDownloaderUsingURL.7")); //$NON-NLS-1$

		// args[0] takes priority over the configured root folder.
		if (args != null && args.length >= 1) {
			rootFolder = args[0];
		}
		
		// When neither argument nor configuration gives a root folder, a default is used and
		// created with mkdir, which makes only the last level of the path.
		if(rootFolder == null || rootFolder.isEmpty()){
			rootFolder = Messages.getString("DataDownloaderUsingURL.7"); //$NON-NLS-1$

			File f = new File(rootFolder);
			if (!f.exists()) {
				f.mkdir();
			}
		}
		
		// A root folder that still does not exist ends the run with false before any lock or log
		// is touched.
		File f = new File(rootFolder);
		// check whether dest root folder is exist or not
		if (!f.exists()) {
			objLogger
					.debug(Messages.getString("DataDownloaderUsingURL.9")); //$NON-NLS-1$
			objLogger
					.debug(Messages.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
			return false;
		}

		String downloadLogfile = prop.getProperty(Messages
				.getString("DataDownloaderUsingURL.11")); //$NON-NLS-1$

		// Plain concatenation, so rootFolder must end with a separator: "/data" and "dl.log" give
		// "/datadl.log" outside that folder.
		downloadLogfile = rootFolder + downloadLogfile;
		downloadLog = new StatusLogger(downloadLogfile);

		// A missing log file leaves the logger empty, so every file is treated as not yet
		// downloaded.
		if (downloadLogfile != null && !downloadLogfile.isEmpty()
				&& new File(downloadLogfile).exists()) {
			downloadLog.load(new FileInputStream(downloadLogfile));
		}
		
		String lockFileName = Messages.getString("DataDownloaderUsingURL.12"); //$NON-NLS-1$
		String temp = prop.getProperty(Messages.getString("DataDownloaderUsingURL.145")); //$NON-NLS-1$
		if(temp != null && !temp.isEmpty())
			lockFileName = temp;

		 // The lock file sits in the same folder as the download log, so two runs pointed at the
		 // same log folder cannot both pass the check below.
		 String lockFile = new File(new File(downloadLogfile).getParentFile(),
				 lockFileName).getAbsolutePath();
		 FileOutputStream fLock = new FileOutputStream(lockFile);
		 // Check there is no other download instance running. If running stop the current invocation
		 
		 if (fLock.getChannel().tryLock() == null) {
			 objLogger.debug(Messages.getString("DataDownloaderUsingURL.13")); //$NON-NLS-1$
			 objLogger.debug(Messages.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
			 return false;
		 }
		 
		// If data supplied via local folder
		String dataLocation = prop.getProperty(
				Messages.getString("DataDownloaderUsingURL.15"), null);
		// A blank data location means URL mode, which first requires an active network interface
		// unless that check is disabled in configuration.
		if (dataLocation == null || dataLocation.trim().length() == 0) {
			dataLocation = null;
			if (!isInternetConnectionAvailable()) {
				objLogger.debug(Messages
						.getString("DataDownloaderUsingURL.17")); //$NON-NLS-1$
				objLogger.debug(Messages
						.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
				return false;
			}
		} else {

			if (dataLocation.trim().length() > 0) {

				// In local mode the folder is searched recursively for the index file, and
				// dataLocation becomes the parent of the index file's folder; for an index inside
				// /media/a/b this gives /media/a, from which relative keys are then resolved.
				dataLocation = dataLocation.trim();
				key = prop.getProperty(Messages
						.getString("DataDownloaderUsingURL.129"));
				f = new File(dataLocation);
				// check whether dataLocation exist or not
				if (!f.exists()) {
					objLogger
							.debug(dataLocation
									+ Messages
											.getString("DataDownloaderUsingURL.19")); //$NON-NLS-1$
					objLogger
							.debug(Messages
									.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$

					return false;
				} else {
					File indexFile = DataDownloaderUsingURL
							.getIndexFile(dataLocation);
					// get parent folder of index file
					if (indexFile != null) {

						File folder = indexFile.getParentFile();
						File parentFolder = folder.getParentFile();
						// If the folder has no parent, the path is split on a message separator
						// and the first piece is kept; with no index file found, dataLocation
						// stays as configured.
						if (parentFolder == null) {
							// no grandparent folder: take the path part before the separator
							String[] s = folder.getAbsolutePath().split(
									Messages.getString("DataDownloaderUsingURL.21")); //$NON-NLS-1$
							if (s != null && s.length > 1) {
								dataLocation = s[0];
							}
						} else {
							dataLocation = parentFolder.getAbsolutePath();
						}
					}

				}

			}
		}

		String extractionLogfile = prop.getProperty(Messages
				.getString("DataDownloaderUsingURL.22")); //$NON-NLS-1$
		// Built by the same concatenation as the download log, so it needs the same trailing
		// separator on rootFolder.
		extractionLogfile = rootFolder + extractionLogfile;
		
		// Disk space is checked only when the extraction log file does not exist or is empty.
		boolean firstTimeExtraction = true;
		extractionLog = new StatusLogger(extractionLogfile);

		if (extractionLogfile != null && !extractionLogfile.isEmpty()
				&& new File(extractionLogfile).exists()) {
			extractionLog.load(new FileInputStream(extractionLogfile));
			
			// Any entry in an existing extraction log marks this as a resumed run, and the disk
			// check is skipped.
			if(!extractionLog.isEmpty())
				firstTimeExtraction = false;
			
		}

		ArrayList<DownloadObj> downloadObj = new ArrayList<DownloadObj>();
		// The pools must exist before the index loop, since downloadFile submits to
		// downloadThreadPool directly.
		downloadThreadPool = Executors.newFixedThreadPool(threadPoolSize);
		extractionThreadPool = Executors.newFixedThreadPool(threadPoolSize/2);
		
		try {
			// Optional name for the temporary copy of the index in URL mode;
			// getFileDataAsProperties ignores it in local mode.
			String tempDownloadIndex = prop.getProperty(Messages.getString("DataDownloaderUsingURL.144"));
			Properties dnldConfigIndexlist = getFileDataAsProperties(key,
					dataLocation, tempDownloadIndex);
			Set indexlist = dnldConfigIndexlist.keySet();

			// An index with no keys at all ends the run with false.
			if (indexlist.isEmpty()) {
				objLogger
						.debug(Messages
								.getString("DataDownloaderUsingURL.23")); //$NON-NLS-1$
				objLogger
						.debug(Messages
								.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
				return false;
			}
			Date startTime = GregorianCalendar.getInstance().getTime();
			objLogger.debug(Messages
					.getString("DataDownloaderUsingURL.25") + startTime); //$NON-NLS-1$

			// The index holds a count; its entries are read under a prefix followed by 1 through
			// that count.
			String indexCountStr = dnldConfigIndexlist.getProperty(Messages
					.getString("DataDownloaderUsingURL.26")); //$NON-NLS-1$
			
			//Take Checksum info
			checksum = getFileDataAsProperties(dnldConfigIndexlist
					.getProperty(Messages
							.getString("DataDownloaderUsingURL.27")),
					dataLocation, tempDownloadIndex);

			// A missing or non-numeric count ends the run with false.
			int indexCount = -1;
			try {
				indexCount = Integer.parseInt(indexCountStr);
			} catch (NumberFormatException e1) {
				objLogger
						.debug(Messages
								.getString("DataDownloaderUsingURL.28")); //$NON-NLS-1$
				objLogger
						.debug(Messages
								.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
				return false;
			}

			if(checkForDiskSpace){
				//Check for minimum space required
				long diskSpaceRequired = 50*1024*1024; //50MB

				String diskSpaceRequiredStr = dnldConfigIndexlist.getProperty(Messages
						.getString("DataDownloaderUsingURL.30"));

				if(diskSpaceRequiredStr != null){
					try{
						diskSpaceRequired = Long.parseLong(diskSpaceRequiredStr); //KB
					}
					catch(NumberFormatException e){
						diskSpaceRequired = 50*1024*1024; //50MB
					}
				}

				// On first extraction, check whether the required disk space is available, unless disabled by configuration.
				if (diskCheckRequired() && firstTimeExtraction && diskSpaceRequired >= new File(rootFolder).getUsableSpace() / 1024) {
					
					objLogger.debug(Messages.getString("DataDownloaderUsingURL.31"));
					
					objLogger.debug(Messages.getString("DataDownloaderUsingURL.32")+ (diskSpaceRequired/1024/1024) //$NON-NLS-1$
							+ Messages.getString("DataDownloaderUsingURL.33")  //$NON-NLS-1$
							+ (new File(rootFolder).getUsableSpace() / 1024 /1024 / 1024) 
							+ Messages.getString("DataDownloaderUsingURL.34")); //$NON-NLS-1$
					
					objLogger.debug(Messages.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
					objLogger.debug(Messages.getString("DataDownloaderUsingURL.133"));
					
					return false;
					
				}
				else{
					objLogger.debug(Messages.getString("DataDownloaderUsingURL.36")+ (new File(rootFolder).getUsableSpace() / 1024/1024/1024) + Messages.getString("DataDownloaderUsingURL.37")); //$NON-NLS-1$
				}
			}
			if(dataLocation == null)
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.139"));
			else
				objLogger.debug(Messages.applyPattern("DataDownloaderUsingURL.140", new Object[] { dataLocation }));
				

			// Entry numbers start at 1, so a count of 3 reads entries 1, 2 and 3. Missing or empty
			// entries are skipped without a log line.
			for (int i = 0; i < indexCount; i++) {
				String property = dnldConfigIndexlist.getProperty(Messages
						.getString("DataDownloaderUsingURL.38") //$NON-NLS-1$
						+ (i + 1));

				// Download config file
				if (property != null && !property.isEmpty()) {
					Properties dnldConfig = getFileDataAsProperties(property,
							dataLocation, tempDownloadIndex);

					Set keySet = dnldConfig.keySet();
					if (!keySet.isEmpty()) {
						for (Object fileKey : keySet) {
							 // Each key is a file key and its value the remote key; downloadFile
							 // decides whether to skip the file, queue a new download or register
							 // it as already downloaded.
							 downloadFile((String) fileKey, rootFolder, downloadObj, dnldConfig.getProperty((String) fileKey), dataLocation, checksum);
						}
					} else {
						objLogger
								.debug(Messages
										.getString("DataDownloaderUsingURL.39") + (i + 1) + Messages.getString("DataDownloaderUsingURL.40")); //$NON-NLS-1$
					}
				}
			}
			// Deferred multi-part archives, every extraction task started, and the remote keys
			// that failed in the first round.
			ArrayList<DownloadObj> unzipLater = new ArrayList<DownloadObj>();
			ArrayList<UnzipperThread> unzipperThreads = new ArrayList<UnzipperThread>();
			ArrayList<String> keysDownloadedFailed = new ArrayList<String>();
			ArrayList<String> keysDownloadedFailedNew = null;
			
			// Blocks until every queued object has finished once; failures are collected by remote
			// key.
			waitForDownload(downloadObj, unzipLater, keysDownloadedFailed, unzipperThreads);

			// Only one retry round: every object whose remote key failed is queued again in a new
			// list. Failures in that round land in keysDownloadedFailedNew, which alone decides
			// the result.
			if (keysDownloadedFailed.size() > 0) {
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.41") + keysDownloadedFailed.size() + Messages.getString("DataDownloaderUsingURL.42")); //$NON-NLS-1$
				keysDownloadedFailedNew = new ArrayList<String>();
				ArrayList<DownloadObj> downloadObjNew = new ArrayList<DownloadObj>();
				for (DownloadObj obj : downloadObj) {
					if (keysDownloadedFailed.contains(obj.remoteKey)) {
						downloadFile(obj.fileKey, rootFolder, downloadObjNew,
								obj.remoteKey, dataLocation, checksum);
					}
				}
				waitForDownload(downloadObjNew, unzipLater,
						keysDownloadedFailedNew, unzipperThreads);
			} else {
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.44")); //$NON-NLS-1$
			}
			// This loop polls every 2 seconds until every deferred multi-part archive has been
			// either started or written off because one of its parts failed.
			while (!unzipLater.isEmpty()) {
				for (Iterator<DownloadObj> iterator = unzipLater
						.iterator(); iterator.hasNext();) {
					DownloadObj obj = iterator.next();
					if (obj.doUnzip) {
						if (checkForPartsFailure(obj.remoteKey,
								obj.zipPartsCnt, keysDownloadedFailedNew)) {
							iterator.remove();
							continue;
						} else if (allPartsAvailable(obj.file,
								obj.zipPartsCnt, downloadObj)) {
							iterator.remove();
							UnzipperThread thread = new UnzipperThread(obj);
							unzipperThreads.add(thread);
							extractionThreadPool.execute(thread);
						}
					}
				}
				if (!unzipLater.isEmpty()) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// shutdownPool returns only after the pool has finished every submitted task, so all
			// downloads end before extraction is awaited.
			shutdownPool(downloadThreadPool);
			shutdownPool(extractionThreadPool);

			// Waiting for the all unzippers to finish
			ArrayList<UnzipperThread> failedExtractions = new ArrayList<UnzipperThread>();

			for (UnzipperThread t : unzipperThreads) {
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// An extraction counts as failed when its exit code is not zero.
				if (!t.isAlive() && t.getExitCode() != 0) {
					failedExtractions.add(t);
				}
			}

			if (failedExtractions.size() > 0) {
				
				// A new pool is needed because the old one has been shut down and would reject new
				// tasks.
				extractionThreadPool = Executors.newFixedThreadPool(threadPoolSize/2);
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.46")
						+ failedExtractions.size() + Messages.getString("DataDownloaderUsingURL.47")); //$NON-NLS-1$

				unzipperThreads.clear();

				for (UnzipperThread t : failedExtractions) {
					if (!t.isAlive() && t.getExitCode() != 0) {
						// Each failed extraction is retried once with a new UnzipperThread around
						// the same DownloadObj; a second failure stays in failedExtractions and
						// makes the result false.
						UnzipperThread thread = new UnzipperThread(t.getObj());
						unzipperThreads.add(thread);
						extractionThreadPool.execute(thread);
					}
				}
				failedExtractions.clear();
				shutdownPool(extractionThreadPool);

				for (UnzipperThread t : unzipperThreads) {
					try {
						t.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!t.isAlive() && t.getExitCode() != 0) {
						failedExtractions.add(t);
					}
				}
			}
			
			// Keys that failed first but succeeded on retry do not count; only failures left after
			// the retry make the result false.
			if(keysDownloadedFailedNew != null && keysDownloadedFailedNew.size() > 0){
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.132"));
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.133"));
				result = false;
			}
			else{
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.134")); 
			}
			
			if(failedExtractions.size() > 0){
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.135")); 
				result = false;
				}
			else{
				objLogger.debug(Messages.getString("DataDownloaderUsingURL.136"));
			}
				
			// Waiting for remaining extraction threads to finish
			shutdownPool(extractionThreadPool);

			Date endTime = GregorianCalendar.getInstance().getTime();
			objLogger.debug(Messages
					.getString("DataDownloaderUsingURL.51") + endTime); //$NON-NLS-1$
			// Split into minutes and leftover seconds: 125,000 ms gives 2 minutes and 125 − 120 =
			// 5 seconds.
			long millis = (endTime.getTime() - startTime.getTime());
			objLogger
					.debug(Messages
							.getString("DataDownloaderUsingURL.52") + String.format(Messages.getString("DataDownloaderUsingURL.53"), 
										TimeUnit.MILLISECONDS.toMinutes(millis),  //$NON-NLS-1$
										TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
											TimeUnit.MILLISECONDS.toMinutes(millis)))); //$NON-NLS-1$
		} finally {
			// Closing fLock releases the file lock for the next run; only returns reached after
			// the try began pass through here.
			downloadLog.close();
			extractionLog.close();
			fLock.close();
		}
		return result;
	}
	
	
	/**
	 * Read the download config to check whether the disk space requirement
	 * should be checked or not.
	 * 
	 * @return the configured flag, or true if it cannot be read
	 */
	private static boolean diskCheckRequired(){
		// Boolean.parseBoolean does not throw, and a missing property falls back to a message
		// default, so the catch only covers failures while reading prop or the messages.
		boolean flag = true;
		try{
			flag = Boolean.parseBoolean(prop.getProperty(Messages
				.getString("DataDownloaderUsingURL.130"),Messages
				.getString("DataDownloaderUsingURL.131")));
		}catch(Exception e){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * This method will check for the Internet connectivity. At least one active
	 * network interface should be there.
	 * 
	 * <p>
	 * If the check is disabled by configuration, this will return true
	 * 
	 * @return - true if active NIC available
	 */
	public static boolean isInternetConnectionAvailable() {
		// A configuration flag, false by default, skips the check. Otherwise one interface that is
		// up and not loopback is enough; this shows a local link, not that any server can be
		// reached.
		boolean flag = Boolean.parseBoolean(prop.getProperty(Messages
				.getString("DataDownloaderUsingURL.142"), 
				Boolean.FALSE.toString()));
		
		if (flag)
			return true;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
				NetworkInterface interf = interfaces.nextElement();
				if (interf.isUp() && !interf.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException e) {
			// When the interfaces cannot be listed, the method falls through and returns false.
			e.printStackTrace();
		}

		return false;
	}

	// Wait for pending download and extraction threads till complete
	private static void shutdownPool(ExecutorService pool) {
		// shutdown stops new submissions but lets queued tasks finish. The loop has no timeout: it
		// alternates 2-second waits with 2-second sleeps and ignores interrupts, returning only
		// once the pool has terminated.
		pool.shutdown();
		boolean completed = false;
		try {
			completed = pool.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (!completed) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				completed = pool.awaitTermination(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls every 2 seconds until each object has been counted once as finished. The set of
	 * counted objects keeps an object from being counted twice on later passes.
	 */
	private static void waitForDownload(ArrayList<DownloadObj> downloadObj,
			ArrayList<DownloadObj> unzipLater,
			ArrayList<String> keysDownloadedFailed,
			ArrayList<UnzipperThread> unzipperThreads) {
		Set<DownloadObj> counted = Collections
				.newSetFromMap(new IdentityHashMap<DownloadObj, Boolean>());
		int downloadCnt = 0;
		// An empty list returns at once; otherwise the first check comes only after a 2-second
		// sleep.
		while (downloadCnt < downloadObj.size()) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			for (DownloadObj obj : downloadObj) {
				if (obj.isDownloadFinished()) {
					// The identity set lets an object be counted once even though every pass
					// rescans the whole list.
					if (counted.add(obj)) {
						downloadCnt++;
						if (obj.getReturnCode() == 0) {
							if (obj.doUnzip) {
								// A part count of -1 means a single archive that can be extracted
								// at once; a multi-part archive is deferred until every part file
								// exists and none has failed.
								if (obj.zipPartsCnt == -1
										|| allPartsAvailable(obj.file,
												obj.zipPartsCnt, downloadObj)) {
									UnzipperThread thread = new UnzipperThread(
											obj);
									unzipperThreads.add(thread);
									extractionThreadPool.execute(thread);
								} else {
									unzipLater.add(obj);
								}
							}

							// Only successful downloads are recorded, so a failed file is fetched
							// again on the next run.
							downloadLog.add(obj.fileKey, obj.remoteKey);
							// This success may complete the parts of an archive deferred earlier,
							// so the deferred list is rescanned after each one.
							for (Iterator<DownloadObj> iterator = unzipLater
									.iterator(); iterator.hasNext();) {
								DownloadObj objLater = iterator.next();
								if (objLater.doUnzip
										&& allPartsAvailable(objLater.file,
												objLater.zipPartsCnt,
												downloadObj)) {
									UnzipperThread thread = new UnzipperThread(
											objLater);
									unzipperThreads.add(thread);
									extractionThreadPool.execute(thread);
									iterator.remove();
								}
							}
						} else {
							if (obj.getReturnCode() == DownloadObj.SOCKET_TIMEOUT) {
								objLogger.fatal(Messages.getString("DataDownloaderUsingURL.54") + obj.fileKey); //$NON-NLS-1$	
							} else if (obj.getReturnCode() == DownloadObj.UNKNOWN_HOST) {
								objLogger.fatal(Messages.getString("DataDownloaderUsingURL.55") + obj.fileKey); //$NON-NLS-1$
							}
							// Failures are kept by remote key, which the retry in startDownload
							// matches against each object's remoteKey.
							keysDownloadedFailed.add(obj.remoteKey);
						}
					}
				}
			}
		}

	}

	private static Properties getFileDataAsProperties(String key,
			String dataLocation, String tempDownloadIndex) throws IOException {

		// In local mode the key is joined to dataLocation with no separator added when
		// dataLocation ends with one of two message suffixes or the key starts with one of two
		// prefixes, and with File.separator otherwise.
		Properties dnldConfigIndexlist = new Properties();
		if (dataLocation != null) {
			File f;
			String file = key;
			if (dataLocation.endsWith(Messages
					.getString("DataDownloaderUsingURL.56")) //$NON-NLS-1$
					|| dataLocation.endsWith(Messages
							.getString("DataDownloaderUsingURL.57")) //$NON-NLS-1$
					|| file.startsWith(Messages
							.getString("DataDownloaderUsingURL.58")) //$NON-NLS-1$
					|| file.startsWith(Messages
							.getString("DataDownloaderUsingURL.59"))) { //$NON-NLS-1$
				file = dataLocation + file;
			} else {
				file = dataLocation + File.separator + file;
			}
			f = new File(file);

			dnldConfigIndexlist.load(new FileInputStream(f));
		} else {
			// In URL mode the temporary folder comes from a property, defaulting to the system
			// temp folder. The file name is that folder plus a message suffix by plain
			// concatenation, or tempDownloadIndex inside it when configured, and each call
			// overwrites the same file.
			final String tempDir = prop.getProperty(
					Messages.getString("DataDownloaderUsingURL.143"), FileUtils
							.getTempDirectoryPath());
			File file = new File(tempDir
					+ Messages.getString("DataDownloaderUsingURL.60")); //$NON-NLS-1$
			
			if(tempDownloadIndex != null && !tempDownloadIndex.isEmpty()){
				file = new File(tempDir, tempDownloadIndex);
			}

			// With a null key nothing is downloaded, and the temporary file is loaded as it stands
			// from the previous fetch.
			if (key != null) {
				URL url = new URL(key);
				FileUtils.copyURLToFile(url, file);
			}

			dnldConfigIndexlist.load(new FileInputStream(file));
		}

		return dnldConfigIndexlist;
	}

	/**
	 * HashSet iteration order is not defined, so when several files in the tree share the index
	 * name, which one is returned is not fixed; null means no match.
	 */
	public static File getIndexFile(String directoryName) {
		Set<File> files = new HashSet<File>();
		getAllFilesList(directoryName, files);
		for (File file : files) {
			if (file.isFile()
					&& file.getName().equals(
							Messages.getString("DataDownloaderUsingURL.61"))) { //$NON-NLS-1$
				return file;
			}
		}
		return null;
	}

	/**
	 * Regular files are added and folders are walked depth-first; since the set holds File
	 * objects, a path reached twice is stored once.
	 */
	public static void getAllFilesList(String directoryName, Set<File> files) {
		File directory = new File(directoryName);

		// get all the files from a directory
		File[] fList = directory.listFiles();
		for (File file : fList) {
			if (file.isFile()) {
				files.add(file);
			} else if (file.isDirectory()) {
				getAllFilesList(file.getAbsolutePath(), files);
			}
		}

	}

	private static void downloadFile(String fileKey, String rootFolder,
			ArrayList<DownloadObj> downloadObj, String remoteKey,
			String dataLocation, Properties checksum) {

		boolean doUnzip = false;
		int zipPartsCnt = -1;
		String key = fileKey;
		int fileState = INITIAL_STATE;

		// A file is extracted only if it is in both logs, so an extraction entry without a
		// download entry still counts as initial.
		if (downloadLog.containsKey(fileKey)) {
			if (extractionLog.containsKey(fileKey))
				fileState = EXTRACTED_STATE;
			else
				fileState = DOWNLOADED_STATE;
		}

		if (fileState == EXTRACTED_STATE) {
			objLogger.debug(key
					+ Messages.getString("DataDownloaderUsingURL.62")); //$NON-NLS-1$
			return;
		}

		String[] split = key.split(Messages
				.getString("DataDownloaderUsingURL.63")); //$NON-NLS-1$
		// A key that splits into exactly two parts carries a marker before its relative path;
		// otherwise the whole key is the path and nothing is unzipped.
		if (split.length == 2) {
			key = split[1];
			if (split[0]
					.startsWith(Messages.getString("DataDownloaderUsingURL.64"))) { //$NON-NLS-1$
				doUnzip = true;
				// The rest of the marker, after the length of a second message string, is read as
				// the part count; a remainder of 4 gives zipPartsCnt 4, and an empty or
				// non-numeric remainder leaves -1, a single archive.
				if (split[0]
						.length() > Messages
						.getString("DataDownloaderUsingURL.65") //$NON-NLS-1$
						.length()) {
					try {
						zipPartsCnt = Integer
								.parseInt(split[0]
										.substring(Messages
												.getString("DataDownloaderUsingURL.65") //$NON-NLS-1$
												.length()));
					} catch (NumberFormatException e) {
						zipPartsCnt = -1;
					}
				}

			}
		}

		// A downloaded file that is not an archive needs nothing more; a downloaded archive falls
		// through so that it can still be extracted.
		if (fileState == DOWNLOADED_STATE && !doUnzip) {
			objLogger.debug(key
					+ Messages.getString("DataDownloaderUsingURL.67")); //$NON-NLS-1$
			return;
		} else {
			File file = new File(rootFolder + key);
			// The canonical path must lie under the root folder, so a key such as ../x, which
			// resolves outside it, is skipped with an error.
			if (!isInsideFolder(new File(rootFolder), file)) {
				objLogger.error("Skipping file outside the destination folder: " + key); //$NON-NLS-1$
				return;
			}
			File parentFile = file.getParentFile();
			if (parentFile != null) {
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			long checkSumKey = -1;
			// Looked up by bare file name, so files of the same name in different folders share
			// one value; a non-numeric value throws NumberFormatException, which is not caught
			// here.
			if(checksum.containsKey(file.getName())){
				checkSumKey = Long.parseLong(checksum.get(file.getName()).toString());
			}

			// Only new files go to the pool. An already downloaded archive gets an object with
			// return code 0 and no task, so waitForDownload can schedule its extraction.
			if (fileState == INITIAL_STATE) {
				DownloadObj obj = new DownloadObj(doUnzip, file, fileKey,
						remoteKey, zipPartsCnt, checkSumKey , dataLocation);
				downloadObj.add(obj);
				downloadThreadPool.execute(obj);
			} else if (fileState == DOWNLOADED_STATE) {
				objLogger.debug(key
						+ Messages.getString("DataDownloaderUsingURL.67")); //$NON-NLS-1$
				DownloadObj obj = new DownloadObj(doUnzip, file, fileKey,
						remoteKey, zipPartsCnt, checkSumKey , dataLocation);
				obj.setReturnCode(0);
				downloadObj.add(obj);
			}
		}
	}

	/**
	 * The trailing separator keeps /data2 from passing as inside /data; canonical paths resolve ..
	 * and symbolic links, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The remote key is cut after its last dot and kept with that dot, so a/b.zip becomes a/b.;
	 * each part name is that stem plus a formatted part number from 1 to zipPartsCnt. A count of
	 * -1 checks nothing and returns false.
	 */
	private static boolean checkForPartsFailure(String name, int zipPartsCnt,
			ArrayList<String> failedList) {
		System.out.println();
		String nameWithoutExt = name;
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			nameWithoutExt = name.substring(0, i + 1);
		}
		for (int j = 1; j <= zipPartsCnt; j++) {
			if (failedList.contains(nameWithoutExt
					+ String.format(
							Messages.getString("DataDownloaderUsingURL.69"), j))) { //$NON-NLS-1$	
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same stem on the local absolute path. Each part must exist on disk, and a part
	 * matching an object in the list must have return code 0; a count of -1 returns true.
	 */
	private static boolean allPartsAvailable(File file, int zipPartsCnt,
			ArrayList<DownloadObj> downloadObj) {
		String name = file.getAbsolutePath();
		String nameWithoutExt = name;
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			nameWithoutExt = name.substring(0, i + 1);
		}
		boolean allAvailable = true;

		for (int j = 1; j <= zipPartsCnt; j++) {
			File file2 = new File(nameWithoutExt
					+ String.format(
							Messages.getString("DataDownloaderUsingURL.69"), j)); //$NON-NLS-1$
			if (!file2.exists()) {
				allAvailable = false;
				break;
			}
			// Check file download failed or not.
			for (DownloadObj obj : downloadObj) {
				if (file2.getAbsolutePath().equals(obj.file.getAbsolutePath())) {
					if (obj.getReturnCode() != 0) {
						allAvailable = false;
						// This break leaves only the loop over objects; the check below it stops
						// the loop over parts.
						break;
					}
				}
			}
			// Stop at the first unavailable part
			if (!allAvailable) {
				break;
			}
		}

		return allAvailable;
	}

	/**
	 * Loads the proxy resource through the system class loader; if it is absent or empty, no JVM
	 * property changes. Because these are JVM-wide system properties and a default Authenticator,
	 * they affect every later URL connection in the process, including index fetches.
	 */
	public static void setSystemProxySetting() {

		InputStream fileInputStream = null;
		Properties proxyInfo = new Properties();

		ClientConfiguration clientConfig = null;

		try {
			fileInputStream = ClassLoader.getSystemClassLoader()
					.getResourceAsStream(PROXY_CONFIG_FILE);
			if (fileInputStream != null) {
				proxyInfo.clear();
				proxyInfo.load(fileInputStream);
				fileInputStream.close();
			}

		} catch (IOException e) {
			objLogger.error(Messages.getString("DataDownloaderUsingURL.70"), e); //$NON-NLS-1$
		}

		if (proxyInfo.size() > 0) {

			proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.71"), null); //$NON-NLS-1$
			proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.72"), null); //$NON-NLS-1$
			String domain = proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.73"), null); //$NON-NLS-1$

			boolean useProxy = false;

			String useProxyVal = proxyInfo.getProperty((Messages
					.getString("DataDownloaderUsingURL.74"))); //$NON-NLS-1$

			if (useProxyVal != null && !useProxyVal.trim().isEmpty()) {
				System.out.println(Messages
						.getString("DataDownloaderUsingURL.75") + useProxyVal); //$NON-NLS-1$

				try {
					// Boolean.valueOf gives true only for "true" in any case, so any other value
					// leaves the proxy off.
					useProxy = Boolean.valueOf(useProxyVal.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println(Messages.getString("DataDownloaderUsingURL.76") //$NON-NLS-1$
					+ useProxy);

			if (useProxy) {

				System.setProperty(Messages
						.getString("DataDownloaderUsingURL.138"), Messages.getString("DataDownloaderUsingURL.78")); //$NON-NLS-1$ //$NON-NLS-2$
				System.setProperty(Messages
						.getString("DataDownloaderUsingURL.77"), Messages.getString("DataDownloaderUsingURL.78")); //$NON-NLS-1$ //$NON-NLS-2$
				System.setProperty(Messages
						.getString("DataDownloaderUsingURL.79"), Messages.getString("DataDownloaderUsingURL.80")); //$NON-NLS-1$ //$NON-NLS-2$

				String proxyHost = proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.81")); //$NON-NLS-1$

				if (proxyHost != null && !proxyHost.trim().isEmpty()) {
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.82"), proxyHost.trim()); //$NON-NLS-1$
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.83"), proxyHost.trim()); //$NON-NLS-1$

				}
				// 8080 is used when no port is configured; a non-numeric port makes
				// Integer.valueOf throw NumberFormatException, which is not caught here.
				int proxyPort = 8080;

				String proxyPortString = proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.84")); //$NON-NLS-1$
				if (proxyPortString != null && !proxyPortString.trim().isEmpty()) {

					proxyPort = Integer.valueOf(proxyPortString);

				}

				System.setProperty(Messages
						.getString("DataDownloaderUsingURL.85"), //$NON-NLS-1$
						Messages.getString("DataDownloaderUsingURL.86") //$NON-NLS-1$
								+ proxyPort);
				System.setProperty(Messages
						.getString("DataDownloaderUsingURL.87"), //$NON-NLS-1$
						Messages.getString("DataDownloaderUsingURL.88") //$NON-NLS-1$
								+ proxyPort);
				final String proxyDomain;
				final String proxyUser;
				final String proxyPassword;
				String proxyUserName = proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.89")); //$NON-NLS-1$

				if (proxyUserName != null && !proxyUserName.trim().isEmpty()) {
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.90"), proxyUserName.trim()); //$NON-NLS-1$
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.91"), proxyUserName.trim()); //$NON-NLS-1$
				}

				String proxyUserPwd = proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.92")); //$NON-NLS-1$

				if (proxyUserPwd != null && !proxyUserPwd.trim().isEmpty()) {

					try {
						// The stored password is decrypted with Crypto; if that throws
						// UnsupportedEncodingException, the value read from the file is used
						// unchanged.
						proxyUserPwd = Crypto.decrypt(proxyUserPwd.getBytes());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.93"), proxyUserPwd); //$NON-NLS-1$
					System.setProperty(Messages
							.getString("DataDownloaderUsingURL.94"), proxyUserPwd); //$NON-NLS-1$
				}

				// The Authenticator is installed only when domain, user name and password are all
				// present, and it answers every request with the domain, a message separator and
				// the user name.
				if (domain != null && proxyUserName != null
						&& proxyUserPwd != null) {
					proxyDomain = domain.trim();
					proxyUser = proxyUserName.trim();
					proxyPassword = proxyUserPwd.trim();

					Authenticator.setDefault(new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(
									proxyDomain + Messages.getString("DataDownloaderUsingURL.117") + proxyUser, proxyPassword.toCharArray()); //$NON-NLS-1$
						}
					});
				}
			}
		}

	}

	/**
	 * Returns null when the resource is absent or empty, or when host or port is missing;
	 * otherwise it builds an HTTP ClientConfiguration from the same proxy resource.
	 */
	public static ClientConfiguration getClientConfiguration() {
		InputStream fileInputStream = null;
		Properties proxyInfo = new Properties();

		ClientConfiguration clientConfig = null;

		try {
			fileInputStream = ClassLoader
					.getSystemResourceAsStream(PROXY_CONFIG_FILE);
			if (fileInputStream != null) {
				proxyInfo.clear();
				proxyInfo.load(fileInputStream);
				fileInputStream.close();
			}

		} catch (IOException e) {
			objLogger.error(
					Messages.getString("DataDownloaderUsingURL.95"), e); //$NON-NLS-1$
		}

		if (proxyInfo.size() > 0) {

			String host = proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.96"), null); //$NON-NLS-1$
			String port = proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.97"), null); //$NON-NLS-1$
			String domain = proxyInfo.getProperty(Messages
					.getString("DataDownloaderUsingURL.98"), null); //$NON-NLS-1$

			if (host != null && port != null) {
				clientConfig = new ClientConfiguration();
				clientConfig.setProtocol(Protocol.HTTP);
				clientConfig.setProxyHost(host);
				clientConfig.setProxyDomain(domain);
				clientConfig
						.setProxyWorkstation(proxyInfo.getProperty(Messages
								.getString("DataDownloaderUsingURL.99"), Messages //$NON-NLS-1$
								.getString("DataDownloaderUsingURL.100"))); //$NON-NLS-1$
				// A port that fails to parse is printed and left at the configuration's default.
				if (port != null && port.length() > 0) {
					try {
						int portNum = Integer.parseInt(port);
						clientConfig.setProxyPort(portNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				clientConfig.setProxyUsername(proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.101"), null)); //$NON-NLS-1$
				String password = proxyInfo.getProperty(Messages
						.getString("DataDownloaderUsingURL.102"), null); //$NON-NLS-1$
				// Any exception from Crypto.decrypt makes the raw stored value the proxy password.
				if (password != null && password.length() > 0) {
					try {
						clientConfig.setProxyPassword(Crypto
								.decrypt(password.getBytes()));
					} catch (Exception e) {
						clientConfig.setProxyPassword(password);
					}
				}

			}
		}
		return clientConfig;

	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, and closes both streams after a complete
	 * copy, so callers must not reuse them.
	 */
	public static void extractFile(InputStream inStream, OutputStream outStream)
			throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = inStream.read(buf)) >= 0) {
			outStream.write(buf, 0, len);
		}

		// close the streams
		inStream.close();
		outStream.close();
	}

}
