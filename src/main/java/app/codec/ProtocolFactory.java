package app.codec;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

/**
 * Builds a TProtocol bound to the given transport; Serializable so factories can be serialized with
 * their owners.
 */
public abstract interface ProtocolFactory extends Serializable
{
  public abstract TProtocol createProtocol(TTransport paramTransport);
}
