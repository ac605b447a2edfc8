/*
 * Builds small zip archives in a temporary folder and checks ZipUtils.unzip. Entries must land
 * under the target folder with their sub-paths, existing files must be overwritten, and parent
 * folders must be created even without directory entries. The archive's file handle must be
 * released, and entries whose names climb out with '..' must not be written.
 */
package com.dalnovex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Arguments alternate entry name and text, so the count must be even; a null text gives an
	 * empty entry, used for directory names ending in '/'.
	 */
	private File zip(String... namesAndTexts) throws Exception {
		File f = tmp.newFile("in.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				if (namesAndTexts[i + 1] != null) out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void unzipsIntoTheFolderReplacingFiles() throws Exception {
		File in = zip("a.txt", "alpha", "sub/", null, "sub/b.txt", "beta");
		File out = new File(tmp.getRoot(), "out");
		out.mkdirs();
		// Longer than the new text: if unzip did not truncate, leftover characters would follow
		// "alpha".
		Files.write(new File(out, "a.txt").toPath(), "old and longer".getBytes(StandardCharsets.UTF_8));

		ZipUtils.unzip(in.getPath(), out.getPath());

		assertEquals("alpha", read(new File(out, "a.txt")));
		assertEquals("beta", read(new File(out, "sub/b.txt")));
	}

	@Test
	public void filesInUnlistedFoldersAreUnzippedAndTheArchiveClosed() throws Exception {
		File in = zip("deep/er/c.txt", "gamma");
		File out = new File(tmp.getRoot(), "out");

		ZipUtils.unzip(in.getPath(), out.getPath());

		assertEquals("gamma", read(new File(out, "deep/er/c.txt")));
		assertEquals(0, openHandles(in));
	}

	/** How many handles the process holds open on the file (Linux). */
	private static long openHandles(File f) throws Exception {
		// Canonical form, because the /proc/self/fd links resolve to real paths and a raw
		// temporary path could differ through symlinks.
		Path target = f.getCanonicalFile().toPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void entriesLeadingOutsideAreSkipped() throws Exception {
		File in = zip("../evil.txt", "x", "../out2/evil.txt", "y", "ok.txt", "fine");
		File out = new File(tmp.getRoot(), "out");

		ZipUtils.unzip(in.getPath(), out.getPath());

		assertEquals("fine", read(new File(out, "ok.txt")));
		// These are where "../evil.txt" and "../out2/evil.txt" would land; "out2" begins with
		// "out", so a plain string-prefix check against the target would not catch it.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(new File(tmp.getRoot(), "out2/evil.txt").exists());
	}
}
