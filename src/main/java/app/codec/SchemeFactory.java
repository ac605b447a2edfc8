package app.codec;

public interface SchemeFactory
{
	Scheme2 getScheme();
}
