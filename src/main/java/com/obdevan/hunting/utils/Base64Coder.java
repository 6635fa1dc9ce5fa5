package com.obdevan.hunting.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for the Basic authorization header of the update requests.
 */
public class Base64Coder {

	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
