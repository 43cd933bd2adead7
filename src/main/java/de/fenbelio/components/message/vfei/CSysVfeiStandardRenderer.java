package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessageItemRenderer;

/**
 * Standard renderer: the whole message goes on one line, with items separated by a single space.
 */
final public class CSysVfeiStandardRenderer extends ASysVfeiRenderer {

  // Static item renderer
  private final static ISysMessageItemRenderer ITEM_RENDERER = new CSysVfeiStandardItemRenderer();

	/**
	 * Returns the the item renderer that is used to render the items of a
   * message. In case of this renderer it is one that uses VFEI standard
   * rendering.
	 *
	 * @return the item renderer.
	 */
	public ISysMessageItemRenderer getItemRenderer() {
	  return ITEM_RENDERER;
	}

  /**
   * Gets the item separator that separates two items.
   *
   * @return the item separator.
   */
  public String getItemSeparator() {
      return " ";
  }
}
