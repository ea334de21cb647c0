/*
 * Copies a stream to its end through a 2048-byte buffer and returns the byte count; neither stream
 * is closed.
 */
package com.dorralio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
	public static int copy( InputStream in, OutputStream out ) throws IOException {
		byte[] buffer = new byte[2048];
		int totalSize = 0;
		while( true ) {
			int size = in.read( buffer );
			if( -1==size ) break;
			out.write( buffer, 0, size );
			totalSize += size;
		}
		return totalSize;
	}
}
