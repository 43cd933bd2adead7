package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageItemRenderer;
import de.fenbelio.interfaces.message.ISysMessageRenderer;
import de.fenbelio.interfaces.message.ISysVariableValueMessageItem;
import de.fenbelio.tools.message.ASysMessageItem;

/**
 * Item renderer for the single-line form key/type[size]=value, where nested lists are inlined
 * inside brackets.
 */
final public class CSysVfeiStandardItemRenderer extends ASysVariableValue
                                                implements ISysMessageItemRenderer {

  // Static standard renderer
  private static final ISysMessageRenderer STANDARD_RENDERER = new CSysVfeiStandardRenderer();

  /**
   * Returns a string that is the rendered it of the provided message item
   * in VfeiStandard format.
   *
   * <p><blockquote><pre>{@code
   *   key / type [size] = value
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
  public String toString(final ISysMessageItem messageItem, final int currentLevel) {
    // Determine depending on system property if VFEI standard should be used
    // for Boolean values.
    final boolean useVfeiStandard = Boolean.getBoolean("fenbelio.message.vfei.standardvfei");

    // Retrieve the value
    Object itemValue = messageItem.getValue();

    // Retrieve the variable value if it is a variable message item
    boolean isVariableMissing = false;
    // Variable resolution: a missing value becomes {name}, unquoted, and a resolved value is
    // stored back into the item.
    if(messageItem instanceof ISysVariableValueMessageItem) {
      String variableName = ((ISysVariableValueMessageItem)messageItem).getVariableName();
      if(variableName != null) {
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

    // A missing variable on an array item holds a String marker, so the cast is skipped.
    if(messageItem.isArray() && !isVariableMissing) {
      final Object values[] = (Object[])itemValue;

      // indicate the dimension and size in meta data
      metaBuffer.append('[');
      metaBuffer.append(values.length);
      metaBuffer.append(']');

      messageBuffer.append('[');

      for(int i=0;i<values.length;i++) {
        final Object value = values[i];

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
          messageBuffer.append(((Boolean)value).booleanValue()?'1':'0');
        }
        else {
          messageBuffer.append(value.toString());
        }

        // Entries are separated by one space, with no trailing space.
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
        // indicate the size in meta data
        metaBuffer.append('[');
        metaBuffer.append(listMessage.size());
        metaBuffer.append(']');

        messageBuffer.append('[');
        // The list is rendered by the standard renderer, so its items are joined by spaces inside
        // the brackets, e.g. [a/A=1 b/A=2]. The list's own renderer is not changed.
        ((ASysVariableValue)STANDARD_RENDERER).setVariableValues(this.variableValues);
        messageBuffer.append(STANDARD_RENDERER.toString(listMessage,
                                                       currentLevel + 1));
        messageBuffer.append(']');
      }
      else {
        // A null list is written as size 0 with value null.
        metaBuffer.append("[0]");
        messageBuffer.append("null");
      }
    }
    else {
      if(itemValue instanceof String && !isVariableMissing) {
        messageBuffer.append('\"');

        // Insert backslash in strings
        final String insertedBackslash = ASysMessageItem.insertBackslash(itemValue.toString());

        messageBuffer.append(insertedBackslash);
        messageBuffer.append('\"');
      }
      else if(useVfeiStandard && (itemValue instanceof java.lang.Boolean)) {
        messageBuffer.append(((java.lang.Boolean)itemValue).booleanValue()?'1':'0');
      }
      else {
        messageBuffer.append(itemValue);
      }
    }

    // Render metadata
    metaBuffer.append('=');
    metaBuffer.append(messageBuffer.toString());

    return metaBuffer.toString();
  }
}
