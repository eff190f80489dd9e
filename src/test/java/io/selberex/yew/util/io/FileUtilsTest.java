/*
 * Exercises FileUtils on files created under a JUnit temporary folder: reading text, summing
 * lengths over files and folder trees, copying a tree two ways, moving files two ways, and
 * recursive deletion. write and read both use the platform default charset, so the expected
 * strings compare exactly.
 */
package io.selberex.yew.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@TempDir
	Path dir;

	private Path write(String name, String text) throws IOException {
		Path file = dir.resolve(name);
		// Needed for nested names such as tree/sub/b.txt; it does nothing when the folders already
		// exist.
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(Charset.defaultCharset()));
		return file;
	}

	private String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), Charset.defaultCharset());
	}

	@Test
	void readFileReturnsText() throws IOException {
		Path file = write("a.txt", "hello\nworld\n");
		assertEquals("hello\nworld\n", FileUtils.readFile(file.toString()).toString());
	}

	@Test
	void lengthSumsPathsAndCountsNestedPathOnce() throws IOException {
		Path a = write("tree/a.txt", "12345");
		write("tree/sub/b.txt", "123");
		Path c = write("c.txt", "12");
		String tree = dir.resolve("tree").toString();
		// Lengths 5 and 2 give 7.
		assertEquals(7, FileUtils.length(a.toString(), c.toString()));
		// tree holds 5 + 3 bytes, plus c's 2 gives 10; a lies inside tree and must count once, or
		// the sum would be 15.
		assertEquals(10, FileUtils.length(a.toString(), tree, c.toString()));
		write("tree2/d.txt", "1");
		// tree2 shares tree as a name prefix but is not nested in it, so it still counts: 8 + 1 =
		// 9.
		assertEquals(9, FileUtils.length(tree, tree + "2"));
	}

	@Test
	void copyDirCopiesNestedTree() throws IOException {
		write("src/a.txt", "A");
		write("src/sub/b.txt", "B");
		File src = dir.resolve("src").toFile();
		// Neither target nor their common copy parent exists beforehand, and each method writes to
		// its own target so both results are checked separately.
		FileUtils.copyDir(src, dir.resolve("copy/stream").toFile());
		FileUtils.copyDirUseChannel(src, dir.resolve("copy/channel").toFile());
		for (String copy : new String[] { "copy/stream", "copy/channel" }) {
			assertEquals("A", read(dir.resolve(copy).resolve("a.txt")));
			assertEquals("B", read(dir.resolve(copy).resolve("sub/b.txt")));
		}
	}

	@Test
	void moveFileMovesContent() throws IOException {
		Path old1 = write("old1.txt", "one");
		Path old2 = write("old2.txt", "two");
		Path new1 = dir.resolve("new1.txt");
		Path new2 = dir.resolve("new2.txt");
		assertTrue(FileUtils.moveFile(old1.toString(), new1.toString()));
		assertTrue(FileUtils.moveFileUseChannel(old2.toString(), new2.toString()));
		assertEquals("one", read(new1));
		assertEquals("two", read(new2));
		assertFalse(Files.exists(old1));
		assertFalse(Files.exists(old2));
	}

	@Test
	void deleteFileRemovesNestedFolder() throws IOException {
		write("del/sub/a.txt", "A");
		File del = dir.resolve("del").toFile();
		assertTrue(FileUtils.deleteFile(del));
		assertFalse(del.exists());
		// Deleting a folder that is already gone reports false.
		assertFalse(FileUtils.deleteFile(del));
	}
}
