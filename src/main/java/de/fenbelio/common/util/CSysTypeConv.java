package de.fenbelio.common.util;

import de.fenbelio.common.lang.CSysBinary;
import de.fenbelio.common.lang.CSysUnsignedByte;
import de.fenbelio.common.lang.CSysUnsignedInteger;
import de.fenbelio.common.lang.CSysUnsignedLong;
import de.fenbelio.common.lang.CSysUnsignedShort;
import de.fenbelio.interfaces.message.ISysMessage;

/**
 * Maps the type codes of message items to the classes of their values.
 */
public final class CSysTypeConv {

  // Value classes by type code; codes without a class hold null
  private static final Class TYPE_CLASSES[] = {
    null, CSysBinary.class, Boolean.class, CSysUnsignedByte.class, CSysUnsignedShort.class,
    CSysUnsignedInteger.class, CSysUnsignedLong.class, Float.class, Double.class, Byte.class,
    Short.class, Integer.class, Long.class, String.class, null, null, null, ISysMessage.class};

  /**
   * Only static lookups are offered, so no instances are made.
   */
  private CSysTypeConv() {
  }

  /**
   * Gets the class of a value of the given type as the parser makes it.
   *
   * @param type the type code.
   *
   * @return the value class, or null for the empty type 0 and codes that have no class.
   */
  public static Class getClass(final int type) {
    // The index is the type code and must stay in step with the type names in ASysMessageItem;
    // codes 14 to 16, negative codes and codes past 17 give null instead of throwing.
    return (type >= 0 && type < TYPE_CLASSES.length) ? TYPE_CLASSES[type] : null;
  }
}
