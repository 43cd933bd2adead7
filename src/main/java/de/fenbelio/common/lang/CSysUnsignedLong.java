package de.fenbelio.common.lang;

import java.math.BigInteger;

/**
 * An unsigned 64 bit number, from 0 to 18446744073709551615.
 */
public final class CSysUnsignedLong extends ASysUnsignedNumber {

  // The largest value
  private static final BigInteger MAX_VALUE = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

  /**
   * Only decode creates instances, so each holds 0 to 2^64 - 1.
   */
  private CSysUnsignedLong(final BigInteger value) {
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
  public static CSysUnsignedLong decode(final String text) {
    // Values above Long.MAX_VALUE are accepted; longValue() wraps them, so the maximum gives -1.
    return new CSysUnsignedLong(decodeValue(text, MAX_VALUE));
  }
}
