/*
 * Round-trips a Packet through the standard scheme over TBinaryProtocol and through the tuple
 * scheme over TTupleProtocol, each on an in-memory transport. It also feeds the standard scheme
 * hand-written field streams, to check that a read missing length throws and that unknown or
 * wrongly typed fields are passed over.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

// Packet through the field-tagged and the tuple scheme
public class PacketSchemeTest {

	/**
	 * A constructor reference to TBinaryProtocol(TTransport), so the write and the read each get
	 * their own protocol on the same buffer.
	 */
	private final ProtocolFactory binary = TBinaryProtocol::new;

	/**
	 * Fills every field that assertSamePacket compares except optionalField10, which each test
	 * sets or leaves unset itself.
	 */
	private static Packet filled() {
		Packet p = new Packet();
		p.stringField1 = "a";
		p.stringField2 = "b";
		p.stringField3 = "c";
		p.serialNum = 7;
		p.tsSecs = 1700000000;
		p.length = 3;
		p.binaryField7 = ByteBuffer.wrap(new byte[] {1, 2, 3});
		p.stringField8 = "h";
		p.stringField9 = "i";
		return p;
	}

	private static void assertSamePacket(Packet in, Packet out) {
		assertEquals(in.stringField1, out.stringField1);
		assertEquals(in.stringField2, out.stringField2);
		assertEquals(in.stringField3, out.stringField3);
		assertEquals(in.serialNum, out.serialNum);
		assertEquals(in.tsSecs, out.tsSecs);
		assertEquals(in.length, out.length);
		// Copies the decoded bytes out instead of comparing ByteBuffers; this moves
		// out.binaryField7's position, so it can be read only once here.
		byte[] bytes = new byte[out.binaryField7.remaining()];
		out.binaryField7.get(bytes);
		assertArrayEquals(new byte[] {1, 2, 3}, bytes);
		assertEquals(in.stringField8, out.stringField8);
		assertEquals(in.stringField9, out.stringField9);
		assertEquals(in.isSetOptionalField10(), out.isSetOptionalField10());
		assertEquals(in.optionalField10, out.optionalField10);
	}

	@Test
	public void standardSchemeRoundTrip() throws Exception {
		Packet in = filled();
		in.optionalField10 = 42;
		in.setOptionalField10IsSet(true);
		// The read takes its bytes from the same TMemoryBuffer the write just filled.
		TMemoryBuffer t = new TMemoryBuffer(256);
		Scheme scheme = new PacketStandardSchemeFactory().getScheme();
		scheme.write(binary.createProtocol(t), in);

		Packet out = new Packet();
		scheme.read(binary.createProtocol(t), out);
		assertTrue(out.isSetSerialNum() && out.isSetTsSecs() && out.isSetLength());
		assertSamePacket(in, out);
	}

	@Test
	public void tupleSchemeRoundTrip() throws Exception {
		Packet in = filled();
		TMemoryBuffer buf = new TMemoryBuffer(256);
		Scheme scheme = new PacketTupleSchemeFactory().getScheme();
		// The tuple write gets a packet whose optionalField10 was never set, so the read side must
		// leave it unset too.
		scheme.write(new TTupleProtocol(buf), in);

		Packet out = new Packet();
		scheme.read(new TTupleProtocol(buf), out);
		assertFalse(out.isSetOptionalField10());
		assertSamePacket(in, out);
	}

	@Test
	public void missingRequiredFieldFailsTheRead() throws Exception {
		TMemoryBuffer buf = new TMemoryBuffer(64);
		TProtocol prot = new TBinaryProtocol(buf);
		// Only the serial and timestamp fields are written before the stop marker, so the read
		// must throw because length is absent.
		prot.writeStructBegin(Packet.STRUCT_DESC);
		prot.writeFieldBegin(Packet.SERIAL_NUM_FIELD_DESC);
		prot.writeI32(1);
		prot.writeFieldEnd();
		prot.writeFieldBegin(Packet.TS_SECS_FIELD_DESC);
		prot.writeI32(2);
		prot.writeFieldEnd();
		prot.writeFieldStop();
		prot.writeStructEnd();
		try {
			new PacketStandardScheme().read(prot, new Packet());
			fail("read without length");
		} catch (TProtocolException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Required field 'length' was not found"));
		}
	}

	@Test
	public void unknownAndMistypedFieldsAreSkipped() throws Exception {
		TMemoryBuffer buf = new TMemoryBuffer(128);
		TProtocol prot = new TBinaryProtocol(buf);
		prot.writeStructBegin(Packet.STRUCT_DESC);
		// Field id 99 is unknown to Packet; the read has to skip its string value whole to stay
		// aligned with the stream.
		prot.writeFieldBegin(new TField("extra", TType.STRING, (short) 99));
		prot.writeString("not ours");
		prot.writeFieldEnd();
		// field 1 with an int instead of a string
		prot.writeFieldBegin(new TField("string_field1", TType.I32, (short) 1));
		prot.writeI32(5);
		prot.writeFieldEnd();
		// Each int field is written as its id times ten, so the expected 40, 50 and 60 tie the
		// descriptors to ids 4, 5 and 6.
		for (TField f : new TField[] {Packet.SERIAL_NUM_FIELD_DESC, Packet.TS_SECS_FIELD_DESC, Packet.LENGTH_FIELD_DESC}) {
			prot.writeFieldBegin(f);
			prot.writeI32(f.id * 10);
			prot.writeFieldEnd();
		}
		// Read correctly only if the skipped fields before it consumed exactly their own bytes.
		prot.writeFieldBegin(Packet.STRING_FIELD2_FIELD_DESC);
		prot.writeString("after");
		prot.writeFieldEnd();
		prot.writeFieldStop();
		prot.writeStructEnd();

		Packet out = new Packet();
		new PacketStandardScheme().read(prot, out);
		// The I32 sent under id 1 is skipped rather than converted, so stringField1 keeps its
		// default null.
		assertNull(out.stringField1);
		assertEquals("after", out.stringField2);
		assertEquals(40, out.serialNum);
		assertEquals(50, out.tsSecs);
		assertEquals(60, out.length);
	}
}
