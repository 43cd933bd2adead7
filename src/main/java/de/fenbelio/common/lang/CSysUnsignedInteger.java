package de.fenbelio.common.lang;

import java.math.BigInteger;

/**
 * An unsigned 32 bit number, from 0 to 4294967295.
 */
public final class CSysUnsignedInteger extends ASysUnsignedNumber {

  // The largest value
  private static final BigInteger MAX_VALUE = BigInteger.valueOf(4294967295L);

  /**
   * Only decode creates instances; the maximum needs a long literal because it is above
   * Integer.MAX_VALUE.
   */
  private CSysUnsignedInteger(final BigInteger value) {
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
  public static CSysUnsignedInteger decode(final String text) {
    // 4294967295 is accepted, and intValue() then gives -1.
    return new CSysUnsignedInteger(decodeValue(text, MAX_VALUE));
  }
}
