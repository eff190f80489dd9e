/*
 * Static helpers for files and directory trees: read a whole file by memory-mapping it and
 * decoding it with the platform default charset; total the sizes of several paths without counting
 * nested paths twice; copy files or trees through buffered streams or FileChannel; move by copying
 * then deleting; delete trees depth-first. The public copy and move methods delegate to the two
 * protected copy routines with an 8 KiB buffer.
 */
package io.selberex.yew.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 文件工具类
 * 
 *
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Fallback buffer size of 4096 bytes, used by the protected copy routines when given a size of
	 * zero or less.
	 */
	private static final int SIZE = 1024 * 4;
	private static final int SIZE_MASS = 1024 * 8;

	/**
	 * file 的路径是否包含 parent 的路径
	 * 
	 * @param parent 上级路径
	 * @param file 待检查路径
	 * @return 是否在该路径下
	 */
	public static boolean isInParentPathWay(File parent, File file) {
		if (parent == null || file == null) {
			return false;
		}
		// Path.startsWith compares whole name elements, not characters, so /a/bc is not inside
		// /a/b, while a path does count as inside itself.
		return file.getAbsoluteFile().toPath().startsWith(parent.getAbsoluteFile().toPath());
	}

	/**
	 * 读取文件
	 *
	 * @param filename 文件路径
	 * @return 文件内容
	 */
	public static CharSequence readFile(String filename) throws IOException {
		return readFile(filename, FileChannel.MapMode.READ_ONLY);
	}

	/**
	 * 读取文件
	 *
	 * @param filename 文件路径
	 * @param mode     读取模式
	 * @return 文件内容
	 */
	public static CharSequence readFile(String filename, FileChannel.MapMode mode) throws IOException {
		try (FileInputStream fin = new FileInputStream(filename)) {
			FileChannel ch = fin.getChannel();

			long size = ch.size();
			// The whole file is mapped from offset 0 to its size at this moment.
			MappedByteBuffer buf = ch.map(mode, 0, size);
			Charset charset = Charset.defaultCharset();
			return charset.decode(buf);
		}
	}

	/**
	 * 获取文件长度
	 * 
	 * @param srcFilepaths 多个文件
	 * @return 文件总长度
	 */
	public static long length(String... srcFilepaths) {
		// 移除同一个路径下
		long total = 0L;
		// Keeps only the outermost paths. Inputs /d/x then /d leave just /d, and /d then /d/x also
		// leave just /d, so files under /d are counted once. A repeated path replaces its equal
		// twin.
		Set<File> filepathset = new HashSet<>();
		for (String srcFilepath : srcFilepaths) {
			File inputFilepath = new File(srcFilepath);

			boolean inOtherDir = false;
			for (Iterator<File> it = filepathset.iterator(); it.hasNext();) {
				File filepath = it.next();
				// 移除已位于当前路径下的路径
				if (isInParentPathWay(inputFilepath, filepath)) {
					// Removal goes through the iterator, since removing from the set directly
					// inside this loop would throw ConcurrentModificationException.
					it.remove();
				}
			}
			for (Iterator<File> it = filepathset.iterator(); it.hasNext();) {
				File filepath = it.next();
				// 当前路径已包含在其他路径下
				if (isInParentPathWay(filepath, inputFilepath)) {
					inOtherDir = true;
					break;
				}
			}
			if (!inOtherDir) {
				filepathset.add(inputFilepath);
			}
		}
		// 开始计算
		for (File inputFilepath : filepathset) {
			total += length(inputFilepath);
		}
		return total;
	}

	/**
	 * 拷贝目录
	 * 
	 * @param oldDirFile 旧目录
	 * @param newDirFile 新目录
	 * @throws IOException 异常
	 */
	public static void copyDir(File oldDirFile, File newDirFile) throws IOException {
		// A source that is not an existing directory is ignored, so a plain file passed here is
		// not copied.
		if (!oldDirFile.isDirectory()) {
			return;
		}

		if (!newDirFile.exists()) {
			newDirFile.mkdirs();
		}

		File[] oldFileArray = oldDirFile.listFiles();

		// A null listing (I/O error) or an empty directory ends the copy after the target
		// directory has been created.
		if (oldFileArray == null || oldFileArray.length == 0) {
			return;
		}

		for (File oldFile : oldFileArray) {
			File newFile = new File(newDirFile, oldFile.getName());
			if (oldFile.isDirectory()) {
				// 递归复制目录
				if (!newFile.exists()) {
					newFile.mkdirs();
				}
				copyDir(oldFile, newFile);
			}
			else {
				copyFile(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param oldFilepath 旧文件
	 * @param newFilepath 新文件
	 * @throws IOException 异常
	 */
	public static void copyFile(String oldFilepath, String newFilepath) throws IOException {
		copyFile(oldFilepath, newFilepath, SIZE_MASS);
	}

	/**
	 * 拷贝目录
	 * 
	 * @param oldDirFile 旧目录
	 * @param newDirFile 新目录
	 * @throws IOException 异常
	 */
	public static void copyDirUseChannel(File oldDirFile, File newDirFile) throws IOException {
		if (!oldDirFile.isDirectory()) {
			return;
		}

		if (!newDirFile.exists()) {
			newDirFile.mkdirs();
		}

		File[] oldFileArray = oldDirFile.listFiles();

		if (oldFileArray == null || oldFileArray.length == 0) {
			return;
		}

		for (File oldFile : oldFileArray) {
			File newFile = new File(newDirFile, oldFile.getName());
			if (oldFile.isDirectory()) {
				// 递归复制目录
				if (!newFile.exists()) {
					newFile.mkdirs();
				}
				copyDirUseChannel(oldFile, newFile);
			}
			else {
				copyFileUseChannel(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param oldFilepath 旧文件
	 * @param newFilepath 新文件
	 * @throws IOException 异常
	 */
	public static void copyFileUseChannel(String oldFilepath, String newFilepath) throws IOException {
		channelCopyFile(oldFilepath, newFilepath, SIZE_MASS);
	}

	/**
	 * 移动文件
	 * 
	 * @param oldFilepath 旧文件
	 * @param newFilepath 新文件
	 * @return 是否成功
	 * @throws IOException 异常
	 */
	public static boolean moveFile(String oldFilepath, String newFilepath) throws IOException {
		// The source is deleted only if the copy threw nothing. The result is false when that
		// delete fails.
		copyFile(oldFilepath, newFilepath, SIZE_MASS);
		File oldFile = new File(oldFilepath);
		if (oldFile.exists()) {
			return oldFile.delete();
		}
		return false;
	}

	/**
	 * 移动文件
	 * 
	 * @param oldFilepath 旧文件
	 * @param newFilepath 新文件
	 * @return 是否成功
	 * @throws IOException 异常
	 */
	public static boolean moveFileUseChannel(String oldFilepath, String newFilepath) throws IOException {
		channelCopyFile(oldFilepath, newFilepath, SIZE_MASS);
		File oldFile = new File(oldFilepath);
		if (oldFile.exists()) {
			return oldFile.delete();
		}
		return false;
	}

	/**
	 * A directory adds only its contents, and one whose listing is null adds 0.
	 */
	private static long length(File inputFilepath) {
		long total = 0L;
		if (inputFilepath.isDirectory()) {
			File[] inputFiles = inputFilepath.listFiles();
			if (inputFiles != null) {
				for (File inputFile : inputFiles) {
					total += length(inputFile);
				}
			}
		}
		else {
			total += inputFilepath.length();
		}
		return total;
	}

	/**
	 * Each read may fill only part of the array, so exactly c bytes are written.
	 */
	protected static void copyFile(String oldFilepath, String newFilepath, int size) throws IOException {
		if (size <= 0) {
			size = SIZE;
		}
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldFilepath))) {
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFilepath))) {
				int c;
				byte[] bytes = new byte[size];
				while ((c = bis.read(bytes)) != -1) {
					bos.write(bytes, 0, c);
				}
			}
		}
	}

	protected static void channelCopyFile(String oldFilepath, String newFilepath, int size) throws IOException {
		if (size <= 0) {
			size = SIZE;
		}
		try (FileInputStream fis = new FileInputStream(oldFilepath)) {
			try (FileOutputStream fos = new FileOutputStream(newFilepath)) {
				FileChannel in = fis.getChannel();
				FileChannel out = fos.getChannel();
				ByteBuffer buffer = ByteBuffer.allocate(size);
				while (in.read(buffer) != -1) {
					// flip limits the buffer to the bytes just read for writing, and clear readies
					// it for the next read.
					buffer.flip();
					out.write(buffer);
					buffer.clear();
				}
			}
		}
	}

	/**
	 * 递归删除文件或者文件夹
	 * 
	 * @param file 文件或文件夹
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		// Children go first because File.delete fails on a non-empty directory. Their results are
		// ignored, so this reports only whether this entry itself was removed.
		return file.delete();
	}

}
