/*
 * Runs DataDownloader end to end against a stub S3 server. Before each test it builds a bucket
 * folder holding an index, two lists, a text file and a split zip. It then starts the server on a
 * free loopback port and writes settings into a fresh working directory. Each test launches
 * DataDownloader and checks its output, the files under CommonStorage, the download log and the
 * request lines that a reader thread collects from the server.
 */
package com.telvizo.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataDownloader in S3 mode against stubs.s3.S3StandIn on 127.0.0.1. Both run as child JVMs:
 * DataDownloader reads its settings once per JVM, keeps CommonStorage and its log in the working
 * directory and ends with System.exit on every refusal, so it is run as a user runs it, in a
 * temporary working directory whose config/DownloadSettings.properties points it at the stand-in.
 */
public class DataDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Process standIn;
    /** The stand-in's lines, one per request, e.g. "GET /telvizo-data/lists/index -> 200". */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private File work;
    /**
     * The bytes SplitZipSample.write returns; the first test expects them in
     * CommonStorage/sample/blob.bin after extraction.
     */
    private byte[] payload;

    @Before
    public void startStandIn() throws Exception {
        File bucket = tmp.newFolder("s3", "telvizo-data");
        // The index gives a count of 2, then names the two list files by number.
        write(new File(bucket, "lists/index"), "indexCount=2\n1=lists/priority1.properties\n2=lists/priority2.properties\n");
        write(new File(bucket, "lists/priority1.properties"), "/sample/readme.txt=files/readme.txt\n");
        // The parts set.z01 and set.z02 are not listed: DataDownloader fetches them itself.
        write(new File(bucket, "lists/priority2.properties"), "DO_UN_COMPRESS_2@/sample/set.zip=files/set.zip\n");
        write(new File(bucket, "files/readme.txt"), "hello\n");
        payload = SplitZipSample.write(new File(bucket, "files"), "set");

        // Binding port 0 on loopback lets the system choose a free port; the socket is closed
        // again so the child server can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        standIn = java("stubs.s3.S3StandIn", String.valueOf(port), bucket.getParent()).redirectErrorStream(true).start();
        // The latch opens on the server's startup line, so setup waits for it instead of sleeping
        // a fixed time; every other line is recorded as a request.
        CountDownLatch started = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) {
                    if (line.startsWith("S3 stand-in on")) {
                        started.countDown();
                    } else {
                        requests.add(line);
                    }
                }
            } catch (IOException e) {
                // the stand-in was stopped
            }
        });
        // Daemon, so a reader blocked on output that never closes cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        assertTrue("stand-in started", started.await(30, TimeUnit.SECONDS));

        work = tmp.newFolder("work");
        // An empty dataImportLocation together with bucketName and endpoint is the S3 setup; the
        // third test overwrites this file to read from a folder instead.
        write(new File(work, "config/DownloadSettings.properties"),
                "dataImportLocation=\nbucketName=telvizo-data\nendpoint=http://127.0.0.1:" + port + "\n");
    }

    @After
    public void stopStandIn() throws InterruptedException {
        if (standIn != null) {
            standIn.destroy();
            // Waits up to 10 seconds so the server has ended before the temporary folder is
            // removed.
            standIn.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test(timeout = 180_000)
    public void downloadsAndExtractsFromS3ThenSecondRunFetchesNothing() throws Exception {
        String out = runDataDownloader();
        assertTrue(out, out.contains("Extraction completed for file:"));
        File storage = new File(work, "CommonStorage");
        assertEquals("hello\n", new String(Files.readAllBytes(new File(storage, "sample/readme.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(payload, Files.readAllBytes(new File(storage, "sample/blob.bin").toPath()));
        // Only extracted content should remain: neither the part set.z01 nor the archive set.zip
        // may be left in CommonStorage.
        assertFalse(new File(storage, "sample/set.z01").exists() || new File(storage, "sample/set.zip").exists());
        // Request lines arrive through the reader thread, so the test polls for them instead of
        // checking at once.
        awaitRequest("GET /telvizo-data/files/set.zip", 0);

        int firstRun = requests.size();
        out = runDataDownloader();
        assertTrue(out, out.contains("DO_UN_COMPRESS_2@/sample/set.zip file is already extracted."));
        // The second list request shows the second run reached its lists. The short sleep gives
        // later lines time to arrive before the test asserts that no /files/ request was made.
        awaitRequest("GET /telvizo-data/lists/priority2.properties", firstRun);
        Thread.sleep(200);
        for (String line : requests.subList(firstRun, requests.size())) {
            assertFalse(line, line.contains("/files/"));
        }
    }

    @Test(timeout = 180_000)
    public void refusesToRunWhileAnotherRunHoldsTheLock() throws Exception {
        File log = new File(work, "CommonStorage/download.log");
        write(log, "/sample/readme.txt=files/readme.txt\n");
        String out;
        // This JVM holds an exclusive lock on start.lck for the whole child run. The child is
        // expected to refuse, leave the log written beforehand unchanged and send no request.
        try (FileChannel channel = FileChannel.open(new File(work, "CommonStorage/start.lck").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
            out = runDataDownloader();
        }
        assertTrue(out, out.contains("Another download process already running."));
        assertEquals("/sample/readme.txt=files/readme.txt\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // List.equals compares elements, so an empty synchronized list equals the empty list.
        assertEquals(Collections.emptyList(), requests);
    }

    @Test(timeout = 180_000)
    public void listedFileMissingFromTheImportFolderIsNotRecordedAsDownloaded() throws Exception {
        File bucket = new File(tmp.getRoot(), "s3/telvizo-data");
        Files.delete(new File(bucket, "files/readme.txt").toPath());
        // The new settings drop bucketName and endpoint and point dataImportLocation at the bucket
        // folder on disk, from which readme.txt was just deleted.
        write(new File(work, "config/DownloadSettings.properties"), "dataImportLocation=" + bucket.getPath() + "\n");
        runDataDownloader();
        Properties log = load(new File(work, "CommonStorage/download.log"));
        // The missing file must not be logged, while the entry for the zip, which is still
        // present, must be.
        assertFalse(log.containsKey("/sample/readme.txt"));
        assertTrue(log.containsKey("DO_UN_COMPRESS_2@/sample/set.zip"));
    }

    @Test(timeout = 180_000)
    public void emptyIndexKeepsTheDownloadLog() throws Exception {
        // With an empty index nothing is listed, and the log written beforehand must keep its
        // entry.
        write(new File(tmp.getRoot(), "s3/telvizo-data/lists/index"), "");
        write(new File(work, "CommonStorage/download.log"), "/sample/readme.txt=files/readme.txt\n");
        String out = runDataDownloader();
        assertTrue(out, out.contains("No files to download."));
        assertEquals("files/readme.txt", load(new File(work, "CommonStorage/download.log")).getProperty("/sample/readme.txt"));
    }

    /** Runs DataDownloader in the working directory and returns its output; its exit code is 0 either way. */
    private String runDataDownloader() throws Exception {
        Process run = java("com.telvizo.aws.DataDownloader").directory(work).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills its pipe cannot block; error
        // output is merged in.
        String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out, 0, run.exitValue());
        return out;
    }

    private void awaitRequest(String prefix, int from) throws InterruptedException {
        // Polls up to 50 times every 100 ms, about 5 seconds, and scans only the lines from index
        // from onward.
        for (int i = 0; i < 50; i++) {
            // Iterating a synchronized list needs its lock, or the reader thread could add a line
            // during the scan.
            synchronized (requests) {
                for (String line : requests.subList(from, requests.size())) {
                    if (line.startsWith(prefix)) {
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no request " + prefix + " in " + requests);
    }

    /** A java command with this JVM's class path behind the working directory (for config/DownloadSettings.properties). */
    private ProcessBuilder java(String... mainAndArgs) {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add("." + File.pathSeparator + System.getProperty("java.class.path"));
        Collections.addAll(command, mainAndArgs);
        return new ProcessBuilder(command);
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders, so nested paths such as
        // config/DownloadSettings.properties can be written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
