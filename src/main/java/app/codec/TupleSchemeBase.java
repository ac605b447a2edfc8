package app.codec;

/**
 * Base of the tuple schemes.
 */
public abstract class TupleSchemeBase implements Scheme
{
}
