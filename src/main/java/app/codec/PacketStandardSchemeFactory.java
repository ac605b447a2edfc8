/*
 * Factory that returns a fresh PacketStandardScheme on each getScheme call, exposing the
 * field-tagged encoding through SchemeFactory.
 */
package app.codec;

class PacketStandardSchemeFactory implements SchemeFactory {

    public PacketStandardScheme createStandardScheme() {
      return new PacketStandardScheme();
    }

    @Override
    public Scheme getScheme() {
      return createStandardScheme();
    }
}
