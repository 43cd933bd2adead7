package de.fenbelio.components.message.vfei;

import de.fenbelio.common.lang.CSysBinary;
import de.fenbelio.common.lang.CSysUnsignedByte;
import de.fenbelio.common.lang.CSysUnsignedInteger;
import de.fenbelio.common.lang.CSysUnsignedLong;
import de.fenbelio.common.lang.CSysUnsignedShort;
import de.fenbelio.common.util.CSysTypeConv;
import de.fenbelio.interfaces.message.CSysItemTypeException;
import de.fenbelio.tools.message.ASysVariableMessageItem;

import java.io.Serializable;

/**
 * Item whose key excludes separator characters and whose value is converted whenever the type
 * changes.
 */
public final class CSysVfeiItem extends ASysVariableMessageItem implements Serializable {

  // Static array of forbidden character keys in item keys
  private static final char FORBIDDEN_KEY_CHARS[] = {' ', '/', '\t', '\n', '\r'};

  public CSysVfeiItem() {
    super();
  }

  public CSysVfeiItem(final Object key, final Object value) {
    super(key, value);
  }

  public CSysVfeiItem(final Object key, final Object value, final int type)
    throws CSysItemTypeException {
    super(key, value, type);
  }

  /**
   * Set the key of this message item.
   *
   * @param key the key that is to be used for this message item.
   */
  public void setKey(final Object key) {
    // Check if there are invalid characters
    final String stringKey = key.toString();

    final int keyLength = stringKey.length();

    for(int i=0;i<keyLength;i++) {
      final char stringKeyCharacter = stringKey.charAt(i);

      for(int j=0;j<CSysVfeiItem.FORBIDDEN_KEY_CHARS.length;j++) {
        final char forbiddenKeyCharacter = CSysVfeiItem.FORBIDDEN_KEY_CHARS[j];

        if(stringKeyCharacter == forbiddenKeyCharacter) {
          throw new java.lang.IllegalArgumentException("Character is not allowed in the key of an item: '" + stringKeyCharacter + "'!");
        }
      }
    }

    super.setKey(key);
  }

  /**
   * Set the type of this message item.
   *
   * @param type the type that is to be used for this message item.
   *
   * @throws CSysItemTypeException
   *           if the type of the item is not allowed.
   */
  public void setType(final int type) throws CSysItemTypeException {

    // Set the type of the item
    // If the type has already been set we convert the item according to the
    // new type
    if(this.value == null) {
      this.type = type;
    } else {
      if(this.isArray()) {
        final Object sourceArrayValues[] = (Object[])this.value;

        final int arrayLength = sourceArrayValues.length;

        final Class targetArrayClass = CSysTypeConv.getClass(type);

        // When the type has no class mapping, the array value is dropped to null but the type is
        // still set.
        if(targetArrayClass == null) {
          this.value = null;
        }
        else {
          final Object targetArrayValues = java.lang.reflect.Array.newInstance(targetArrayClass, arrayLength);

          for(int i=0;i<arrayLength;i++) {
            // Convert values and retain null values
            final Object sourceArrayValue = sourceArrayValues[i];
            // Null entries stay null in the new array. Any conversion error is wrapped as
            // CSysItemTypeException with the original cause kept.
            if(sourceArrayValue != null) {
              try {
                java.lang.reflect.Array.set(targetArrayValues, i, this.convertValue(sourceArrayValue, type));
              }
              catch(java.lang.Throwable t) {
                final CSysItemTypeException itemTypeException = new CSysItemTypeException("Type " + type + " not valid!");
                itemTypeException.initCause(t);
                throw itemTypeException;
              }
            }
          }

          this.value = targetArrayValues;
        }

        this.type = type;
      } else {
        this.value = this.convertValue(this.value, type);
        this.type = type;
      }
    }
  }

  /**
   * Converts through toString(), so any source value whose text parses is accepted. Parse failures
   * are thrown as runtime exceptions. Codes 14 to 16 and unknown codes throw.
   */
  private Object convertValue(final Object value, final int type)
    throws CSysItemTypeException {

    // Determine type specific value
    Object itemValue = null;
    switch(type) {
      case 0: {
        // Type code 0 always discards the value.
        itemValue = null;
        break;
      }
      case 1: {
        itemValue = CSysBinary.decode(value.toString());
        break;
      }
      case 2: {
        // Accept numeric values (non-zero is true) as well as true/false
        try {
          // decode accepts hex and octal forms, so "0x0" is false and "5" is true. Text that is
          // not a number falls back to Boolean.valueOf, where anything other than "true" (any
          // case) is false.
          itemValue = java.lang.Integer.decode(value.toString()).intValue() != 0;
        }
        catch(java.lang.Throwable t) {
          itemValue = java.lang.Boolean.valueOf(value.toString());
        }
        break;
      }
      case 3: {
        // Check if the primitive is in the range of an unsigned byte
        itemValue = CSysUnsignedByte.decode(value.toString());
        break;
      }
      case 4: {
        // Check if the primitive is in the range of an unsigned shorts
        itemValue = CSysUnsignedShort.decode(value.toString());
        break;
      }
      case 5: {
        // Check if the primitive is in the range of an unsigned integer
        itemValue = CSysUnsignedInteger.decode(value.toString());
        break;
      }
      case 6: {
        // Check if the primitive is in the range of an unsigned long 64 bit
        itemValue = CSysUnsignedLong.decode(value.toString());
        break;
      }
      case 7: {
        itemValue = new java.lang.Float(value.toString());
        break;
      }
      case 8: {
        itemValue = new java.lang.Double(value.toString());
        break;
      }
      case 9: {
        itemValue = java.lang.Byte.decode(value.toString());
        break;
      }
      case 10: {
        itemValue = java.lang.Short.decode(value.toString());
        break;
      }
      case 11: {
        itemValue = java.lang.Integer.decode(value.toString());
        break;
      }
      case 12: {
        itemValue = java.lang.Long.decode(value.toString());
        break;
      }
      case 13: {
        itemValue = value.toString();
        break;
      }
      case 17: {
        // Code 17 keeps the value object as it is, without a text round trip.
        itemValue = value;
        break;
      }
      default: {
        throw new CSysItemTypeException("Type " + type + " not valid!");
      }
    }

    return itemValue;
  }

  /**
   * Returns a string representation of the object using the VFEI standard
   * renderer if no renderer has been set.
   *
   * @return a string representation of the object.
   *
   * @see java.lang.Object#toString()
   */
  public synchronized String toString() {
    // Initialize renderer if needed
    if(this.renderer == null) {
      this.renderer = new CSysVfeiStandardItemRenderer();
    }

    return this.renderer.toString(this, 0);
  }
}
