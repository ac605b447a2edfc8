package app.codec;

import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TTupleProtocol;

/**
 * Protocol of the tuple encoding (libthrift's TTupleProtocol), with its presence bit sets.
 */
public class TupleProtocol extends Protocol
{
	public TupleProtocol(TTupleProtocol delegate)
	{
		super(delegate);
	}

	public void writeBitSet(BitSet bits, int vectorWidth) throws SerializationException
	{
		try { ((TTupleProtocol) delegate).writeBitSet(bits, vectorWidth); } catch (TException e) { throw new SerializationException(e); }
	}

	public BitSet readBitSet(int i) throws SerializationException
	{
		try { return ((TTupleProtocol) delegate).readBitSet(i); } catch (TException e) { throw new SerializationException(e); }
	}
}
