package de.fenbelio.interfaces.message;

/**
 * Writes a whole message as text.
 */
public interface ISysMessageRenderer {

  /**
   * Renders the message.
   *
   * @param message the message to render.
   * @param currentLevel the nesting level of the message.
   *
   * @return the rendered message.
   */
  public String toString(ISysMessage message, int currentLevel);
}
