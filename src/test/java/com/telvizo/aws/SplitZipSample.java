package com.telvizo.aws;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

/** Sample data for the download tests: blob.bin in a zip split into NAME.z01, NAME.z02 and NAME.zip. */
public final class SplitZipSample {

    private SplitZipSample() {
    }

    /** Writes the three parts into folder and returns the bytes of blob.bin. */
    public static byte[] write(File folder, String name) throws Exception {
        // 150,000 random bytes over 65,536-byte parts need three parts: 150,000 / 65,536 is about
        // 2.3.
        byte[] payload = new byte[150_000]; // random bytes do not shrink, so 64 KB parts give three
        // A fixed seed gives the same payload, and so the same CRC32 values, on every run.
        new Random(13).nextBytes(payload);
        File blob = new File(folder, "blob.bin");
        Files.write(blob.toPath(), payload);
        ArrayList<File> entries = new ArrayList<>();
        entries.add(blob);
        new ZipFile(new File(folder, name + ".zip")).createZipFile(entries, new ZipParameters(), true, 65536);
        // Only the parts stay in folder, so blob.bin must come from extraction.
        assertTrue(blob.delete());
        // This fails here if the payload or the split size ever yields other than three parts.
        assertTrue(new File(folder, name + ".z02").isFile() && !new File(folder, name + ".z03").exists());
        return payload;
    }
}
