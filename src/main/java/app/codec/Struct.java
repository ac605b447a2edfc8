package app.codec;

/**
 * A value the schemes read and write.
 */
public interface Struct
{
}
