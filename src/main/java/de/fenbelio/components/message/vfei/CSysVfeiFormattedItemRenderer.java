package de.fenbelio.components.message.vfei;

import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysMessageItem;
import de.fenbelio.interfaces.message.ISysMessageItemRenderer;
import de.fenbelio.interfaces.message.ISysMessageRenderer;
import de.fenbelio.interfaces.message.ISysVariableValueMessageItem;
import de.fenbelio.tools.message.ASysMessageItem;

/**
 * Item renderer for the indented form key/type[size]=value. Nested lists go on their own lines,
 * indented four spaces per level.
 */
final public class CSysVfeiFormattedItemRenderer extends ASysVariableValue
                                                 implements ISysMessageItemRenderer {

  // Static line separator and list renderer
  private final static String LINE_SEPARATOR    = System.getProperty("line.separator");
  private final static ISysMessageRenderer LIST_RENDERER = new CSysVfeiFormattedRenderer();

  /**
   * Indents the formatted message depending on the current message list
   * level and append those whitespaces to the message buffer.
   *
   * @param messageBuffer
   *          the message buffer where to indent the whitespaces on a new line.
   * @param currentLevel
   *          the current level of message item list depth.
   */
  private void indent(final StringBuffer messageBuffer,
                      final int currentLevel) {
    // A level of 0 or less adds no indentation.
    for(int i=0;i<currentLevel;i++) {
      messageBuffer.append("    ");
    }
  }

  /**
   * Returns a string that is the rendered it of the provided message item
   * in VfeiFormattet.
   *
   * <p><blockquote><pre>{@code
   *   key / type [size] = value
   * }</pre></blockquote><p>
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
    // Variable resolution works the same way as in the other item renderers: a missing value
    // becomes {name} and a resolved value is stored back into the item.
    if(messageItem instanceof ISysVariableValueMessageItem) {
      final String variableName = ((ISysVariableValueMessageItem)messageItem).getVariableName();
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
    // Only the key line is indented here. Nested items get their indentation from the recursive
    // call at level + 1.
    this.indent(metaBuffer, currentLevel);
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
        if(i<values.length-1) {
          messageBuffer.append(' ');
        }
      }
      messageBuffer.append(']');
    }
    else if(messageItem.isList() && !isVariableMissing) {
      // indicate the size in meta data
      final ISysMessage listMessage = (ISysMessage)itemValue;
      // There can be a null message for the value of the list item. In those
      // cases we set the rendered string to null.
      if(listMessage != null) {
        metaBuffer.append('[');
        metaBuffer.append(listMessage.size());
        metaBuffer.append(']');

        messageBuffer.append('[');
        // The nested items start on a new line, and the closing bracket goes on its own line at
        // the current level, e.g. "[\n    a/A=1\n]".
        messageBuffer.append(LINE_SEPARATOR);
        // The nested message is rendered directly, without changing its own renderer, unlike the
        // file and standard formats.
        ((ASysVariableValue)LIST_RENDERER).setVariableValues(this.variableValues);
        messageBuffer.append(LIST_RENDERER.toString(listMessage,
                                                   currentLevel + 1));
        messageBuffer.append(LINE_SEPARATOR);
        indent(messageBuffer, currentLevel);
        messageBuffer.append(']');
      }
      else {
        // A null list is written as size 0 with value null.
        metaBuffer.append("[0]");
        messageBuffer.append("null");
      }
    }
    else {
      // The {name} marker of a missing variable is left unquoted.
      if(itemValue instanceof String && !isVariableMissing) {
        messageBuffer.append('\"');

        // Insert backslash in strings
        final String insertedBackslash = ASysMessageItem.insertBackslash(itemValue.toString());

        messageBuffer.append(insertedBackslash);
        messageBuffer.append('\"');
      }
      else if(useVfeiStandard && (itemValue instanceof Boolean)) {
        messageBuffer.append(((Boolean)itemValue).booleanValue()?'1':'0');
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
