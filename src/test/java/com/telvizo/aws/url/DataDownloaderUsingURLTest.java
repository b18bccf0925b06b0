/*
 * Runs DataDownloaderUsingURL.startDownload against an embedded HTTP server on the loopback
 * address that serves the temporary "web" folder. Before each test, startServer binds the server
 * and starts recording every request below /files/. Each test then writes its source files and
 * calls settings(), which serves an index, the URL lists and a checksum list, and writes a
 * settings resource onto the class path. It passes the returned arguments to startDownload and
 * checks the storage folder, the logs and the recorded requests. stopServer stops the server and
 * removes that resource.
 */
package com.telvizo.aws.url;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.aws.SplitZipSample;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataDownloaderUsingURL.startDownload (main minus System.exit) against an HTTP server on
 * 127.0.0.1 that serves a temporary folder.
 */
public class DataDownloaderUsingURLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File web;
    private File store;
    private File settings;
    private HttpServer server;
    /** Paths below /files/ asked for, in order. */
    private final List<String> fileRequests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws IOException {
        web = tmp.newFolder("web");
        store = tmp.newFolder("store");
        // Port 0 lets the system pick a free port, which settings() reads back through getAddress;
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /files/ requests are recorded, so fetches of the index, lists and checksums
            // never count towards the request totals the tests assert.
            if (path.startsWith("/files/")) {
                fileRequests.add(path);
            }
            // The request path begins with "/", and File(parent, child) puts it below web, so
            // /files/readme.txt maps to web/files/readme.txt.
            File file = new File(web, path);
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // settings stays null if a test never called settings(); otherwise the resource is deleted
        // so it does not pile up in the class output folder.
        if (settings != null) {
            settings.delete();
        }
    }

    /** The class writes DataDownloader_<time>.log into the working directory when it loads. */
    @AfterClass
    public static void removeLogFile() {
        // loggerFile is a static field of the downloader, so the log is removed once after all
        // tests, and only if a name was set.
        if (DataDownloaderUsingURL.loggerFile != null) {
            new File(DataDownloaderUsingURL.loggerFile).delete();
        }
    }

    @Test
    public void downloadsAndExtractsThenSecondRunFetchesNothing() throws Exception {
        File files = new File(web, "files");
        write(new File(files, "readme.txt"), "hello\n");
        // Writes set.z01, set.z02 and set.zip into files and returns the bytes that extraction
        // should rebuild as blob.bin.
        byte[] payload = SplitZipSample.write(files, "set");
        // Checksums are keyed by bare file name, and blob.bin is the extracted file rather than
        // any downloaded part; the second list puts the DO_UN_COMPRESS_2@ prefix on the .zip
        // entry.
        String[] args = settings("readme.txt=" + crc32("hello\n") + "\nblob.bin=" + crc32(payload),
                "/sample/readme.txt=URL/files/readme.txt",
                "/sample/set.z01=URL/files/set.z01\n/sample/set.z02=URL/files/set.z02\n"
                        + "DO_UN_COMPRESS_2@/sample/set.zip=URL/files/set.zip");

        assertTrue(DataDownloaderUsingURL.startDownload(args));
        assertEquals("hello\n", read(new File(store, "sample/readme.txt")));
        assertArrayEquals(payload, Files.readAllBytes(new File(store, "sample/blob.bin").toPath()));
        for (String part : new String[] { "set.z01", "set.z02", "set.zip" }) {
            assertFalse(part + " is deleted after extraction", new File(store, "sample/" + part).exists());
        }
        // Four fetches: readme.txt plus the three parts.
        assertEquals(4, fileRequests.size());
        assertTrue(read(new File(store, "extraction.log")).contains("DO_UN_COMPRESS_2@/sample/set.zip="));

        // The second run uses the same arguments and storage folder, and the test expects nothing
        // more to be fetched.
        fileRequests.clear();
        assertTrue(DataDownloaderUsingURL.startDownload(args));
        assertEquals(Collections.emptyList(), fileRequests);
    }

    @Test
    public void checksumMismatchFailsTheRunAndLeavesTheFileToTheNextRun() throws Exception {
        write(new File(web, "files/readme.txt"), "hello\n");
        // Adding 1 to the real CRC guarantees a mismatch.
        String[] args = settings("readme.txt=" + (crc32("hello\n") + 1), "/sample/readme.txt=URL/files/readme.txt");

        assertFalse(DataDownloaderUsingURL.startDownload(args));
        // Two requests: the first fetch and one retry, both of which fail the checksum.
        assertEquals("fetched, then retried once", 2, fileRequests.size());
        // The entry is expected to be missing from download.log, so a later run would fetch it
        // again.
        assertFalse(read(new File(store, "download.log")).contains("/sample/readme.txt"));
    }

    @Test
    public void extractedFileWithWrongChecksumFailsTheRun() throws Exception {
        File files = new File(web, "files");
        files.mkdirs();
        byte[] payload = SplitZipSample.write(files, "set");
        // The parts download normally, but the checksum of the extracted blob.bin is off by one.
        String[] args = settings("blob.bin=" + (crc32(payload) + 1), "/sample/set.z01=URL/files/set.z01\n"
                + "/sample/set.z02=URL/files/set.z02\nDO_UN_COMPRESS_2@/sample/set.zip=URL/files/set.zip");

        assertFalse(DataDownloaderUsingURL.startDownload(args));
        assertFalse(read(new File(store, "extraction.log")).contains("DO_UN_COMPRESS_2@/sample/set.zip="));
    }

    /**
     * The timeout fails the test rather than letting it block if the run never returns.
     */
    @Test(timeout = 60_000)
    public void twoFilesFromOneAddressAreBothDownloaded() throws Exception {
        write(new File(web, "files/readme.txt"), "hello\n");
        // Two targets share one source URL and both are expected to be written.
        String[] args = settings("", "/sample/a.txt=URL/files/readme.txt\n/sample/b.txt=URL/files/readme.txt");

        assertTrue(DataDownloaderUsingURL.startDownload(args));
        assertEquals("hello\n", read(new File(store, "sample/a.txt")));
        assertEquals("hello\n", read(new File(store, "sample/b.txt")));
    }

    @Test
    public void entryOutsideTheStorageFolderIsSkipped() throws Exception {
        write(new File(web, "files/readme.txt"), "hello\n");
        // The target "/../outside.txt" would land in the parent of the storage folder; the run
        // still succeeds, but nothing is fetched or written there.
        String[] args = settings("", "/../outside.txt=URL/files/readme.txt");

        assertTrue(DataDownloaderUsingURL.startDownload(args));
        assertFalse(new File(store.getParentFile(), "outside.txt").exists());
        assertEquals(Collections.emptyList(), fileRequests);
    }

    /**
     * Serves an index naming one list per argument (URL/ there stands for the server) and the
     * checksum list, and writes the settings resource; returns the arguments for startDownload:
     * the storage folder and that resource, which startDownload loads from the system class path.
     */
    private String[] settings(String checksums, String... lists) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Only the first index line is filled in here; each loop pass adds one "i=URL" line. For
        // two lists the index gets "1=base/urllists/priority1.properties" and
        // "2=base/urllists/priority2.properties".
        StringBuilder index = new StringBuilder("indexCount=" + lists.length + "\nchecksum=" + base
                + "urllists/checksum.properties\ndiskSpaceRequired=1\n");
        for (int i = 1; i <= lists.length; i++) {
            write(new File(web, "urllists/priority" + i + ".properties"), lists[i - 1].replace("URL/", base) + "\n");
            index.append(i).append('=').append(base).append("urllists/priority").append(i).append(".properties\n");
        }
        write(new File(web, "urllists/index"), index.toString());
        write(new File(web, "urllists/checksum.properties"), checksums + "\n");
        // The folder holding the compiled test classes is on the class path, so a properties file
        // written there can be loaded by name alone.
        File classes = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        // nanoTime keeps each call's resource name distinct.
        settings = new File(classes, "DataDownloaderUsingURLTest-" + System.nanoTime() + ".properties");
        // The tests read download.log and extraction.log from the storage folder, and every call
        // to settings() gets a fresh temp folder.
        write(settings, "index=" + base + "urllists/index\ndownloadLogfile=/download.log\n"
                + "extractionLogfile=/extraction.log\nskipInternetCheck=true\ntempDir="
                + tmp.newFolder("temp").getPath() + "\n");
        // Only the resource's name is returned, not its path, since it is loaded from the class
        // path.
        return new String[] { store.getPath(), settings.getName() };
    }

    private static long crc32(String text) {
        // UTF-8 matches the encoding write() uses, so the checksum covers exactly the bytes the
        // server sends.
        return crc32(text.getBytes(StandardCharsets.UTF_8));
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // getValue returns the unsigned 32-bit CRC as a non-negative long, so adding 1 never gives
        // a negative value.
        return crc.getValue();
    }

    private static void write(File file, String text) throws IOException {
        // Parent folders such as urllists/ or files/ are created on demand.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
