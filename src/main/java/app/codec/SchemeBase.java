package app.codec;

/**
 * Base of the field-tagged schemes.
 */
public abstract class SchemeBase implements Scheme
{
}
