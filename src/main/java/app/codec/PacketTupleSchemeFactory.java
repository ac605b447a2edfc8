/*
 * Factory that returns a fresh PacketTupleScheme on each getScheme call, for the tuple encoding.
 */
package app.codec;

class PacketTupleSchemeFactory implements SchemeFactory {

    public PacketTupleScheme createTupleScheme() {
      return new PacketTupleScheme();
    }

    @Override
    public Scheme getScheme() {
      return createTupleScheme();
    }
}
