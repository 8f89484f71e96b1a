/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or an
 * empty string when hashing fails.
 */
package com.qihoo.mysdk.report.session;

import java.security.MessageDigest;

public final class Md5Util {


	public static String getMD5(String info) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(ReportUtil.toBytes(info));
			byte[] digest = md5.digest();

			StringBuffer strBuf = new StringBuffer(64);
			for (int i = 0; i < digest.length; i++) {
				int k = digest[i] & 0xff;
				// Single-digit bytes get a leading zero, so 0x0a becomes "0a" rather than "a".
				if (k < 0x10)
					strBuf.append("0");
				strBuf.append(Integer.toHexString(k));
			}
			return strBuf.toString();
		} catch (Throwable e) {
			ReportUtil.logError("MD5Utility", "getMD5 error", e);
		}
		return "";
	}

}
