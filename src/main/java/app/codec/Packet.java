package app.codec;

import java.nio.ByteBuffer;
import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The struct of PacketStandardScheme and PacketTupleScheme: field ids 1-10, serial_num, ts_secs and
 * length required. A reference field is set when it is not null; the int fields keep set flags.
 */
public class Packet implements Struct
{
	static final TStruct STRUCT_DESC = new TStruct("Packet");

	/**
	 * Field ids 1-10 are the tags written on the wire, so they must stay as they are for data that
	 * was already written. binary_field7 uses TType.STRING, the Thrift type that binary shares.
	 */
	static final TField STRING_FIELD1_FIELD_DESC = new TField("string_field1", TType.STRING, (short) 1);
	static final TField STRING_FIELD2_FIELD_DESC = new TField("string_field2", TType.STRING, (short) 2);
	static final TField STRING_FIELD3_FIELD_DESC = new TField("string_field3", TType.STRING, (short) 3);
	static final TField SERIAL_NUM_FIELD_DESC = new TField("serial_num", TType.I32, (short) 4);
	static final TField TS_SECS_FIELD_DESC = new TField("ts_secs", TType.I32, (short) 5);
	static final TField LENGTH_FIELD_DESC = new TField("length", TType.I32, (short) 6);
	static final TField BINARY_FIELD7_FIELD_DESC = new TField("binary_field7", TType.STRING, (short) 7);
	static final TField STRING_FIELD8_FIELD_DESC = new TField("string_field8", TType.STRING, (short) 8);
	static final TField STRING_FIELD9_FIELD_DESC = new TField("string_field9", TType.STRING, (short) 9);
	static final TField OPTIONAL_FIELD10_FIELD_DESC = new TField("optional_field10", TType.I32, (short) 10);

	// set flags of the int fields
	private static final int SERIAL_NUM_ISSET = 0;
	/**
	 * These are bit indices into issetBits, from 0 to 3, which is why the BitSet is sized 4.
	 */
	private static final int TS_SECS_ISSET = 1;
	private static final int LENGTH_ISSET = 2;
	private static final int OPTIONAL_FIELD10_ISSET = 3;

	public String stringField1;
	public String stringField2;
	public String stringField3;
	public int serialNum;
	public int tsSecs;
	public int length;
	public ByteBuffer binaryField7;
	public String stringField8;
	public String stringField9;
	public int optionalField10;

	/**
	 * An int has no null, so each int field records its set state in its own bit here.
	 */
	private final BitSet issetBits = new BitSet(4);

	public void setStringField1IsSet(boolean value)
	{
		// A reference field counts as set when it is non-null. Clearing it means nulling it, and
		// passing true does nothing; you set the field by assigning it.
		if (!value) stringField1 = null;
	}

	public void setStringField2IsSet(boolean value)
	{
		if (!value) stringField2 = null;
	}

	public void setStringField3IsSet(boolean value)
	{
		if (!value) stringField3 = null;
	}

	public void setSerialNumIsSet(boolean value)
	{
		// Clearing the flag leaves serialNum's value unchanged; only isSetSerialNum() reports the
		// difference.
		issetBits.set(SERIAL_NUM_ISSET, value);
	}

	public boolean isSetSerialNum()
	{
		return issetBits.get(SERIAL_NUM_ISSET);
	}

	public void setTsSecsIsSet(boolean value)
	{
		issetBits.set(TS_SECS_ISSET, value);
	}

	public boolean isSetTsSecs()
	{
		return issetBits.get(TS_SECS_ISSET);
	}

	public void setLengthIsSet(boolean value)
	{
		issetBits.set(LENGTH_ISSET, value);
	}

	public boolean isSetLength()
	{
		return issetBits.get(LENGTH_ISSET);
	}

	public void setBinaryField7IsSet(boolean value)
	{
		if (!value) binaryField7 = null;
	}

	public void setStringField8IsSet(boolean value)
	{
		if (!value) stringField8 = null;
	}

	public void setStringField9IsSet(boolean value)
	{
		if (!value) stringField9 = null;
	}

	public void setOptionalField10IsSet(boolean value)
	{
		issetBits.set(OPTIONAL_FIELD10_ISSET, value);
	}

	public boolean isSetOptionalField10()
	{
		return issetBits.get(OPTIONAL_FIELD10_ISSET);
	}

	/**
	 * Checks the struct before writing and after reading. Its only required fields are ints, which
	 * the standard scheme checks by their set flags while reading; the reference fields may be null.
	 */
	public void validate() throws TException
	{
		// no required reference fields and no nested structs to check
	}
}
