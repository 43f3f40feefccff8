/*
 * Static helpers that compute MD5 hex digests of a string, a whole file or a byte range of a file,
 * plus a character XOR transform. Each digest is written as 32 lowercase hex characters. On
 * failure string2MD5 returns an empty string and the file methods return null.
 */
package app.util.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

	public static void main(String[] args) {
	}

	/**
	 * 把数据进行异或加解密
	 */
	public static String convertMD5(String val) {

		char[] chars = val.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed with 't' (0x74), so applying it twice restores the input: 'a'
			// 0x61 becomes 0x15, and 0x15 becomes 0x61 again.
			chars[i] = (char) (chars[i] ^ 't');
		}
		return new String(chars);

	}

	public static String string2MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		// getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		byte[] byteArray = inStr.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// The mask turns the signed byte into 0..255; values under 16 get a leading zero so
			// each byte gives two characters, e.g. 0x0A gives "0a".
			int val = md5Bytes[i] & 0xff;

			if (val < 16) {
				hexValue.append("0");

			}

			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 获取文件的MD5值
	 * 
	 * @param pFile
	 *            文件
	 */
	public static String getFileMD5(File pFile) {

		String value = null;
		// A directory or missing path returns null, and so does a read or algorithm error.
		if (pFile.isFile()) {
			// 以下为获取文件md5
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(pFile);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return value;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
			// Signum 1 treats the digest as a positive number; toString(16) drops leading zeros,
			// so the loop pads to 32, e.g. a digest starting with 0x00 gives 30 characters and
			// gets two zeros.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			value = bigInt.toString(16);
			StringBuilder MD5code = new StringBuilder(value);
			while (MD5code.length() < 32) {
				MD5code.insert(0, "0");
			}

			return MD5code.toString();
		}
		return value;

	}

	/**
	 * 
	 * @param file
	 *            文件
	 * @param skipSize
	 *            文件开始位置
	 * @param readSize
	 *            读取的字节大小
	 * @return MD5码
	 */
	public static String getPartFileMd5(File file, long skipSize, int readSize) {
		RandomAccessFile raf = null;
		MessageDigest md5;
		byte md5Buffer[];
		// noReadSize counts the bytes still wanted; each read asks for at most the smaller of 64
		// KiB and that remainder.
		int noReadSize = readSize;
		try {
			md5 = MessageDigest.getInstance("MD5");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			raf = new RandomAccessFile(file, "r");
			int bufferLength = 1024 * 64;
			byte[] buffer = new byte[bufferLength];

			int length = 0;
			raf.seek(skipSize);

			// E.g. readSize 100,000: the first read asks for 65,536 bytes, leaving 34,464, so the
			// next read is capped at 34,464.
			if (noReadSize < bufferLength) {
				bufferLength = noReadSize;
			}
			while (true) {

				// End of file and a used-up remainder both reach the digest step, so a range
				// running past the end digests only the bytes that exist. A readSize of 0 asks for
				// 0 bytes and yields the digest of empty input.
				if ((length = raf.read(buffer, 0, bufferLength)) != -1) {

					md5.update(buffer, 0, length);

					noReadSize -= length;
					if (noReadSize > 0) {
						if (noReadSize < bufferLength) {
							bufferLength = noReadSize;
						}
						continue;
					}
					// 否则退出循环读取
				}
				md5Buffer = md5.digest();
				StringBuffer hexValue = new StringBuffer();
				for (int i = 0; i < md5Buffer.length; i++) {
					int val = md5Buffer[i] & 0xff;
					if (val < 16) {
						hexValue.append("0");
					}
					hexValue.append(Integer.toHexString(val));
				}
				return hexValue.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The file is closed on every path, and errors from closing are ignored.
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
				}
			}
		}

	}
}
