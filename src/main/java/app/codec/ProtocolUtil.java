package app.codec;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

public class ProtocolUtil
{
	/**
	 * Reads past one value of the given wire type (nested values included).
	 */
	public static void skip(Protocol prot, byte type) throws SerializationException
	{
		try { TProtocolUtil.skip(prot.delegate, type); } catch (TException e) { throw new SerializationException(e); }
	}
}
