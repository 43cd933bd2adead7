package de.fenbelio.tools.message;

import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageRenderer;
import de.fenbelio.interfaces.message.ISysVariableValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * Base of messages: keeps the items in the order added, the renderer and the variable values
 * that resolve variable items.
 */
public abstract class ASysVariableMessage implements ISysMessage, ISysVariableValue, Serializable {

  // The items in the order added
  private final Vector items = new Vector();

  // Renderer used by toString(), not serialized
  protected transient ISysMessageRenderer renderer;

  // Map with variable values, keyed by variable name
  private Map variableValues;

  /**
   * @return the items in the order added.
   */
  public Enumeration items() {
    return this.items.elements();
  }

  /**
   * @return the number of items.
   */
  public int size() {
    return this.items.size();
  }

  /**
   * Removes all items.
   */
  public void clear() {
    // Only the items go; renderer and variable values stay.
    this.items.clear();
  }

  /**
   * @param item the item to add at the end.
   */
  public void addItem(final ISysMessageItem item) {
    // No null or duplicate-key check; items with the same key are all kept, in order.
    this.items.addElement(item);
  }

  /**
   * @param renderer the renderer that toString() uses.
   */
  public void setRenderer(final ISysMessageRenderer renderer) {
    // Not serialized, so a deserialized message has no renderer until one is set again.
    this.renderer = renderer;
  }

  /**
   * @return the variable values or null if none have been set.
   */
  public Map getVariableValues() {
    return this.variableValues;
  }

  /**
   * @param variableValues the variable values, keyed by variable name, held by reference.
   */
  public void setVariableValues(final Map variableValues) {
    // Later changes to the map show in the next rendering; the map must be serializable for the
    // message to be.
    this.variableValues = variableValues;
  }
}
