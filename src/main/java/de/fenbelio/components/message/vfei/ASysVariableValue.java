package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysVariableValue;

import java.util.Map;

/**
 * Base for renderers that carry a map of variable values. The map is held by reference as given,
 * so later changes to it show up in rendering; null means no variables are set.
 */
public abstract class ASysVariableValue implements ISysVariableValue {

  // Map with variable values for {}-expression resolution
  protected Map variableValues;

  /**
   * Gets the map of variable values that are used to resolve variable
   * message items.
   *
   * @return the variable values or null if none have been set.
   */
  public Map getVariableValues() {
    return this.variableValues;
  }

  /**
   * Sets the map of variable values, keyed by variable name, that are used
   * to resolve variable message items.
   *
   * @param variableValues the variable values to set
   */
  public void setVariableValues(final Map variableValues) {
    this.variableValues = variableValues;
  }
}
