/*
 * Scrambles the start of a file in place by XOR-ing each of its first bytes with that byte's
 * index, using a memory-mapped region. XOR with the same index undoes itself, so running encrypt
 * twice on a file restores it.
 */
package com.coder.kzxt.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class VideoAesUtil {
	public static final int REVERSE_LENGTH = 50; // 处理的文件头字节数
	
	/**
	 * 将文件前50字节逐个与其下标异或
	 * 
	 * @param strFile 文件路径
	 * @return 处理成功返回true
	 */
	public static boolean encrypt(String strFile) {
		try {
			File f = new File(strFile);
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			long totalLen = raf.length();
			// A file shorter than 50 bytes has only its actual length mapped; an empty file maps
			// zero bytes and is left unchanged.
			int len = (totalLen < REVERSE_LENGTH) ? (int) totalLen : REVERSE_LENGTH;
			FileChannel channel = raf.getChannel();
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, len);
			for (int i = 0; i < len; i++) {
				// Byte 0 never changes, because XOR with 0 has no effect; byte 3 with value 0x10
				// becomes 0x13.
				byte tmp = (byte) (buffer.get(i) ^ i);
				buffer.put(i, tmp);
			}
			buffer.force();
			buffer.clear();
			channel.close();
			raf.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}
