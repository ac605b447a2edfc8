/*
 * Compresses a byte array with java.util.zip.Deflater default settings and records the compressed
 * size of the most recent call in a static counter.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class DeflateUtil {

	public static int bytesWritten = 0;

	public static byte[] compress(byte[] data) throws IOException {

		byte[] output = null;

		// Null or empty input skips compression entirely and returns null, leaving bytesWritten at
		// its previous value.
		if (data != null && data.length > 0) {

			Deflater deflater = new Deflater();
			deflater.setInput(data);
			deflater.finish();

			byte[] buffer = new byte[8192];
			bytesWritten = 0;
			ByteArrayOutputStream baos = null;

			try {
				baos = new ByteArrayOutputStream();

				while (!deflater.finished()) {
					int bytesCompressed = deflater.deflate(buffer);
					// bytesWritten is reset at the start of each call, so it ends equal to the
					// length of the returned array.
					bytesWritten += bytesCompressed;
					baos.write(buffer, 0, bytesCompressed);
				}

				deflater.end();

			} finally {
				if (baos != null) {
					baos.close();
				}
			}

			output = baos.toByteArray();
		}

		return output;
	}
}
