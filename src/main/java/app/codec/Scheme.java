/*
 * Reads a struct's fields from a protocol into the given struct, or writes them out to it.
 */
package app.codec;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * One encoding of a struct.
 */
public interface Scheme
{
	void read(TProtocol prot, Struct struct) throws TException;

	void write(TProtocol prot, Struct struct) throws TException;
}
