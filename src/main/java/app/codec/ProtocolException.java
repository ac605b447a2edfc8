package app.codec;

/**
 * Data that breaks the struct's rules, e.g. a required field missing from the read data.
 */
public class ProtocolException extends SerializationException
{
	public ProtocolException(String message)
	{
		super(message);
	}
}
