/*
 * Small static helpers for signing, timestamps, date text and looking up an installed package.
 */
package com.ixderen.gamesdk.unit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	/**
	 * md5 of the UTF-8 bytes, 32 lower-case hex digits
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// A negative byte prints as its unsigned value, for example -1 as ff, so every
				// byte gives exactly two digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * seconds since 1970
	 */
	public static String getUnixTimespan() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String formatDate(Date date, String pattern) {
		// A new formatter is created on each call and uses the default time zone and locale.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * the installed package, null when it is not installed
	 */
	public static PackageInfo isAvilible(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
