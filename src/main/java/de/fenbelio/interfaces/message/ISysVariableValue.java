package de.fenbelio.interfaces.message;

import java.util.Map;

/**
 * Holds the values, keyed by variable name, that resolve variable message items.
 */
public interface ISysVariableValue {

  /**
   * Gets the map of variable values.
   *
   * @return the variable values or null if none have been set.
   */
  public Map getVariableValues();

  /**
   * Sets the map of variable values.
   *
   * @param variableValues the variable values to set.
   */
  public void setVariableValues(Map variableValues);
}
