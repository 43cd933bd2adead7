package de.fenbelio.tools.message;

import de.fenbelio.interfaces.message.CSysItemTypeException;
import de.fenbelio.interfaces.message.ISysVariableValueMessageItem;

/**
 * Base of message items whose value may come from a named variable.
 */
public abstract class ASysVariableMessageItem extends ASysMessageItem
                                              implements ISysVariableValueMessageItem {

  // Name of the variable that gives the value, or null
  protected String variableName;

  public ASysVariableMessageItem() {
    super();
  }

  /**
   * The type comes from the stored value, never from a variable.
   */
  public ASysVariableMessageItem(final Object key, final Object value) {
    super(key, value);
  }

  public ASysVariableMessageItem(final Object key, final Object value, final int type)
    throws CSysItemTypeException {
    // The type is checked against the stored value, not against any variable value.
    super(key, value, type);
  }

  /**
   * @return the variable name, or null if the item is no variable.
   */
  public String getVariableName() {
    return this.variableName;
  }

  /**
   * @param variableName the variable name to set.
   */
  public void setVariableName(final String variableName) {
    // Leaves value and type as they are.
    this.variableName = variableName;
  }
}
