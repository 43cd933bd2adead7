package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessageItemRenderer;

/**
 * File format renderer: one item per line, using the platform line separator.
 */
final public class CSysVfeiFileFormatRenderer extends ASysVfeiRenderer {

  // Static line separator and item renderer
  private final static String LINE_SEPARATOR    = System.getProperty("line.separator");
  private final static ISysMessageItemRenderer ITEM_RENDERER = new CSysVfeiFileFormatItemRenderer();

	/**
	 * Returns the the item renderer that is used to render the items of a
   * message. In case of this renderer it is one that uses VFEI file format
   * rendering.
	 *
	 * @return the item renderer.
	 */
	public ISysMessageItemRenderer getItemRenderer() {
	  return ITEM_RENDERER;
	}

  /**
   * Gets the separator string between two items
   * @return the item separator string.
   */
  public String getItemSeparator() {
      return LINE_SEPARATOR;
  }
}
