/*
 * Supplies a Scheme through its single method, getScheme().
 */
package app.codec;

public interface SchemeFactory
{
	Scheme getScheme();
}
