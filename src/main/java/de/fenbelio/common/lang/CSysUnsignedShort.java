package de.fenbelio.common.lang;

import java.math.BigInteger;

/**
 * An unsigned 16 bit number, from 0 to 65535.
 */
public final class CSysUnsignedShort extends ASysUnsignedNumber {

  // The largest value
  private static final BigInteger MAX_VALUE = BigInteger.valueOf(65535);

  /**
   * Only decode creates instances, so each holds 0 to 65535.
   */
  private CSysUnsignedShort(final BigInteger value) {
    super(value);
  }

  /**
   * Reads a value in the forms that {@link Long#decode(String)} reads.
   *
   * @param text the text to read.
   *
   * @return the value read.
   *
   * @throws NumberFormatException if the text is no number or the value is out of range.
   */
  public static CSysUnsignedShort decode(final String text) {
    // "0x10" reads as 16; 65536 throws NumberFormatException.
    return new CSysUnsignedShort(decodeValue(text, MAX_VALUE));
  }
}
