package de.fenbelio.interfaces.message;

/**
 * A message item whose value may come from a variable, written as <code>{name}</code>.
 */
public interface ISysVariableValueMessageItem extends ISysMessageItem {

  /**
   * Gets the name of the variable that gives the value of this item.
   *
   * @return the variable name or null if the item is no variable.
   */
  public String getVariableName();

  /**
   * Sets the name of the variable that gives the value of this item.
   *
   * @param variableName the variable name to set.
   */
  public void setVariableName(String variableName);
}
