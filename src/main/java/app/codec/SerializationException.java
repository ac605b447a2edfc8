package app.codec;

/**
 * Checked error of the Packet encoding; wraps the libthrift error that caused it.
 */
public class SerializationException extends Exception
{
	public SerializationException(String message)
	{
		super(message);
	}

	public SerializationException(Throwable cause)
	{
		super(cause);
	}
}
