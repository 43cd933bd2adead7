package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageItemRenderer;
import de.fenbelio.interfaces.message.ISysMessageRenderer;
import de.fenbelio.interfaces.message.ISysVariableValue;

import java.util.Enumeration;

/**
 * Renders a whole message by handing each item to the item renderer supplied by the subclass and
 * joining the results with the subclass separator.
 */
public abstract class ASysVfeiRenderer extends ASysVariableValue
                                       implements ISysMessageRenderer {

  /**
   * Returns a string that is the rendered it of the provided message depending
   * on the item renderer object.
   *
   * @param message the message that should be rendered.
   * @param currentLevel the current level to indent settings
   *
   * @return the rendered message.
   *
   * @see java.lang.Object#toString()
   */
  public String toString(final ISysMessage message, final int currentLevel) {
    // Retrieve renderer
    final ISysMessageItemRenderer itemRenderer = this.getItemRenderer();

    // Pass variables
    if(itemRenderer instanceof ISysVariableValue) {
      ((ISysVariableValue)itemRenderer).setVariableValues(this.getVariableValues());
    }

    // Render message
    final StringBuffer messageBuffer = new StringBuffer();
    // Each item gets the shared item renderer assigned before it is rendered, so a later
    // toString() on the item uses this format. An empty message yields an empty string.
    final Enumeration itemEnumeration = message.items();
    while(itemEnumeration.hasMoreElements()) {
      final ISysMessageItem messageItem = (ISysMessageItem)itemEnumeration.nextElement();
      messageItem.setRenderer(itemRenderer);
      messageBuffer.append(itemRenderer.toString(messageItem, currentLevel));

      // The separator goes only between items, never after the last one.
      if(itemEnumeration.hasMoreElements()) {
        messageBuffer.append(this.getItemSeparator());
      }
    }

    return messageBuffer.toString();
  }

  /**
   * Gets the item renderer that is used to render the items of a message.
   *
   * @return the item renderer.
   */
  public abstract ISysMessageItemRenderer getItemRenderer();

  /**
   * Gets the separator string between two items
   *
   * @return the item separator string.
   */
  public abstract String getItemSeparator();
}
