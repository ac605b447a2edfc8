/*
 * Checks DeflateUtil.compress against the JDK Inflater: a 30000-byte patterned input must inflate
 * back unchanged, the static bytesWritten counter must equal the output length, and null or empty
 * input both give null.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import org.junit.Test;

public class DeflateUtilTest {

	@Test
	public void compressedBytesInflateBackToTheInput() throws Exception {
		byte[] input = new byte[30000];
		// Values run 0 to 250 and repeat every 251 bytes; for example, i = 9 gives 279 % 251 = 28.
		for (int i = 0; i < input.length; i++) input[i] = (byte) (i * 31 % 251);
		byte[] packed = DeflateUtil.compress(input);
		assertEquals(packed.length, DeflateUtil.bytesWritten);

		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!inflater.finished()) out.write(buf, 0, inflater.inflate(buf));
		assertArrayEquals(input, out.toByteArray());
	}

	@Test
	public void nullOrEmptyInputGivesNull() throws Exception {
		assertNull(DeflateUtil.compress(null));
		assertNull(DeflateUtil.compress(new byte[0]));
	}
}
