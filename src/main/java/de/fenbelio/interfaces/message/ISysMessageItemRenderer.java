package de.fenbelio.interfaces.message;

/**
 * Writes one message item as text.
 */
public interface ISysMessageItemRenderer {

  /**
   * Renders the message item.
   *
   * @param messageItem the item to render.
   * @param currentLevel the nesting level of the item.
   *
   * @return the rendered item.
   */
  public String toString(ISysMessageItem messageItem, int currentLevel);
}
