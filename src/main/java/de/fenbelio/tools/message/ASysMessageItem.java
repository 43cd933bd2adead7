package de.fenbelio.tools.message;

import de.fenbelio.common.util.CSysTypeConv;
import de.fenbelio.interfaces.message.CSysItemTypeException;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageItemRenderer;

import java.io.Serializable;

/**
 * Base of message items: holds the key, the value, the type code and the renderer, and knows the
 * VFEI names of the type codes.
 */
public abstract class ASysMessageItem implements ISysMessageItem, Serializable {

  // VFEI type names by type code; codes without a name hold null
  private static final String TYPE_NAMES[] = {
    "E", "B", "BL", "U1", "U2", "U4", "U8", "F4", "F8", "I1", "I2", "I4", "I8", "A",
    null, null, null, "L"};

  // The type code of a list of items
  private static final int LIST_TYPE = 17;

  // Key, value and type code of this item
  protected Object key;
  protected Object value;
  protected int type;

  // Renderer used by toString(), not serialized
  protected transient ISysMessageItemRenderer renderer;

  /**
   * Leaves key and value null and the type at 0, the empty type "E".
   */
  public ASysMessageItem() {
  }

  /**
   * Creates an item whose type is worked out from the value.
   *
   * @param key the key of the item.
   * @param value the value of the item.
   *
   * @throws IllegalArgumentException if no type fits the value.
   */
  public ASysMessageItem(final Object key, final Object value) {
    this.setKey(key);
    // Stored directly so the type can be derived from it; no type check runs on this path.
    this.value = value;
    // Throws IllegalArgumentException when no class fits, such as an array of plain Object.
    this.type = getTypeForValue(value);
  }

  /**
   * Creates an item of the given type; the value is set first, then the type.
   *
   * @param key the key of the item.
   * @param value the value of the item.
   * @param type the type code of the item.
   *
   * @throws CSysItemTypeException if the type code has no name or does not fit the value.
   */
  public ASysMessageItem(final Object key, final Object value, final int type)
    throws CSysItemTypeException {
    this.setKey(key);
    this.value = value;
    // Codes 14 to 16 and codes outside 0 to 17 fail here, before setType sees them.
    if(getNameForType(type) == null) {
      throw new CSysItemTypeException("Type " + type + " not valid!");
    }
    // Comes after the value is set, because setType checks or converts the value against the type.
    this.setType(type);
  }

  /**
   * Gets the type code whose value class the value, or the element class of an array value, is
   * an instance of.
   */
  private static int getTypeForValue(final Object value) {
    // A null value gets type 0, "E".
    if(value == null) {
      return 0;
    }

    // For an Object[] the element class decides, so a Float[] gives F4; primitive arrays are no
    // Object[] and match nothing.
    final Class valueClass = (value instanceof Object[]) ? value.getClass().getComponentType()
                                                         : value.getClass();
    // Code 0 has no class, so the search starts at 1; the first match wins, so the order of the
    // class table decides.
    for(int i=1;i<TYPE_NAMES.length;i++) {
      final Class typeClass = CSysTypeConv.getClass(i);
      // isAssignableFrom also matches subclasses and implementations, so any ISysMessage value
      // gets 17, "L".
      if(typeClass != null && typeClass.isAssignableFrom(valueClass)) {
        return i;
      }
    }

    throw new IllegalArgumentException("No item type fits a value of " + valueClass.getName() + "!");
  }

  /**
   * Gets the VFEI name of a type code.
   *
   * @param type the type code.
   *
   * @return the name, or null if the code has none.
   */
  public static String getNameForType(final int type) {
    // Out-of-range codes give null instead of throwing.
    return (type >= 0 && type < TYPE_NAMES.length) ? TYPE_NAMES[type] : null;
  }

  /**
   * Gets the type code of a VFEI type name.
   *
   * @param name the type name.
   *
   * @return the type code, or -1 if the name is unknown.
   */
  public static int getTypeForName(final String name) {
    for(int i=0;i<TYPE_NAMES.length;i++) {
      // The match is exact and case-sensitive; null entries never equal a name, and a null name
      // throws NullPointerException.
      if(name.equals(TYPE_NAMES[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Puts a backslash before each <code>"</code> and each <code>\</code> that does not already
   * begin one of the escapes <code>\"</code> and <code>\\</code>, so that the text can be written
   * between quotes.
   *
   * @param text the text to escape.
   *
   * @return the escaped text.
   */
  public static String insertBackslash(final String text) {
    final StringBuffer escapedBuffer = new StringBuffer();
    final int textLength = text.length();

    for(int i=0;i<textLength;i++) {
      final char current = text.charAt(i);

      // Example: c:\x becomes c:\\x while a\"b stays as it is, so escaping twice gives the same
      // text.
      if(current == '\\' && i+1 < textLength
         && (text.charAt(i+1) == '"' || text.charAt(i+1) == '\\')) {
        // An escape that is already there is kept as it is
        escapedBuffer.append(current).append(text.charAt(++i));
      }
      else {
        // A lone backslash, a trailing one too, is doubled.
        if(current == '"' || current == '\\') {
          escapedBuffer.append('\\');
        }
        escapedBuffer.append(current);
      }
    }

    return escapedBuffer.toString();
  }

  /**
   * @return the key of this item.
   */
  public Object getKey() {
    return this.key;
  }

  /**
   * @param key the key to set.
   */
  public void setKey(final Object key) {
    this.key = key;
  }

  /**
   * @return the value of this item.
   */
  public Object getValue() {
    return this.value;
  }

  /**
   * @param value the value to set; the type is left as it is.
   */
  public void setValue(final Object value) {
    // The type is not checked here, so value and type may disagree until setType runs.
    this.value = value;
  }

  /**
   * @return the type code of this item.
   */
  public int getType() {
    return this.type;
  }

  /**
   * @return true if the value is an <code>Object[]</code>.
   */
  public boolean isArray() {
    // Only arrays of objects count; a primitive array does not.
    return this.value instanceof Object[];
  }

  /**
   * @return true if the type is the list type, whatever the value.
   */
  public boolean isList() {
    // Depends on the type alone, so an L item with a null or variable value still counts as a
    // list.
    return this.type == LIST_TYPE;
  }

  /**
   * @param renderer the renderer that toString() uses.
   */
  public void setRenderer(final ISysMessageItemRenderer renderer) {
    // Not serialized, so a deserialized item has no renderer until one is set again.
    this.renderer = renderer;
  }
}
