/*
 * Mirrors a set of files into a local storage folder, either from an S3 bucket or from a local
 * import folder, and then unpacks the ones marked for extraction. main reads a top-level index, a
 * properties file whose indexCount and numbered entries name priority lists. Each list maps file
 * keys to remote names, and downloadFile queues a transfer or a local copy for each key. After
 * every transfer has been waited on, zips whose split parts are all present are extracted on
 * separate threads and then deleted. The static downloadLog and extractionLog record finished
 * steps so a rerun skips them, and both must be loaded before downloadFile runs.
 */
package com.telvizo.aws;

import com.telvizo.genepanel.proxy.Crypto;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class DataDownloader {

	private static Logger objLogger = Logger.getLogger(DataDownloader.class.getName());

	/**
	 * downloadFile derives a file's state from the two logs: a key in both logs is extracted, a
	 * key only in downloadLog is downloaded, and any other key starts from the beginning.
	 */
	private static final int INITIAL_STATE = 0;
	private static final int DOWNLOADED_STATE = 1;
	private static final int EXTRACTED_STATE = 2;
	/**
	 * Maps a file key to its remote name once extraction succeeds; unzipper threads add to it
	 * concurrently, which Properties allows because it is a Hashtable.
	 */
	private static Properties extractionLog;

	/**
	 * Maps each finished local key to its remote name; split parts are logged under their absolute
	 * local path.
	 */
	private static Properties downloadLog;
	/**
	 * Holds the settings from DataManagement.properties, and any key in the downloadSettingsFile
	 * resource replaces the earlier value because load adds into the same table.
	 */
	private static Properties prop;
	private static final String PROXY_CONFIG_FILE = "proxyConfig.properties";
	
	static {
		objLogger.addAppender(new ConsoleAppender(new PatternLayout( "%r [%t] %p %c %x - %m%n" )));
		prop = new Properties();
		try {
			prop.load(DataDownloader.class.getResourceAsStream("/config/DataManagement.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream stream = null;
		try {
			// The second settings file is found through the system class loader, and a missing one
			// is silently skipped.
			stream = ClassLoader.getSystemResourceAsStream(prop .getProperty("downloadSettingsFile"));
			if (stream != null) {
				prop.load(stream);
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(final String[] args) throws IOException {
		// Each run overwrites DataDownloader.log because append is false.
		objLogger.addAppender(new FileAppender(new PatternLayout(
				"%d{dd-MMM-yyyy HH:mm:ss} - %m%n"), "DataDownloader.log", false));
		TransferManager transferManager = null;
		AmazonS3 s3 = null;
		
		int threadPoolSize=5;
		try{
			// A missing setting makes parseInt see null, which also throws NumberFormatException,
			// so the pool falls back to five threads.
			threadPoolSize =Integer.parseInt((prop .getProperty("threadPoolSize")));
		}catch (NumberFormatException e) {
			threadPoolSize=5;
		}

		String key = prop.getProperty("index");
		File f = null;
		String rootFolder = prop.getProperty("commonStorage");
		if(rootFolder==null || rootFolder.isEmpty()){
			// no storage folder configured, so use a default one
			rootFolder = "CommonStorage";
			f = new File(rootFolder);
			if(!f.exists()){
				f.mkdir();
			}
		}
		// A configured folder is never created: if it does not exist, the run ends here, before
		// any log is opened for writing.
		f = new File(rootFolder);
		if(!f.exists()){
			objLogger.debug("CommonStorage folder does not exist.");
			objLogger.debug("Terminating......");
			System.exit(0);
		}
		String downloadLogfile = prop.getProperty("downloadLogfile");
		
		downloadLog = new Properties();
		// The old log is read here, before the same file is reopened for writing below, which
		// truncates it.
		if (!(downloadLogfile == null || downloadLogfile.isEmpty())) {
			if (new File(downloadLogfile).exists()) {
				downloadLog.load(new FileInputStream(downloadLogfile));
			}
		}
		// The lock file sits next to the download log. tryLock returns null when another process
		// holds the lock, and the lock stays held until fLock is closed in the finally block or
		// the process exits.
		String lockFile = new File(downloadLogfile).getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator + "start.lck";
		FileOutputStream fLock = new FileOutputStream(lockFile);
		if(fLock.getChannel().tryLock() == null){
			objLogger.debug("Another download process already running.");
			objLogger.debug("Terminating......");
			System.exit(0);
		}
		// Opening this stream empties the download log file, so every exit path below stores
		// downloadLog back first; otherwise earlier progress would be lost.
		FileOutputStream fos = new FileOutputStream(downloadLogfile);
		String dataLocation = prop.getProperty("dataImportLocation", null);
		// Without dataImportLocation (or with it empty), files come from S3. Otherwise s3 and
		// transferManager stay null, and that null switches every later step to local file copies.
		if(dataLocation==null || dataLocation.trim().length()==0){
				
			// This is null when no usable proxy settings exist, and the client then uses its
			// default configuration.
			final ClientConfiguration clientConfiguration = getClientConfiguration(); 
			AgilentAWSCredentials awsCredentials = new AgilentAWSCredentials();

			if (null == clientConfiguration) {
				s3 = new AmazonS3Client(awsCredentials);
			} else {
				s3 = new AmazonS3Client(awsCredentials, clientConfiguration);
			}
			// An endpoint setting points the client at another S3 server, with path-style URLs.
			String endpoint = prop.getProperty("endpoint");
			if (endpoint != null && !endpoint.isEmpty()) {
				s3.setEndpoint(endpoint);
				s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			}
			objLogger.debug("Connected to server.");
			// The cast holds because newFixedThreadPool builds a ThreadPoolExecutor; at most
			// threadPoolSize transfers run at once.
			transferManager = new TransferManager(s3,(ThreadPoolExecutor) Executors.newFixedThreadPool(threadPoolSize));
			final String bucketName = prop.getProperty("bucketName");
			if (bucketName == null || bucketName.isEmpty()) {
				objLogger.debug("BucketName not specified.");
				objLogger.debug("Terminating......");
				downloadLog.store(fos, null);
				System.exit(0);
			}

		}else{
			if(dataLocation.trim().length()>0){
				dataLocation=dataLocation.trim();
				File indexFile = null;
				f = new File(dataLocation);
				if(!f.exists()){
					objLogger.debug(dataLocation + " does not exists.");
					objLogger.debug("Terminating......");
					downloadLog.store(fos, null);
					System.exit(0);
				}else{
					// The import folder is searched for a file named index, and dataLocation moves
					// to the folder two levels above it, so index entries resolve against that
					// folder; for /imp/set1/index it becomes /imp. If the index's folder has no
					// parent, the first path segment is used instead.
					indexFile = getIndexFile(dataLocation);
					if(indexFile!=null){
						f = indexFile.getParentFile();
						File parentFolder = f.getParentFile();
						if(parentFolder==null){
							String[] s = f.getAbsolutePath().split("\\\\|/");
							if(s!=null && s.length>1){
								dataLocation = s[0];
							}
						}else{
							dataLocation = parentFolder.getAbsolutePath();
						}
					}
				}
				
			}
		}
		
		
		String extractionLogfile = prop.getProperty("extractionLogfile");
		
		

		final String bucketName = prop.getProperty("bucketName");

		extractionLog = new Properties();
		if (!(extractionLogfile == null || extractionLogfile.isEmpty())) {
			if (new File(extractionLogfile).exists()) {
				extractionLog.load(new FileInputStream(extractionLogfile));
			}
		}
		// Like fos, this stream truncates the extraction log, which was loaded just before.
		FileOutputStream elfos = new FileOutputStream(extractionLogfile);
		final ArrayList<Thread> unzipperThreads = new ArrayList<Thread>();
		final ArrayList<DownloadObj> downloadObj = new ArrayList<DownloadObj>();

		try {
			// The index holds indexCount and entries 1 to indexCount that name priority lists; an
			// index with no keys at all ends the run.
			Properties dnldConfigIndexlist = getFileDataAsProperties(key,bucketName, s3, dataLocation);
			Set indexlist = dnldConfigIndexlist.keySet();
			if (indexlist.isEmpty()) {
				objLogger.debug("No files to download.");
				objLogger.debug("Terminating......");
				downloadLog.store(fos, null);
				extractionLog.store(elfos, null);
				System.exit(0);
			}

			final Date startTime = GregorianCalendar.getInstance().getTime();
			objLogger.debug("Starting Download at " + startTime);

			String indexCountStr = dnldConfigIndexlist.getProperty("indexCount");
			// A missing indexCount also lands in this catch, since parseInt(null) throws
			// NumberFormatException.
			int indexCount = -1;
			try {
				indexCount = Integer.parseInt(indexCountStr);
			} catch (NumberFormatException e) {
				objLogger.debug("indexCount is non numeric.");
				objLogger.debug("Terminating......");
				downloadLog.store(fos, null);
				extractionLog.store(elfos, null);
				System.exit(0);
			}

			// Lists are queued in numeric order: with indexCount 3, entries 1, 2 and 3 are read,
			// and a blank or absent entry is skipped.
			for (int i = 0; i < indexCount; i++) {
				String property = dnldConfigIndexlist.getProperty("" + (i + 1));

				if (property == null || property.isEmpty()) {
					continue;
				}

				Properties dnldConfig = getFileDataAsProperties(property,bucketName, s3, dataLocation);
				Set keySet = dnldConfig.keySet();
				if (keySet.isEmpty()) {
					objLogger.debug("No files to download in Priority" + (i + 1) + " list.");
					continue;
				}

				for (Object fileKey : keySet) {
					downloadFile((String) fileKey, rootFolder,downloadObj, dnldConfig, transferManager, dataLocation);
				}

			}

			// Holds zips reached before all their split parts exist; they are checked again after
			// every queued transfer has been waited on.
			final ArrayList<DownloadObj> unzipLater = new ArrayList<DownloadObj>();
			for (DownloadObj obj : downloadObj) {
				try {
					// A null download marks a local copy or an entry already downloaded in an
					// earlier run.
					if(obj.download != null){
						obj.download.waitForCompletion();
					}
				} catch (AmazonClientException e) {
					// A failed transfer is skipped without a log entry, so the next run starts it
					// again.
					e.printStackTrace();
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				// A failed local copy leaves no file, since copyFile only prints the error; such
				// an entry stays out of the log and is retried on the next run.
				if (obj.download == null && !obj.file.exists()) {
					continue;
				}
				if (obj.doUnzip) {
					// A zipPartsCnt of -1 means the key named no part count, so the zip is
					// extracted at once.
					if(obj.zipPartsCnt != -1 && !allPartsAvailable(obj.file,obj.zipPartsCnt)){
						unzipLater.add(obj);
					}else{
						// The extraction log entry and the deletion of the zip and its parts
						// happen only if uncompressFile returns without an IOException.
						Thread t = new Thread(new Runnable() {
	
							@Override
							public void run() {
								try {
									uncompressFile(obj.file);
									extractionLog.put(obj.fileKey, obj.remoteKey);
									deleteAllZip(obj.file,obj.zipPartsCnt);
								} catch (IOException e) {
									e.printStackTrace();
								}
	
							}
						});
						t.start();
						unzipperThreads.add(t);
					}
				}
				// The key is recorded even when its extraction is still pending or deferred; a
				// rerun then sees a downloaded DO_UN_COMPRESS key and queues it for extraction
				// only.
				downloadLog.put(obj.fileKey, obj.remoteKey);
			}
			for (DownloadObj obj : unzipLater) {
				// Parts still missing here leave the zip unextracted and out of the extraction log
				// until a later run.
				if (obj.doUnzip && allPartsAvailable(obj.file,obj.zipPartsCnt)) {
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								uncompressFile(obj.file);
								extractionLog.put(obj.fileKey, obj.remoteKey);
								deleteAllZip(obj.file,obj.zipPartsCnt);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					});
					t.start();
					unzipperThreads.add(t);
				}
			}
			// Joining every thread before the finally block makes the stored extraction log
			// include each thread's result.
			for (Thread t : unzipperThreads) {
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(transferManager!=null){
				transferManager.shutdownNow();
			}

			Date endTime = GregorianCalendar.getInstance().getTime();
			objLogger.debug("Data download finished at " + endTime);
			// Example: 125000 ms is 2 whole minutes, and 125 minus 120 leaves 5 seconds, so the
			// log shows 2 min, 5 sec.
			long difference = ((endTime.getTime() - startTime.getTime()));

			objLogger.debug("Total time: " + String.format(
					"%d min, %d sec",
					TimeUnit.MILLISECONDS.toMinutes(difference),
					TimeUnit.MILLISECONDS.toSeconds(difference)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(difference))));
		} catch (AmazonServiceException ase) {
			// Only service errors are caught here; any other exception propagates after the
			// finally block has saved both logs.
			objLogger
					.debug("Caught an AmazonServiceException, which"
							+ " means your request made it "
							+ "to Amazon S3, but was rejected with an error response"
							+ " for some reason.");
			objLogger.debug("Error Message:    " + ase.getMessage());
			objLogger.debug("HTTP Status Code: " + ase.getStatusCode());
			objLogger.debug("AWS Error Code:   " + ase.getErrorCode());
			objLogger.debug("Error Type:       " + ase.getErrorType());
			objLogger.debug("Request ID:       " + ase.getRequestId());
		} finally {
			// Both logs are stored whatever the outcome, and closing fLock releases the lock.
			downloadLog.store(fos, null);
			fos.close();
			fLock.close();
			extractionLog.store(elfos, null);
			elfos.close();
		}
	}

	/**
	 * Derives part names by keeping the path up to and including its last dot: /s/data.zip gives
	 * /s/data.z01 to /s/data.zNN plus /s/data.zip. With no usable dot the whole path is kept, so
	 * /s/data gives /s/dataz01. Missing files are ignored, and failed deletions are only logged.
	 */
	private static void deleteAllZip(File file, int zipPartsCnt) {
		String name = file.getAbsolutePath();
		int i= name.lastIndexOf('.');
		String nameWithoutExt = name;
		if(i>0 && i< name.length()-1){
			nameWithoutExt = name.substring(0,i+1);
		}
		for (int j = 1; j <= zipPartsCnt; j++) {
			File f = new File(nameWithoutExt+String.format("z%02d", j));
			if (f.exists()) {
				try {
					if(!f.delete()){
						objLogger.error("Error while deleting temporary file "+f.getName());
					}
				} catch (Exception e) {
					objLogger.error("Error while deleting temporary file "+f.getName());
				}
			}
		}
		
		File f = new File(nameWithoutExt+"zip");
		if (f.exists()) {
			try {
				if(!f.delete()){
					objLogger.error("Error while deleting temporary file "+f.getName());
				}
			} catch (Exception e) {
				objLogger.error("Error while deleting temporary file "+f.getName());
			}
		}
	
		
	}

	/**
	 * Loads a properties file by key, from S3 when a client is given and otherwise from
	 * dataLocation; the bucketName argument is replaced by the configured value. Locally, the key
	 * is joined with one separator unless either side already has one, so /imp with list1 and
	 * /imp/ with list1 both give /imp/list1.
	 */
	private static Properties getFileDataAsProperties(String key,String bucketName,AmazonS3 s3,String dataLocation) throws IOException {
		bucketName = prop.getProperty("bucketName");
		Properties dnldConfigIndexlist = new Properties();
		if(s3==null){
			File f;
			String file=key;
			if (dataLocation.endsWith("\\") || dataLocation.endsWith("/") || file.startsWith("\\") || file.startsWith("/")) {
				file=dataLocation+file;
			} else {
				file=dataLocation+File.separator+file;
			}
			f=new File(file);
			dnldConfigIndexlist.load(new FileInputStream(f));
		}else{
			S3Object indexObj = s3.getObject(new GetObjectRequest(bucketName, key));
			dnldConfigIndexlist.load(indexObj.getObjectContent());
		}
		return dnldConfigIndexlist;
	}

	/**
	 * Returns a regular file named exactly index anywhere below the folder, or null. The files sit
	 * in a HashSet, so which one is returned when several match is not fixed.
	 */
	public static File getIndexFile(String directoryName){
		Set<File>  files = new HashSet<File>();;
		getAllFilesList(directoryName, files);
		for (File file : files) {
			if (file.isFile()) {
				if(file.getName().equals("index")){
					return file;
				}
			}
		}
		return null;
	}
	/**
	 * Recursively adds every regular file under the folder to files, descending into subfolders by
	 * their absolute paths.
	 */
	public static void getAllFilesList(String directoryName, Set<File>  files) {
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
			final ArrayList<DownloadObj> downloadObj, Properties dnldConfig,
			TransferManager transferManager, String dataLocation) {
		boolean doUnzip = false;
		int zipPartsCnt = -1;
		String key = fileKey;
		Download s3DownloadTask = null;
		String bucketName = prop.getProperty("bucketName");
		int fileState = INITIAL_STATE;
		if (downloadLog.containsKey(fileKey)) {
			if (extractionLog.containsKey(fileKey)) {
				fileState = EXTRACTED_STATE;
			} else {
				fileState = DOWNLOADED_STATE;
			}
		}
		if (fileState == EXTRACTED_STATE) {
			objLogger.debug(key + " file is already extracted.");
			return;
		}

		String[] split = key.split("@");
		if (split.length == 2) {
			key = split[1];
			if (split[0].startsWith("DO_UN_COMPRESS")) {
				doUnzip = true;
				// Only the text after the underscore is parsed as the count, and a non-numeric
				// suffix leaves it at -1.
				if (split[0].length() > "DO_UN_COMPRESS_".length()) {
					try {
						zipPartsCnt = Integer.parseInt(split[0]
								.substring("DO_UN_COMPRESS_".length()));
					} catch (NumberFormatException e) {
						zipPartsCnt = -1;
					}
				}
			}
		}
		if (fileState == DOWNLOADED_STATE && !doUnzip) {
			objLogger.debug(key + " file is already downloaded.");
			return;
		}
		// Rejects any .. segment so that the local path cannot climb out of rootFolder.
		if (hasParentSegment(key)) {
			objLogger.error("Skipping " + key + ": path refers outside the storage folder.");
			return;
		}
		// The key is appended with no separator added: rootFolder data/ and key set/a.zip give
		// data/set/a.zip.
		File file = new File(rootFolder + key);

		File parentFile = file.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (fileState == INITIAL_STATE) {
			objLogger.debug("Started Downloading of file: " + key);
			// Split parts take the zip's names with the extension replaced by zNN: remote
			// set/a.zip with three parts yields set/a.z01 to set/a.z03, each saved next to the
			// local zip. A part already in downloadLog under its local path is skipped.
			if(zipPartsCnt>0){
				String name = dnldConfig.getProperty(fileKey);
				int idx= name.lastIndexOf('.');
				String nameWithoutExt = name;
				if(idx>0 && idx< name.length()-1){
					nameWithoutExt = name.substring(0,idx+1);
				}
				String fileName = file.getAbsolutePath();
				idx= fileName.lastIndexOf('.');
				String fileNameWithoutExt = fileName;
				if(idx>0 && idx< fileName.length()-1){
					fileNameWithoutExt = fileName.substring(0,idx+1);
				}
				for (int j = 1; j <= zipPartsCnt; j++) {
					String thisSplitName = fileNameWithoutExt+String.format("z%02d", j);
					if (downloadLog.getProperty(thisSplitName) == null) {
						if (transferManager == null) {
							String fromFile = nameWithoutExt + String.format("z%02d", j);
							if (dataLocation.endsWith("\\") || dataLocation.endsWith("/") || fromFile.startsWith("\\") || fromFile.startsWith("/")) {
								fromFile=dataLocation+fromFile;
							} else {
								fromFile=dataLocation+File.separator+fromFile;
							}
								
							copyFile(fromFile,thisSplitName);
							// Parts are queued with extraction off, so only the main zip's entry
							// triggers unzipping.
							downloadObj
									.add(new DownloadObj(null, false, new File(
											thisSplitName), thisSplitName,
											nameWithoutExt
													+ String.format("z%02d", j),
											zipPartsCnt));

						} else {
							Download download = transferManager.download(
									bucketName, (nameWithoutExt + String
											.format("z%02d", j)), new File(
											thisSplitName));
							downloadObj
									.add(new DownloadObj(download, false,
											new File(
													thisSplitName), thisSplitName,
											nameWithoutExt
													+ String.format("z%02d", j),
											zipPartsCnt));

						}
					}
				}
			}
			// The zip itself, or any plain file, is queued last and carries the extraction flag
			// and the part count.
			if (transferManager != null) {
				s3DownloadTask = transferManager.download(bucketName,dnldConfig.getProperty(fileKey), file);
				downloadObj.add(new DownloadObj(s3DownloadTask, doUnzip, file,
						fileKey, dnldConfig.getProperty(fileKey), zipPartsCnt));
			} else {
				String toFile=file.getAbsolutePath();
				String fromFile=dnldConfig.getProperty(fileKey);
				if (dataLocation.endsWith("\\") || dataLocation.endsWith("/") || fromFile.startsWith("\\") || fromFile.startsWith("/")) {
					fromFile=dataLocation+fromFile;
				} else {
					fromFile=dataLocation+File.separator+fromFile;
				}
				copyFile(fromFile,toFile);
				downloadObj.add(new DownloadObj(null, doUnzip, file, fileKey,
						dnldConfig.getProperty(fileKey), zipPartsCnt));
			}

		} else if (fileState == DOWNLOADED_STATE) {

			objLogger.debug(key + " file is already downloaded.");
			// An already downloaded zip is queued with no transfer, so main only runs its
			// extraction.
			downloadObj.add(new DownloadObj(null, doUnzip, file,
					fileKey, dnldConfig.getProperty(fileKey), zipPartsCnt));
		}

	}

	/**
	 * Splits on both slash kinds, so a/../b and a\..\b are rejected while a..b passes.
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[\\\\/]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares canonical paths against a separator-terminated prefix, so /out/x is inside /out but
	 * /out2/x is not; the folder itself also counts as inside.
	 */
	private static boolean isInsideFolder(File file, File folder) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Uses the same part naming as deleteAllZip and stops at the first missing part; a count of
	 * zero or less gives true.
	 */
	private static boolean allPartsAvailable(File file,int zipPartsCnt) {
		String name = file.getAbsolutePath();
		int i= name.lastIndexOf('.');
		String nameWithoutExt = name;
		if(i>0 && i< name.length()-1){
			nameWithoutExt = name.substring(0,i+1);
		}
		boolean allAvailable = true;
		for (int j = 1; j <= zipPartsCnt; j++) {
			File f = new File(nameWithoutExt+String
					.format("z%02d", j));
			if(!f.exists()){
				allAvailable=false;
				break;
			}
		}
		return allAvailable;
	}

	/**
	 * Builds HTTPS proxy settings from the proxyConfig.properties classpath resource, and returns
	 * null when that resource is absent or empty or lacks proxyHost or proxyPort.
	 */
	public static ClientConfiguration getClientConfiguration() {

		InputStream fileInputStream = null;
		Properties proxyInfo = new Properties();
		ClientConfiguration clientConfig = null;

		try{
			fileInputStream = ClassLoader.getSystemResourceAsStream(PROXY_CONFIG_FILE);
			if (fileInputStream != null) {
				proxyInfo.clear();
				proxyInfo.load(fileInputStream);
				fileInputStream.close();
			}
		} catch (IOException e) {
			objLogger.error("Error while loading "+PROXY_CONFIG_FILE+" file ", e);
		}
		if (proxyInfo.size() > 0) {
			
			String host = proxyInfo.getProperty("proxyHost", null);
			String port = proxyInfo.getProperty("proxyPort", null);
			String domain = proxyInfo.getProperty("proxyDomain", null);
			if (host == null || port == null) {
				return clientConfig;
			}
			clientConfig = new ClientConfiguration();
			clientConfig.setProtocol(Protocol.HTTPS);
			clientConfig.setProxyHost(host);
			clientConfig.setProxyDomain(domain);
			clientConfig.setProxyWorkstation(proxyInfo.getProperty("proxyWorkstation", "localhost"));

			// An empty port leaves the client default in place; a non-numeric one is printed and
			// likewise left unset.
			if (port.length() > 0) {
				try {
					int portNum = Integer.parseInt(port);

					clientConfig.setProxyPort(portNum);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			
			clientConfig.setProxyUsername(proxyInfo.getProperty("proxyUser", null));
			String password = proxyInfo.getProperty("proxyPassword", null);
			if (password != null && password.length() > 0) {
				try {

					// If decryption throws, the stored text is used as the password unchanged.
					password = Crypto.decrypt(password.getBytes());
					clientConfig.setProxyPassword(password);
				} catch (Exception e) {
					clientConfig.setProxyPassword(password);
				}
			}
		}
		return clientConfig;
	}

	/**
	 * Checks every entry before extracting any of them, so one entry resolving outside the zip's
	 * folder stops the whole archive.
	 */
	private static void uncompressFile(File file) throws IOException {
		try {
			objLogger.debug("Extraction started for file: "+file.getAbsolutePath());
			ZipFile zipFile = new ZipFile(file.getAbsolutePath());
			File destFolder = file.getAbsoluteFile().getParentFile();
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideFolder(new File(destFolder, entryName), destFolder)) {
					objLogger.error("Extraction skipped for file: " + file.getAbsolutePath()
							+ ", entry " + entryName + " refers outside the target folder.");
					return;
				}
			}
			zipFile.extractAll(file.getParent());

			objLogger.debug("Extraction completed for file: "+file.getAbsolutePath());
		} catch (ZipException e) {
			e.printStackTrace();
			// Wrapping the error in an IOException makes the calling thread skip both the
			// extraction log entry and the deletion of the zip.
			throw new IOException(e);
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, then closes both streams, so the caller
	 * must not reuse them.
	 */
	public static void extractFile(final InputStream inStream,
			final OutputStream outStream) throws IOException {
		final byte[] buf = new byte[4096];
		int l;

		while ((l = inStream.read(buf)) >= 0) {
			outStream.write(buf, 0, l);
		}
		inStream.close();
		outStream.close();
	}
	
	/**
	 * Errors are printed and swallowed; the caller notices a failed copy only through the missing
	 * target file.
	 */
	private static void copyFile(String fromFile, String toFile) {
		try {
			FileUtils.copyFile(new File(fromFile), new File(toFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
