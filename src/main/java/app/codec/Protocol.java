package app.codec;

import java.nio.ByteBuffer;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Reads and writes the wire values of a struct; the encoding is done by the libthrift protocol it
 * wraps (binary, compact, ...). libthrift errors come out as SerializationException.
 */
public class Protocol
{
	final TProtocol delegate;

	public Protocol(TProtocol delegate)
	{
		this.delegate = delegate;
	}

	public TStruct readStructBegin() throws SerializationException
	{
		try { return delegate.readStructBegin(); } catch (TException e) { throw new SerializationException(e); }
	}

	public void readStructEnd() throws SerializationException
	{
		try { delegate.readStructEnd(); } catch (TException e) { throw new SerializationException(e); }
	}

	public FieldHeader readFieldBegin() throws SerializationException
	{
		try {
			TField field = delegate.readFieldBegin();
			return new FieldHeader(field.name, field.type, field.id);
		} catch (TException e) { throw new SerializationException(e); }
	}

	public void readFieldEnd() throws SerializationException
	{
		try { delegate.readFieldEnd(); } catch (TException e) { throw new SerializationException(e); }
	}

	public String readString() throws SerializationException
	{
		try { return delegate.readString(); } catch (TException e) { throw new SerializationException(e); }
	}

	public int readInt() throws SerializationException
	{
		try { return delegate.readI32(); } catch (TException e) { throw new SerializationException(e); }
	}

	public ByteBuffer readBinary() throws SerializationException
	{
		try { return delegate.readBinary(); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeStructBegin(TStruct struct) throws SerializationException
	{
		try { delegate.writeStructBegin(struct); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeStructEnd() throws SerializationException
	{
		try { delegate.writeStructEnd(); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeFieldBegin(FieldHeader field) throws SerializationException
	{
		try { delegate.writeFieldBegin(field); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeFieldEnd() throws SerializationException
	{
		try { delegate.writeFieldEnd(); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeFieldStop() throws SerializationException
	{
		try { delegate.writeFieldStop(); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeString(String str) throws SerializationException
	{
		try { delegate.writeString(str); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeInt(int i32) throws SerializationException
	{
		try { delegate.writeI32(i32); } catch (TException e) { throw new SerializationException(e); }
	}

	public void writeBinary(ByteBuffer buf) throws SerializationException
	{
		try { delegate.writeBinary(buf); } catch (TException e) { throw new SerializationException(e); }
	}
}
