package de.fenbelio.interfaces.message;

/**
 * Thrown when a type code is not valid for a message item or its value cannot be converted to it.
 */
public class CSysItemTypeException extends Exception {

  /**
   * Creates an item type exception.
   *
   * @param message the description of the error.
   */
  public CSysItemTypeException(final String message) {
    // Only a message is taken; getCause() stays null unless initCause is called.
    super(message);
  }
}
