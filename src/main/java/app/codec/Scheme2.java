package app.codec;

/**
 * One encoding of a struct.
 */
public interface Scheme2
{
	void read(Protocol prot, Struct struct) throws SerializationException;

	void write(Protocol prot, Struct struct) throws SerializationException;
}
