/*
 * Serializes a Packet with Thrift's tuple layout, which drops field ids and types and relies on
 * the writer and reader agreeing on a fixed field order. Fields 1 to 9 are written
 * unconditionally, and only field 10 is announced by a one-bit presence set. read mirrors write
 * step for step, so any change to the order must be made in both methods.
 */
package app.codec;

import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;

class PacketTupleScheme extends TupleSchemeBase {
	
    public void write(TProtocol prot, Packet struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeString(struct.stringField1);
      oprot.writeString(struct.stringField2);
      oprot.writeString(struct.stringField3);
      oprot.writeI32(struct.serialNum);
      oprot.writeI32(struct.tsSecs);
      oprot.writeI32(struct.length);
      oprot.writeBinary(struct.binaryField7);
      oprot.writeString(struct.stringField8);
      oprot.writeString(struct.stringField9);
      // Bit 0 marks field 10: a set field 10 writes bit 0 as 1 followed by its i32, while an unset
      // one writes bit 0 as 0 and nothing more.
      BitSet optionals = new BitSet();
      if (struct.isSetOptionalField10()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);
      if (struct.isSetOptionalField10()) {
        oprot.writeI32(struct.optionalField10);
      }
    }
    
    @Override
    public void write(TProtocol proto, Struct strct) throws TException
    {
      write(proto, (Packet)strct);
    }    

    public void read(TProtocol prot, Packet struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Every non-optional member is marked set, since the tuple layout has no way to express its
      // absence.
      struct.stringField1 = iprot.readString();
      struct.setStringField1IsSet(true);
      struct.stringField2 = iprot.readString();
      struct.setStringField2IsSet(true);
      struct.stringField3 = iprot.readString();
      struct.setStringField3IsSet(true);
      struct.serialNum = iprot.readI32();
      struct.setSerialNumIsSet(true);
      struct.tsSecs = iprot.readI32();
      struct.setTsSecsIsSet(true);
      struct.length = iprot.readI32();
      struct.setLengthIsSet(true);
      struct.binaryField7 = iprot.readBinary();
      struct.setBinaryField7IsSet(true);
      struct.stringField8 = iprot.readString();
      struct.setStringField8IsSet(true);
      struct.stringField9 = iprot.readString();
      struct.setStringField9IsSet(true);
      BitSet incoming = iprot.readBitSet(1);
      if (incoming.get(0)) {
        struct.optionalField10 = iprot.readI32();
        struct.setOptionalField10IsSet(true);
      }
    }
    
    @Override
    public void read(TProtocol proto, Struct strct) throws TException
    {
      read(proto, (Packet)strct);
    }    	
}
