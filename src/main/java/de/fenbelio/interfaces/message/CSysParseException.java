package de.fenbelio.interfaces.message;

import java.text.ParseException;

/**
 * Thrown when a message text cannot be parsed; the error offset is the position where parsing
 * stopped.
 */
public class CSysParseException extends ParseException {

  /**
   * Creates a parse exception.
   *
   * @param message the description of the error.
   * @param position the position in the text where parsing stopped.
   */
  public CSysParseException(final String message, final int position) {
    // The position is the error offset; the tests expect the text length when the last value is at
    // fault.
    super(message, position);
  }
}
