/*
 * Serializes and deserializes a Packet with Thrift's field-tagged standard encoding, where each
 * value carries its field id and type. read loops over incoming fields until the stop marker,
 * stores those whose id and type match, skips the rest, and then enforces the three required
 * integers. write emits fields in id order and leaves out null references and an unset field 10.
 * The two Struct overloads cast and delegate so the scheme can be used through the generic Scheme
 * type.
 */
package app.codec;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

class PacketStandardScheme extends SchemeBase {

    // field type ids: 0 = stop, 8 = int, 11 = string or binary
    public void read(TProtocol iprot, Packet struct)  throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) { 
          break;
        }
        // Field ids 1 to 10 map to Packet members; any other id is skipped by its declared type,
        // so the reader stays positioned at the next field header.
        switch (schemeField.id) {
          case 1:
            if (schemeField.type == 11) {
              struct.stringField1 = iprot.readString();
              struct.setStringField1IsSet(true);
            } else { 
              // A known id with an unexpected type is skipped rather than read, which leaves the
              // member and its isSet flag untouched.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if (schemeField.type == 11) {
              struct.stringField2 = iprot.readString();
              struct.setStringField2IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if (schemeField.type == 11) {
              struct.stringField3 = iprot.readString();
              struct.setStringField3IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4:
            if (schemeField.type == 8) {
              struct.serialNum = iprot.readI32();
              struct.setSerialNumIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5:
            if (schemeField.type == 8) {
              struct.tsSecs = iprot.readI32();
              struct.setTsSecsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6:
            if (schemeField.type == 8) {
              struct.length = iprot.readI32();
              struct.setLengthIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7:
            if (schemeField.type == 11) {
              // Field 7 uses the same wire type 11 as the strings but is read as raw bytes through
              // readBinary.
              struct.binaryField7 = iprot.readBinary();
              struct.setBinaryField7IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8:
            if (schemeField.type == 11) {
              struct.stringField8 = iprot.readString();
              struct.setStringField8IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9:
            if (schemeField.type == 11) {
              struct.stringField9 = iprot.readString();
              struct.setStringField9IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10:
            if (schemeField.type == 8) {
              // Field 10 is the only integer that is not checked after the loop, so it may be
              // absent.
              struct.optionalField10 = iprot.readI32();
              struct.setOptionalField10IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // The required-field checks run only after the whole struct has been consumed, because
      // fields may arrive in any order; a packet without serial_num, ts_secs or length is rejected
      // even if everything else parsed.
      if (!struct.isSetSerialNum()) {
        throw new TProtocolException("Required field 'serial_num' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetTsSecs()) {
        throw new TProtocolException("Required field 'ts_secs' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetLength()) {
        throw new TProtocolException("Required field 'length' was not found in serialized data! Struct: " + toString());
      }
      struct.validate();
    }

    public void write(TProtocol oprot, Packet struct)  throws TException {
      // Validation comes before any bytes are written, so a struct that fails validate produces no
      // partial output from this call.
      struct.validate();
      oprot.writeStructBegin(Packet.STRUCT_DESC);
      // Reference fields are written only when non-null, so a null string or binary is absent on
      // the wire and reads back unset.
      if (struct.stringField1 != null) {
        oprot.writeFieldBegin(Packet.STRING_FIELD1_FIELD_DESC);
        oprot.writeString(struct.stringField1);
        oprot.writeFieldEnd();
      }
      if (struct.stringField2 != null) {
        oprot.writeFieldBegin(Packet.STRING_FIELD2_FIELD_DESC);
        oprot.writeString(struct.stringField2);
        oprot.writeFieldEnd();
      }
      if (struct.stringField3 != null) {
        oprot.writeFieldBegin(Packet.STRING_FIELD3_FIELD_DESC);
        oprot.writeString(struct.stringField3);
        oprot.writeFieldEnd();
      }
      // The three int fields are always written, because primitives have no null state and read
      // requires them.
      oprot.writeFieldBegin(Packet.SERIAL_NUM_FIELD_DESC);
      oprot.writeI32(struct.serialNum);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Packet.TS_SECS_FIELD_DESC);
      oprot.writeI32(struct.tsSecs);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Packet.LENGTH_FIELD_DESC);
      oprot.writeI32(struct.length);
      oprot.writeFieldEnd();
      if (struct.binaryField7 != null) {
        oprot.writeFieldBegin(Packet.BINARY_FIELD7_FIELD_DESC);
        oprot.writeBinary(struct.binaryField7);
        oprot.writeFieldEnd();
      }
      if (struct.stringField8 != null) {
        oprot.writeFieldBegin(Packet.STRING_FIELD8_FIELD_DESC);
        oprot.writeString(struct.stringField8);
        oprot.writeFieldEnd();
      }
      if (struct.stringField9 != null) {
        oprot.writeFieldBegin(Packet.STRING_FIELD9_FIELD_DESC);
        oprot.writeString(struct.stringField9);
        oprot.writeFieldEnd();
      }
      // Field 10 is guarded by its isSet flag instead of a null check because it is a primitive
      // int; a 0 that was never set stays off the wire.
      if (struct.isSetOptionalField10()) {
        oprot.writeFieldBegin(Packet.OPTIONAL_FIELD10_FIELD_DESC);
        oprot.writeI32(struct.optionalField10);
        oprot.writeFieldEnd();
      }
      // This stop marker is what ends the read loop on the receiving side.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public void read(TProtocol prot, Struct astruct)  throws TException  {
      read(prot, (Packet)astruct);
    }
    
    @Override
    public void write(TProtocol proto, Struct strct) throws TException
    {
      write(proto, (Packet)strct);
    }
}
