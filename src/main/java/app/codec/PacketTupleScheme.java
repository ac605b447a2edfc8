package app.codec;

import java.util.BitSet;

/**
 * Compact encoding: fields are written in a fixed order with no ids, so reader and writer order
 * must match exactly.
 */
class PacketTupleScheme extends TupleSchemeBase {
	
    public void write(Protocol prot, Packet struct) throws SerializationException {
      TupleProtocol oprot = (TupleProtocol) prot;
      // Every non-optional field is written unconditionally; the nulls the standard scheme omits
      // are passed straight to the protocol here.
      oprot.writeString(struct.stringField1);
      oprot.writeString(struct.stringField2);
      oprot.writeString(struct.stringField3);
      oprot.writeInt(struct.serialNum);
      oprot.writeInt(struct.tsSecs);
      oprot.writeInt(struct.length);
      oprot.writeBinary(struct.binaryField7);
      oprot.writeString(struct.stringField8);
      oprot.writeString(struct.stringField9);
      // One presence bit covers the only optional field; bit 0 is field 10, and the width 1 must
      // match readBitSet(1).
      BitSet optionals = new BitSet();
      if (struct.isSetOptionalField10()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);
      if (struct.isSetOptionalField10()) {
        oprot.writeInt(struct.optionalField10);
      }
    }
    
    @Override
    public void write(Protocol proto, Struct strct) throws SerializationException
    {
      write(proto, (Packet)strct);
    }    

    /**
     * Reads in the same order as write and marks every non-optional field as set, whatever its
     * value.
     */
    public void read(Protocol prot, Packet struct) throws SerializationException {
      TupleProtocol iprot = (TupleProtocol) prot;
      struct.stringField1 = iprot.readString();
      struct.setStringField1IsSet(true);
      struct.stringField2 = iprot.readString();
      struct.setStringField2IsSet(true);
      struct.stringField3 = iprot.readString();
      struct.setStringField3IsSet(true);
      struct.serialNum = iprot.readInt();
      struct.setSerialNumIsSet(true);
      struct.tsSecs = iprot.readInt();
      struct.setTsSecsIsSet(true);
      struct.length = iprot.readInt();
      struct.setLengthIsSet(true);
      struct.binaryField7 = iprot.readBinary();
      struct.setBinaryField7IsSet(true);
      struct.stringField8 = iprot.readString();
      struct.setStringField8IsSet(true);
      struct.stringField9 = iprot.readString();
      struct.setStringField9IsSet(true);
      BitSet incoming = iprot.readBitSet(1);
      if (incoming.get(0)) {
        struct.optionalField10 = iprot.readInt();
        struct.setOptionalField10IsSet(true);
      }
    }
    
    @Override
    public void read(Protocol proto, Struct strct) throws SerializationException
    {
      read(proto, (Packet)strct);
    }    	
}
