package de.fenbelio.interfaces.message;

/**
 * One item of a message: a key, a typed value and the renderer that writes it.
 */
public interface ISysMessageItem {

  /**
   * Gets the key of this item.
   *
   * @return the key.
   */
  public Object getKey();

  /**
   * Sets the key of this item.
   *
   * @param key the key to set.
   */
  public void setKey(Object key);

  /**
   * Gets the value of this item: a single value, an <code>Object[]</code> or a message.
   *
   * @return the value.
   */
  public Object getValue();

  /**
   * Sets the value of this item.
   *
   * @param value the value to set.
   */
  public void setValue(Object value);

  /**
   * Gets the type code of this item.
   *
   * @return the type code.
   */
  public int getType();

  /**
   * Sets the type code of this item.
   *
   * @param type the type code to set.
   *
   * @throws CSysItemTypeException if the type is not valid for this item.
   */
  public void setType(int type) throws CSysItemTypeException;

  /**
   * Tells whether the value is an array.
   *
   * @return true if the value is an <code>Object[]</code>.
   */
  public boolean isArray();

  /**
   * Tells whether the item is a list of items.
   *
   * @return true if the item holds a nested message.
   */
  public boolean isList();

  /**
   * Sets the renderer that writes this item as text.
   *
   * @param renderer the renderer to use.
   */
  public void setRenderer(ISysMessageItemRenderer renderer);
}
