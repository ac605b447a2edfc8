package app.codec;

import org.apache.thrift.transport.TTransport;

/**
 * The byte channel a Protocol reads and writes: a libthrift transport.
 */
public class Transport
{
	final TTransport delegate;

	public Transport(TTransport delegate)
	{
		this.delegate = delegate;
	}
}
