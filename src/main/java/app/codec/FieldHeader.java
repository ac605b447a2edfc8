package app.codec;

import org.apache.thrift.protocol.TField;

/**
 * Field header (name, wire type, id); the type and id come from libthrift's TField.
 */
public class FieldHeader extends TField
{
	public FieldHeader(String name, byte type, short id)
	{
		super(name, type, id);
	}
}
