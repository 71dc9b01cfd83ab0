package com.lidroid.xutils.util;

import java.io.Closeable;

/**
 * Replacement for the xUtils class (not served): closes without throwing.
 */
public class IOUtils {
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
