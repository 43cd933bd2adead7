package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessageItemRenderer;

/**
 * Formatted renderer: one item per line with the platform line separator; indentation comes from
 * the item renderer.
 */
final public class CSysVfeiFormattedRenderer extends ASysVfeiRenderer {

  // Static line separator and item renderer
  private static final String LINE_SEPARATOR    = System.getProperty("line.separator");
  private static final ISysMessageItemRenderer ITEM_RENDERER = new CSysVfeiFormattedItemRenderer();

	/**
	 * Returns the the item renderer that is used to render the items of a
   * message. In case of this renderer it is one that uses VFEI formatted
   * rendering.
	 *
	 * @return the item renderer.
	 */
	public ISysMessageItemRenderer getItemRenderer() {
	  return ITEM_RENDERER;
	}

  /**
   * Gets the separator string between two items
   */
  public String getItemSeparator() {
      return LINE_SEPARATOR;
  }

}
