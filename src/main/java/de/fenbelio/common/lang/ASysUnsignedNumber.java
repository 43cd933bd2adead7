package de.fenbelio.common.lang;

import java.math.BigInteger;

/**
 * Base of the unsigned number types: a whole number from 0 up to the maximum of its subclass,
 * read from the text forms that {@link Long#decode(String)} reads.
 */
public abstract class ASysUnsignedNumber extends Number {

  // The value, never negative
  private final BigInteger value;

  /**
   * Creates an unsigned number.
   *
   * @param value the value, already checked against the range of the subclass.
   */
  protected ASysUnsignedNumber(final BigInteger value) {
    // Not checked here; subclasses pass only results of decodeValue, which keeps the value within
    // 0 and their maximum.
    this.value = value;
  }

  /**
   * Reads a whole number in decimal, hexadecimal (<code>0x</code>, <code>0X</code> or
   * <code>#</code>) or octal (leading <code>0</code>) form, with an optional sign.
   *
   * @param text the text to read.
   * @param maxValue the largest value allowed.
   *
   * @return the value read.
   *
   * @throws NumberFormatException if the text is no number or the value is below 0 or above
   *           maxValue.
   */
  protected static BigInteger decodeValue(final String text, final BigInteger maxValue) {
    int index = 0;
    int radix = 10;
    // The sign is taken before the radix prefix, so "-0x1" reads as -1 and then fails the range
    // check.
    final boolean negative = text.startsWith("-");
    if(negative || text.startsWith("+")) {
      index++;
    }

    if(text.startsWith("0x", index) || text.startsWith("0X", index)) {
      index += 2;
      radix = 16;
    }
    else if(text.startsWith("#", index)) {
      index++;
      radix = 16;
    }
    else if(text.startsWith("0", index) && text.length() > index + 1) {
      index++;
      radix = 8;
    }

    final String digits = text.substring(index);
    // BigInteger accepts a leading sign of its own, so without this check "0x+1" would read as 1.
    if(digits.startsWith("-") || digits.startsWith("+")) {
      throw new NumberFormatException("Sign character in wrong position: " + text);
    }

    // Empty digits, as in "0x" or "#", throw NumberFormatException here; digits of any length are
    // read, so large values reach the range check instead of overflowing.
    final BigInteger number = new BigInteger(digits, radix);
    final BigInteger signedNumber = negative ? number.negate() : number;
    if(signedNumber.signum() < 0 || signedNumber.compareTo(maxValue) > 0) {
      throw new NumberFormatException("Value out of range 0.." + maxValue + ": " + text);
    }

    return signedNumber;
  }

  /**
   * @return the value as an int, cut to its low 32 bits.
   */
  public int intValue() {
    // Values above Integer.MAX_VALUE wrap; 4294967295 gives -1.
    return this.value.intValue();
  }

  /**
   * @return the value as a long, cut to its low 64 bits.
   */
  public long longValue() {
    return this.value.longValue();
  }

  /**
   * @return the value as a float.
   */
  public float floatValue() {
    return this.value.floatValue();
  }

  /**
   * @return the value as a double.
   */
  public double doubleValue() {
    return this.value.doubleValue();
  }

  /**
   * Returns the value in decimal form, which <code>decode</code> reads back.
   *
   * @return the decimal text of the value.
   */
  public String toString() {
    return this.value.toString();
  }
}
