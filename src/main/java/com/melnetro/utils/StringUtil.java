/*
 * Reads a whole stream into a string in the given encoding and closes the stream whether or not
 * reading fails.
 */
package com.melnetro.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StringUtil {
	public static String read(InputStream in,String enc) throws IOException{
		try {
			return IOUtils.toString(in, enc);
		}
		finally {
			IOUtils.closeQuietly(in);
		}
	}
}
