package de.fenbelio.common.lang;

import java.math.BigInteger;

/**
 * An unsigned 8 bit number, from 0 to 255.
 */
public final class CSysUnsignedByte extends ASysUnsignedNumber {

  // The largest value
  private static final BigInteger MAX_VALUE = BigInteger.valueOf(255);

  /**
   * Only decode creates instances, so each holds 0 to 255.
   */
  private CSysUnsignedByte(final BigInteger value) {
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
  public static CSysUnsignedByte decode(final String text) {
    // "#ff" and "0xff" read as 255; 256 and "-1" throw NumberFormatException.
    return new CSysUnsignedByte(decodeValue(text, MAX_VALUE));
  }
}
