package de.fenbelio.interfaces.message;

import java.util.Enumeration;

/**
 * A message: an ordered collection of items that can be parsed from text and written back with
 * a renderer.
 */
public interface ISysMessage {

  /**
   * Gets the items of this message in the order they were added.
   *
   * @return an enumeration of the {@link ISysMessageItem}s.
   */
  public Enumeration items();

  /**
   * Gets the number of items of this message.
   *
   * @return the number of items.
   */
  public int size();

  /**
   * Removes all items from this message.
   */
  public void clear();

  /**
   * Adds an item at the end of this message.
   *
   * @param item the item to add.
   */
  public void addItem(ISysMessageItem item);

  /**
   * Creates an item whose type follows from its value and adds it to this message.
   *
   * @param key the key of the item.
   * @param value the value of the item.
   */
  public void addItem(Object key, Object value);

  /**
   * Creates an item of the given type and adds it to this message.
   *
   * @param key the key of the item.
   * @param value the value of the item.
   * @param type the type of the item.
   *
   * @throws CSysItemTypeException if the type is not valid for the value.
   */
  public void addItem(Object key, Object value, int type) throws CSysItemTypeException;

  /**
   * Replaces the items of this message by those parsed from the text.
   *
   * @param text the text to parse.
   *
   * @throws CSysParseException if the text is malformed.
   */
  public void parse(String text) throws CSysParseException;

  /**
   * Sets the renderer that writes this message as text.
   *
   * @param renderer the renderer to use.
   */
  public void setRenderer(ISysMessageRenderer renderer);

  /**
   * Gets this message as an {@link ISysMessage}.
   *
   * @return the message.
   */
  public ISysMessage toMessage();

  /**
   * Gets the name of the component that implements this message.
   *
   * @return the component name.
   */
  public String getComponentName();

  /**
   * Gets the type of the component that implements this message.
   *
   * @return the component type.
   */
  public String getComponentType();

  /**
   * Gets the version of the component that implements this message.
   *
   * @return the component version.
   */
  public String getComponentVersion();
}
