package app.codec;

import java.io.Serializable;

/**
 * Builds a Protocol bound to the given transport; Serializable so factories can be serialized with
 * their owners.
 */
public abstract interface ProtocolFactory extends Serializable
{
  public abstract Protocol createProtocol(Transport paramTransport);
}
