package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageItemRenderer;
import de.fenbelio.interfaces.message.ISysMessageRenderer;
import de.fenbelio.interfaces.message.ISysVariableValueMessageItem;
import de.fenbelio.tools.message.ASysMessageItem;

/**
 * Renders one item as key/type[size]/len=value. The length counts the characters of the value
 * part, so readers can split on it.
 */
final public class CSysVfeiFileFormatItemRenderer extends ASysVariableValue
                                                  implements ISysMessageItemRenderer {

  // Static standard renderer
  private final static ISysMessageRenderer STANDARD_RENDERER = new CSysVfeiStandardRenderer();

  /**
   * Returns a string that is the rendered it of the provided message item
   * in VfeiFileFormat.
   *
   * <p><blockquote><pre>{@code
   *   key / type [size] / len=value
   * }</pre></blockquote><p>
   *
   * The standard VFEI is Boolean values in arrays and single values are
   * printed the value 0 or 1 if the system property is set to
   * <code>fenbelio.message.vfei.standardvfei=true</code>. Otherwise
   * the value true/false is returned using <code>toString()</code>.
   *
   * @param messageItem
   *          the message that should be rendered.
   * @param currentLevel
   *          the current level to indent settings
   *
   * @return the rendered message item.
   *
   * @see java.lang.Object#toString()
   * @see String#String(StringBuffer)
   */
  public String toString(final ISysMessageItem messageItem,
                         final int currentLevel) {
    // Determine depending on system property if VFEI standard should be used
    // for Boolean values.
    final boolean useVfeiStandard = Boolean.getBoolean("fenbelio.message.vfei.standardvfei");

    // Retrieve the value
    Object itemValue = messageItem.getValue();

    // Retrieve the variable value if it is a variable message item
    boolean isVariableMissing = false;
    // A variable item with a name takes its value only from the map. The item's own value is
    // replaced, and a missing entry is shown as {name} instead.
    if(messageItem instanceof ISysVariableValueMessageItem) {
      String variableName = ((ISysVariableValueMessageItem)messageItem).getVariableName();
      if(variableName != null) {
        // A null map and a map without the key are treated alike, as a missing variable.
        itemValue = (this.variableValues != null)?this.variableValues.get(variableName):null;
        if(itemValue == null) {
          isVariableMissing = true;

          // Set all expression values to the variable name as marker for the
          // user.
          itemValue = new StringBuffer().append('{').append(variableName)
                                        .append('}').toString();
        } else {
          // Store the resolved value in the item
          messageItem.setValue(itemValue);
        }
      }
    }

    // Handle standard VFEI Boolean values
    // Tranform array entries to the VFEI standard by converting Boolean values
    // to numbers
    final StringBuffer messageBuffer = new StringBuffer();
    final StringBuffer metaBuffer = new StringBuffer();
    metaBuffer.append(messageItem.getKey());
    metaBuffer.append('/');
    metaBuffer.append(ASysMessageItem.getNameForType(messageItem.getType()));

    // A missing variable on an array item holds a String marker, so the Object[] cast is skipped
    // and the marker is written as a plain value.
    if(messageItem.isArray() && !isVariableMissing) {
      final Object values[] = (Object[])itemValue;

      // indicate the dimension and size in meta data
      metaBuffer.append('[');
      metaBuffer.append(values.length);
      metaBuffer.append(']');

      messageBuffer.append('[');

      for(int i=0;i<values.length;i++) {
        final Object value = values[i];

        // A null array entry is written as the bare word null, without quotes.
        if(value == null) {
          messageBuffer.append("null");
        }
        else if(value instanceof String) {
          messageBuffer.append('\"');

          // Insert backslash in strings
          final String insertedBackslash = ASysMessageItem.insertBackslash(value.toString());

          messageBuffer.append(insertedBackslash);
          messageBuffer.append('\"');
        }
        else if(useVfeiStandard && (value instanceof Boolean)) {
          messageBuffer.append(((Boolean)value).booleanValue()?"1":"0");
        }
        else {
          messageBuffer.append(value.toString());
        }

        // Entries are separated by one space with none trailing, e.g. [1 2 3].
        if(i<values.length-1) {
          messageBuffer.append(' ');
        }
      }
      messageBuffer.append(']');
    }
    else if(messageItem.isList() && !isVariableMissing) {
      // Render embedded list
      final ISysMessage listMessage = (ISysMessage)itemValue;
      // There can be a null message for the value of the list item. In those
      // cases we set the rendered string to null.
      if(listMessage != null) {
        // Use a standard renderer on embedded messages
        listMessage.setRenderer(STANDARD_RENDERER);

        // indicate the size in meta data
        metaBuffer.append('[');
        metaBuffer.append(listMessage.size());
        metaBuffer.append(']');

        messageBuffer.append('[');
        messageBuffer.append(listMessage.toString());
        messageBuffer.append(']');
      }
      else {
        // A null list is written as size 0 with value null, so the length field is 4.
        metaBuffer.append("[0]");
        messageBuffer.append("null");
      }
    }
    else {
      // The {name} marker of a missing variable is left unquoted, so it can be told apart from a
      // real string.
      if(itemValue instanceof String && !isVariableMissing) {
        messageBuffer.append('\"');

        // Insert backslash in strings
        String insertedBackslash = ASysMessageItem.insertBackslash(itemValue.toString());

        messageBuffer.append(insertedBackslash);
        messageBuffer.append('\"');
      }
      else if(useVfeiStandard && (itemValue instanceof Boolean)) {
        messageBuffer.append(((Boolean)itemValue).booleanValue()?"1":"0");
      }
      else {
        messageBuffer.append(itemValue);
      }
    }

    // Render metadata
    metaBuffer.append('/');
    // The length is taken after quotes and backslashes are added, e.g. "ab" gives 4.
    metaBuffer.append(messageBuffer.length());
    metaBuffer.append('=');
    metaBuffer.append(messageBuffer.toString());

    return metaBuffer.toString();
  }
}
