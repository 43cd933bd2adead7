package de.fenbelio.components.message.vfei;

import de.fenbelio.common.lang.CSysBinary;
import de.fenbelio.common.lang.CSysUnsignedByte;
import de.fenbelio.common.lang.CSysUnsignedInteger;
import de.fenbelio.common.lang.CSysUnsignedLong;
import de.fenbelio.common.lang.CSysUnsignedShort;
import de.fenbelio.interfaces.message.CSysItemTypeException;
import de.fenbelio.interfaces.message.CSysParseException;
import de.fenbelio.interfaces.message.ISysMessage;
import de.fenbelio.interfaces.message.ISysVariableValue;
import de.fenbelio.tools.message.ASysVariableMessage;

import java.io.Serializable;

/** This class represents a vfei message. It has all methods of
    ISysMessage to maintain, parse and write a vfei message.<br>
    Every item is written as <code>name/type=value</code>, where the type
    may carry an array size (<code>name/type[size]=[...]</code>) and an
    optional data item length (<code>name/type/length=value</code>).
    Values in braces {} are stored as variable names.
*/
public final class CSysVfeiMessage extends ASysVariableMessage
                                   implements Serializable
{

  /**
   * Reported by getComponentName().
   */
  private static final String COMPONENT_NAME    = "CSysVfeiMessage";
  /**
   * Reported by getComponentVersion().
   */
  private static final String COMPONENT_VERSION = "2.5.0";

  // stringbuffer to store message to be parsed for faster parsing
  private StringBuffer text;

  // index to parse
  private int pos;

  /**
   * This method creates and adds a vfei item to this object.
   * @param  name  the name of the vfei item.
   * @param  value the value of the vfei item.
   */
  @Override
  public void addItem(Object name, Object value)
  {
    // The item type is left to CSysVfeiItem, which works it out from the value.
    addItem(new CSysVfeiItem(name, value));
  }


  /**
   * This method creates and adds a vfei item to this object.
   * @param  name  the name of the vfei item
   * @param  value the value of the vfei item
   * @param  type  the type of the vfei item.
   */
  @Override
  public void addItem(Object name, Object value, int type)
                throws CSysItemTypeException
  {
    // CSysVfeiItem may reject a value that does not fit the given type.
    addItem(new CSysVfeiItem(name, value, type));
  }


  /**
   * The toString-method renders this message with the set renderer.
   * If no renderer is set, the standard vfei renderer is used.
   * @return the string with the vfei message.
   */
  @Override
  public synchronized String toString()
  {
    // The default renderer is created once and then kept, so later calls reuse it.
    if (renderer == null)
    {
      renderer = new CSysVfeiStandardRenderer();
    }
    // A renderer that resolves variables gets this message's current variable values before each
    // render.
    if(renderer instanceof ISysVariableValue)
    {
      ((ISysVariableValue)renderer).setVariableValues(getVariableValues());
    }
    return(renderer.toString(this, 0));
  }


  /**
   * Returns this <code>ISysMessage</code>-object.
   * @return this message.
   */
  @Override
  public ISysMessage toMessage()
  {
    return(this);
  }


  /**
   * This method clears this message and parses the given text for
   * vfei items, which are added to this message.
   * @param text the text to parse.
   * @exception CSysParseException will be thrown, if any parse
   *            error occurs.
   */
  @Override
  public void parse(String text) throws CSysParseException
  {
    // Existing items are dropped first, so a message holds only the result of the last parse.
    clear();
    this.text = new StringBuffer(text);
    pos       = 0;
    // The whole text is parsed as one level; nested lists are parsed later by recursion on
    // sub-ranges.
    parseItems(this, text.length());
    this.text = null;
  }


  /**
   * This helper method tests, if there exists something left to parse
   * in the text buffer.
   * @param end until this index shall be checked for non-whitespace
   *            chars.
   * @return whether something is left to parse.
   */
  private boolean hasMoreContent(int end)
  {
    // This advances pos past whitespace as a side effect, so callers use it to skip blanks as well
    // as to test for content.
    while (pos < end)
    {
      if (!Character.isWhitespace(text.charAt(pos)))
      {
        return(true);
      }
      else
      {
        // pos stops on the first non-blank char, or at end when only whitespace is left.
        pos++;
      }
    }
    return(false);
  }


  /**
   * This helper method parses items in the vfei message and adds them to
   * the given message. It is also used for the content of nested lists.
   * @param message the vfei message to add parsed items to.
   * @param end until to parse.
   * @exception CSysParseException will be thrown, if any parse
   *            error appears.
   */
  private void parseItems(CSysVfeiMessage message, int end)
               throws CSysParseException
  {
    // message parsing
    while ((pos < end) && (hasMoreContent(end)))
    {
      // parse beginning of vfei message
      // name until '/'
      int    start = pos;
      // The name ends at '/' or at whitespace, so "a /U4=1" is accepted and the gap is skipped
      // below.
      String name;
      while (pos < end)
      {
        char current = text.charAt(pos);
        if (current == '/')
        {
          break;
        }
        else if (Character.isWhitespace(current))
        {
          break;
        }
        else
        {
          pos++;
        }
      }
      // The name may be empty, for example when the item starts directly with '/'.
      name = text.substring(start, pos);

      // was the '/'-char found?
      if (!hasMoreContent(end))
      {
        String errmsg  = name + ": message suddenly stops here!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }
      else if (text.charAt(pos) != '/')
      {
        String errmsg  = name + ": '/' is missing after name!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }
      pos++;

      // Blanks between '/' and the type name are skipped; the return value is not needed here.
      hasMoreContent(end);
      // read type name
      start = pos;
      String typename;
      while (pos < end)
      {
        char current = text.charAt(pos);
        if (current == '=')
        {
          break;
        }
        else if (current == '[')
        {
          break;
        }
        else if (current == '/')
        {
          break;
        }
        else if (Character.isWhitespace(current))
        {
          break;
        }
        else
        {
          pos++;
        }
      }
      typename = text.substring(start, pos);
      // Blanks after the type name are skipped; when the range ends here no '=', '[' or '/' can
      // follow.
      if (!hasMoreContent(end))
      {
        String errmsg =
            name + '/' + typename + ": message suddenly stops here!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }

      char current = text.charAt(pos);
      // is it an array?
      int arraysize = -1;
      // A '[' right after the type marks an array; arraysize stays -1 for plain items.
      if (current == '[')
      {
        // get the arraysize
        pos++;
        boolean success = false;
        start = pos;
        while (pos < end)
        {
          current = text.charAt(pos);
          if (current == ']')
          {
            success   = true;
            try
            {
              Integer size =
                  new Integer(text.substring(start, pos).trim());
              arraysize = size.intValue();
            }
            catch (Throwable t)
            {
              String errmsg =
                  name + '/' + typename + ": No valid array size given!";
              CSysParseException exception =
                  new CSysParseException(errmsg, pos);
              exception.initCause(t);
              throw(exception);
            }
            break;
          }
          pos++;
        }
        // was the closing bracket found?
        if (!success)
        {
          String errmsg = name + '/' + typename
                          + ": Closing bracket ']' for array is missing!";
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          throw(exception);
        }
        // Steps past the ']' of the array size.
        pos++;
      }

      if (!hasMoreContent(end))
      {
        String errmsg =
            name + '/' + typename + ": message suddenly stops here!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }
      // is there a data item size given?
      current = text.charAt(pos);
      // A '/' here starts the optional data item length, as in "name/A/5=...".
      if (current != '=')
      {
        if (current == '/')
        {
          // the data item length is parsed
          pos++;
          hasMoreContent(end);
          start = pos;
          // Only digits belong to the length, so "/12=" reads 12 and a missing number makes the
          // conversion below fail.
          while ((pos < end) && Character.isDigit(text.charAt(pos)))
          {
            pos++;
          }
          int length;
          try
          {
            // The length is only checked to be a number and used in error messages; it is not
            // passed to the item.
            Integer l = new Integer(text.substring(start, pos));
            length = l.intValue();
          }
          catch (Throwable t)
          {
            String errmsg =
                name + '/' + typename
                + ": Value for data item length in vfei file format not valid!";
            CSysParseException exception =
              new CSysParseException(errmsg, pos);
            exception.initCause(t);
            throw(exception);
          }
          if (!hasMoreContent(end))
          {
            String errmsg =
            name + '/' + typename + '/' + length
            + ": message suddenly stops here!";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
          }
          // After the length the next char must still be '=', which is checked below.
          current = text.charAt(pos);
        }
      }

      // test if there is the '=' to start with the value
      if (current != '=')
      {
        String errmsg = name + '/' + typename + ": '=' is missing!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }
      pos++;
      if (!hasMoreContent(end))
      {
        // after last '=' the message suddenly stops
        String errmsg =
             name + '/' + typename + "=: message suddenly stops here!";
        CSysParseException exception =
            new CSysParseException(errmsg, pos);
        throw(exception);
      }

      int valueEnd;
      start = pos;
      current = text.charAt(pos);
      boolean variablename = false;
      // A value that starts with '[' is taken as an array or list body and must match an array
      // type.
      if (current == '[')
      {
        // Counts open brackets outside quoted parts; the first '[' raises it to 1 at once.
        int level = 0;
        if (arraysize != -1)
        {
          // parse an array-item [(.*?)] maybe there are '[' or ']'
          // inside of it, so we have to test for '\' and '"'
          char previous = '[';
          boolean inQuotes = false;
          while (pos < end)
          {
            current = text.charAt(pos);
            // A pair of backslashes is skipped as a whole, so the backslash before a following
            // quote is not seen as escaping it.
            if (current == '\\' &&
                pos+1 < end && text.charAt(pos+1) == '\\')
            {
              pos+=2;
              continue;
            }
            else if (previous != '\\' && current == '"')
            {
              // Brackets inside quotes, as in ["a]"], do not change the level.
              inQuotes = !inQuotes;
            }
            else if (!inQuotes && current == '[')
            {
              level++;
            }
            else if (!inQuotes && current == ']')
            {
              level--;
            }
            previous = current;
            pos++;
            // The scan ends right after the ']' that closes the first '[', leaving pos one behind
            // it.
            if (level == 0)
            {
              break;
            }
          }
          // Reached only when the range ended before all brackets were closed.
          if (level > 0)
          {
            String errmsg =
                name + '/' + typename + " has " + level + " open brackets!";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
          }
          // The value range covers both brackets, for example "[1 2]" from '[' to one behind ']'.
          valueEnd = pos; // the array values are parsed later in parseArrayValues
        }
        else
        {
          String errmsg =
              name + '/' + typename +
              "=[: value starts like array, but type isn't!";
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          throw(exception);
        }
      }
      else
      {
        // A quoted value: start skips the opening quote and valueEnd stops at the closing one, so
        // quotes are not part of the value.
        if (current == '"')
        {
          // parse a normal string quoted with ""
          boolean found = false;
          start = ++pos;
          while (pos < end)
          {
            current = text.charAt(pos);
            if (current == '\\' && pos+1 < end)
            {
              // parse backslashes
              char ahead = text.charAt(pos+1);
              // Only \" and \\ are allowed escapes; they stay in the value as written.
              if (ahead == '"' || ahead == '\\')
              {
                pos+=2;
              }
              else
              {
                String errmsg =
                    name + '/' + typename + " has invalid value "
                    + "(check backslashes '\\'): "
                    + text.substring(start, pos+2);
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                throw(exception);
              }
            }
            else if (current == '"')
            {
              found = true;
              break;
            }
            else
            {
              // Any other char, including a backslash in the last position, is taken as part of
              // the string.
              pos++;
            }
          }
          if (!found)
          {
            String errmsg =
                name + '/' + typename +
                ": ending \" is missing for this string value";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
          }
          valueEnd = pos;
          // Steps past the closing quote.
          pos++;
        }
        else if (current == '{')
        {
          // parse a variable name!
          boolean found = false;
          // The value starts behind '{'; pos still points at '{' and moves on to '}'.
          start++;
          while (pos < end)
          {
            current = text.charAt(pos);
            if (current == '}')
            {
              found = true;
              break;
            }
            else
            {
              pos++;
            }
          }
          if (!found)
          {
            String errmsg =
                name + '/' + typename +
                ": ending '}' is missing for this item";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
          }
          valueEnd = pos;
          // Steps past '}'; the braces are not part of the stored variable name.
          pos++;
          variablename = true;
        }
        else
        {
          // parse a normal string value (until whitespace)
          while ((pos < end) && (!Character.isWhitespace(text.charAt(pos))))
          {
            pos++;
          }
          valueEnd = pos;
          String value = text.substring(start, pos);
          // For type "A" the char before an unquoted value is never a quote, so only the word null
          // is accepted unquoted.
          if (typename.equals("A"))
          {
            if (text.charAt(start-1) != '"' &&
                !value.equalsIgnoreCase("null"))
            {
              String errmsg =
                  name + '/' + typename + " has invalid value! "
                  + "(check quotation marks '\"')";
              CSysParseException exception =
                  new CSysParseException(errmsg, pos);
              throw(exception);
            }
          }
        }
      }

      // now we have the name, type, length and value and are ready to get
      // the vfei item
      addParsedItem(message, name, typename, arraysize, start, valueEnd, variablename);

    }
  }

  /**
   * This helper method adds the parsed item to the given message.
   * @param message the CSysVfeiMessage to add item to.
   * @param name the item's name.
   * @param typename the item's type's name.
   * @param arraysize the arraysize (if != -1).
   * @param start the start index of the item value in
   *        <code>this.text</code>.
   * @param end the end index of the item value in
   *        <code>this.text</code>.
   * @param variablename whether the value is only a variablename from
   *        {}. The variablename will be stored in the created vfei item.
   * @exception CSysParseException will be thrown, if any parse
   *            error appears.
   */
  private void addParsedItem(
      CSysVfeiMessage      message,
      String                name,
      String                typename,
      int                   arraysize,
      int                   start,      // this is the value start index
      int                   end,        // this is the value end index
      boolean               variablename
      )
      throws CSysParseException
  {
    // The type number is looked up from the type name; names not known to CSysVfeiItem end in the
    // default case below.
    int type    = CSysVfeiItem.getTypeForName(typename);
    CSysVfeiItem item    = null;
    // Raw value text; escapes inside quoted strings are kept as written.
    String value   = text.substring(start, end);

    // A variable item carries no value, only the name read between the braces.
    if (variablename)
    {
        try
        {
          // The type is still checked here, so an invalid type raises CSysItemTypeException.
          item = new CSysVfeiItem(name, null, type);
          if (item!=null)
          {
            item.setVariableName(value);
            message.addItem(item);
          }
        }
        catch (CSysItemTypeException e)
        {
          String errmsg = "Can't create vfei item! Exception: " + e.getMessage();
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          exception.initCause(e);
          throw(exception);
        }
        return;
    }

    // extracted value "null" becomes null, unless it is a quoted string (type 13)
    if (value.equalsIgnoreCase("null") &&
        (type != 13 || text.charAt(start-1) != '"'))
    {
        try
        {
          item = new CSysVfeiItem(name, null, type);
          if (item!=null)
          {
            message.addItem(item);
          }
        }
        catch (CSysItemTypeException e)
        {
          String errmsg = "Can't create vfei item! Exception: " + e.getMessage();
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          exception.initCause(e);
          throw(exception);
        }
        return;
    }

    // every array or list entry takes at least one character of the value
    if (arraysize < -1 || arraysize > end - start)
    {
      String errmsg =
          name + '/' + typename + ": array size (=" + arraysize
          + ") does not match the array value!";
      CSysParseException exception =
          new CSysParseException(errmsg, pos);
      throw(exception);
    }

    // Filled only for arrays other than lists; a null entry stands for an unquoted null in the
    // array.
    String[] tempsarray = null;
    // lists (type 17) are parsed as nested messages
    if (type != 17 && arraysize != -1)
    {
      tempsarray = parseArrayValues(name, typename, arraysize, start, end);
    }

    switch (type)
    {
      case 17 : // list
        // parse the content of the list and make a vfei message out of it.
        // go one behind the open bracket
        int temppos = pos;
        // The list body is parsed between the brackets: from behind '[' up to before ']'.
        pos    = start+1;
        CSysVfeiMessage list = new CSysVfeiMessage();
        parseItems(list, end-1);
        pos    = temppos;
        // For lists the size in brackets must equal the number of parsed items.
        if (list.size()!=arraysize)
        {
          String errmsg =
              name + '/' + typename + ": list size (=" + arraysize
              + ") does not match real size (="
              + list.size() + ") of list!";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
        }
        item = new CSysVfeiItem(name, list);
        break;
      // An empty item never carries a value, whatever text follows '='.
      case 0 : // empty
        item  = new CSysVfeiItem(name, null);
                                        break;
      case 1 : // binary
        if (arraysize == -1)
        {
          try
          {
            // Any NumberFormatException from decoding becomes a CSysParseException with the item
            // text.
            CSysBinary b = CSysBinary.decode(value);
            item  = new CSysVfeiItem(name, b);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          // Array entries keep their order; null entries stay null and are not decoded.
          CSysBinary[] bytearray = new CSysBinary[arraysize];
          for (int i = 0; i < bytearray.length; i++)
          {
            if (tempsarray[i] == null)
            {
              bytearray[i] = null;
            }
            else
            {
              try
              {
                bytearray[i] = CSysBinary.decode(tempsarray[i]);
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, bytearray);
        }
        break;
      // The unsigned types use their own decode methods; their range checks are theirs.
      case 3 : // unsigned byte
        if (arraysize == -1)
        {
          try
          {
            CSysUnsignedByte b = CSysUnsignedByte.decode(value);
            item  = new CSysVfeiItem(name, b);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          CSysUnsignedByte[] bytearray = new CSysUnsignedByte[arraysize];
          for (int i = 0; i < bytearray.length; i++)
          {
            if (tempsarray[i] == null)
            {
              bytearray[i] = null;
            }
            else
            {
              try
              {
                CSysUnsignedByte b = CSysUnsignedByte.decode(tempsarray[i]);
                bytearray[i] = b;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, bytearray);
        }
        break;
      case 4 : // unsigned short
      if (arraysize == -1)
      {
        try
        {
          CSysUnsignedShort s = CSysUnsignedShort.decode(value);
          item  = new CSysVfeiItem(name, s);
        }
        catch (NumberFormatException e)
        {
          String errmsg =
              name + '/' + typename + '=' + value
              + ": NumberFormatException " + e.getMessage();
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          exception.initCause(e);
          throw(exception);
        }
      }
      else
      {
        CSysUnsignedShort[] sarray = new CSysUnsignedShort[arraysize];
        for (int i = 0; i < sarray.length; i++)
        {
          if (tempsarray[i] == null)
          {
            sarray[i] = null;
          }
          else
          {
            try
            {
              CSysUnsignedShort s = CSysUnsignedShort.decode(tempsarray[i]);
              sarray[i] = s;
            }
            catch (NumberFormatException e)
            {
              String errmsg =
                  name + '/' + typename + '=' + value
                  + ": NumberFormatException " + e.getMessage();
              CSysParseException exception =
                  new CSysParseException(errmsg, pos);
              exception.initCause(e);
              throw(exception);
            }
          }
        }
        item = new CSysVfeiItem(name, sarray);
      }
      break;
      case 5 : // unsigned integer
        if (arraysize == -1)
        {
          try
          {
            CSysUnsignedInteger i = CSysUnsignedInteger.decode(value);
            item  = new CSysVfeiItem(name, i);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          CSysUnsignedInteger[] unsignedints = new CSysUnsignedInteger[arraysize];
          for (int i = 0; i < unsignedints.length; i++)
          {
            if (tempsarray[i] == null)
            {
              unsignedints[i] = null;
            }
            else
            {
              try
              {
                CSysUnsignedInteger l = CSysUnsignedInteger.decode(tempsarray[i]);
                unsignedints[i] = l;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, unsignedints);
        }
        break;
      case 6 : // unsigned long
        if (arraysize == -1)
        {
          try
          {
            CSysUnsignedLong i = CSysUnsignedLong.decode(value);
            item  = new CSysVfeiItem(name, i);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          CSysUnsignedLong[] unsignedlongs = new CSysUnsignedLong[arraysize];
          for (int i = 0; i < unsignedlongs.length; i++)
          {
            if (tempsarray[i] == null)
            {
              unsignedlongs[i] = null;
            }
            else
            {
              try
              {
                CSysUnsignedLong l = CSysUnsignedLong.decode(tempsarray[i]);
                unsignedlongs[i] = l;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, unsignedlongs);
        }
        break;
      case 7 : // float
        if (arraysize == -1)
        {
          try
          {
            // Float.valueOf also accepts forms like "1e3", "NaN" and "Infinity".
            Float f = Float.valueOf(value);
            item = new CSysVfeiItem(name, f);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Float[] float_array = new Float[arraysize];
          for (int i = 0; i < float_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              float_array[i] = null;
            }
            else
            {
              try
              {
                Float f = Float.valueOf(tempsarray[i]);
                float_array[i] = f;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, float_array);
        }
        break;
      case 8 : // double
        if (arraysize == -1)
        {
          try
          {
            Double d = Double.valueOf(value);
            item = new CSysVfeiItem(name, d);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Double[] double_array = new Double[arraysize];
          for (int i = 0; i < double_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              double_array[i] = null;
            }
            else
            {
              try
              {
                Double d = Double.valueOf(tempsarray[i]);
                double_array[i] = d;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, double_array);
        }
        break;
      case 9 : // byte
        if (arraysize == -1)
        {
          try
          {
            // Byte.decode, like Short, Integer and Long decode, also reads hex with "0x" or "#"
            // and octal with a leading 0, so "010" gives 8; values out of range are rejected.
            Byte b = Byte.decode(value);
            item = new CSysVfeiItem(name, b);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Byte[] byte_array = new Byte[arraysize];
          for (int i = 0; i < byte_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              byte_array[i] = null;
            }
            else
            {
              try
              {
                Byte b = Byte.decode(tempsarray[i]);
                byte_array[i] = b;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, byte_array);
        }
        break;
      case 10 : // short
        if (arraysize == -1)
        {
          try
          {
            Short s = Short.decode(value);
            item = new CSysVfeiItem(name, s);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Short[] short_array = new Short[arraysize];
          for (int i = 0; i < short_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              short_array[i] = null;
            }
            else
            {
              try
              {
                Short s = Short.decode(tempsarray[i]);
                short_array[i] = s;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, short_array);
        }
        break;
      case 11 : // integer
        if (arraysize == -1)
        {
          try
          {
            Integer i = Integer.decode(value);
            item = new CSysVfeiItem(name, i);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Integer[] int_array = new Integer[arraysize];
          for (int i = 0; i < int_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              int_array[i] = null;
            }
            else
            {
              try
              {
                Integer val = Integer.decode(tempsarray[i]);
                int_array[i] = val;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                        + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, int_array);
        }
        break;
      case 12 : // long
        if (arraysize == -1)
        {
          try
          {
            Long l = Long.decode(value);
            item = new CSysVfeiItem(name, l);
          }
          catch (NumberFormatException e)
          {
            String errmsg =
                name + '/' + typename + '=' + value
                + ": NumberFormatException " + e.getMessage();
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            exception.initCause(e);
            throw(exception);
          }
        }
        else
        {
          Long[] long_array = new Long[arraysize];
          for (int i = 0; i < long_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              long_array[i] = null;
            }
            else
            {
              try
              {
                Long l = Long.decode(tempsarray[i]);
                long_array[i] = l;
              }
              catch (NumberFormatException e)
              {
                String errmsg =
                    name + '/' + typename + '=' + value
                    + ": NumberFormatException " + e.getMessage();
                CSysParseException exception =
                    new CSysParseException(errmsg, pos);
                exception.initCause(e);
                throw(exception);
              }
            }
          }
          item = new CSysVfeiItem(name, long_array);
        }
        break;
      case 2 : // boolean
        if (arraysize == -1)
        {
          try
          {
            // A whole number means 0 false and any other number true, so "2" is true.
            Integer i = new Integer(value);
            Boolean b;
            if (i.intValue() == 0)
            {
              b = Boolean.FALSE;
            }
            else
            {
              b = Boolean.TRUE;
            }
            item = new CSysVfeiItem(name, b);
          }
          catch (Throwable t)
          {
            // Text that is not a number never fails: only "true" in any case gives true,
            // everything else, such as "yes", gives false.
            Boolean b = Boolean.valueOf(value);
            item = new CSysVfeiItem(name, b);
          }
        }
        else
        {
          Boolean[] boolean_array = new Boolean[arraysize];
          for (int i = 0; i < boolean_array.length; i++)
          {
            if (tempsarray[i] == null)
            {
              boolean_array[i] = null;
            }
            else
            {
              try
              {
                Integer val = new Integer(tempsarray[i]);
                Boolean b;
                if (val.intValue() == 0)
                {
                  b = Boolean.FALSE;
                }
                else
                {
                  b = Boolean.TRUE;
                }
                boolean_array[i] = b;
              }
              catch (Throwable t)
              {
                // Same rule for each array entry as for a single boolean.
                Boolean b = Boolean.valueOf(tempsarray[i]);
                boolean_array[i] = b;
              }
            }
          }
          item = new CSysVfeiItem(name, boolean_array);
        }
        break;
      case 13 : // string
        if (arraysize == -1)
        {
          // The string keeps its escapes as written, for example \" stays two chars.
          item  = new CSysVfeiItem(name, value);
        }
        else
        {
          item  = new CSysVfeiItem(name, tempsarray);
        }
        break;
      default              :
        // Reached for any type number without a case here.
        throw(new CSysParseException("Type "+type+" is unknown!", pos));
    }

    if (item != null)
    {
      message.addItem(item);
    }
  }

  /**
   * This helper method parses the array values inside
   * <code>text</code> on index start and end and returns
   * that as String Array.
   * @param name name of the vfei message for context
   * @param typename name of the item type of the vfei message for context
   * @param arraysize How big is the array? (This is needed, because
   *                  we create a String[arraysize] array and parse for
   *                  this size. If the number of values differs, an error
   *                  occurs)
   * @param start start index of the array value (the opening '[').
   * @param end end index of the array value (one behind the closing ']').
   * @return the String arrays containing the extracted values to arrays.
   * @exception CSysParseException will be thrown, if any parse
   *            error appears.
   */
  private String[] parseArrayValues(
                        String name,
                        String typename,
                        int    arraysize,
                        int    start,
                        int    end)
                   throws CSysParseException
  {
    // Sized from the declared count; more or fewer entries raise a parse error.
    String[] temparray = new String[arraysize];
    int    count   = 0;
    // Scanning starts behind the opening '['.
    int    startpos = start+1; // '['
    // end now points at the closing ']', so the scan never reads it.
    end--; // stop at the closing ']'

    // Initialization and parsing through the data
    char   current = '[';
    char   previous;
    // The caller's cursor is saved and restored, since it is still needed after this method.
    int    savedpos = pos;
    // we have to test for '\' and '"' here
    pos = startpos;
    while (pos < end)
    {
      // Skips blanks before the next entry; pos may reach end here.
      hasMoreContent(end);
      int firstclean = pos;
      // The first char of the entry is taken as read, so a leading quote does not close the entry
      // at once.
      pos++;
      while (pos < end)
      {
        // For a quoted entry, current and previous carry on from the previous char to detect
        // escapes.
        previous = current; // 'current' still holds the previous char
        current   = text.charAt(pos);
        if (text.charAt(firstclean) == '"')
        { // the first char is a quotation mark, so the item is delimited with '"'
          if (current == '\\' && text.charAt(pos+1) == '\\')
          {
            // sequence of 2 backslashes is an escaped backslash
            current = previous;
            pos+=2;
            continue;
          }
          else if (current == '"' && previous == '\\')
          {
            // escaped quotation mark belongs to the value
            pos++;
            continue;
          }
          else if (current != '"')
          {
            pos++;
            continue;
          }
          // closing quotation mark ends the item
          pos++;
          break;
        }
        // An unquoted entry ends at the first whitespace; a quoted one only at its closing quote.
        if (Character.isWhitespace(current))
        {
          break;
        }
        pos++;
      }
      // Only blanks were left, as in "[ ]", so no entry is added.
      if (firstclean==end)
      {
        break; // end of content is reached! (case of no content in the array)
      }
      String newitem;
      if (text.charAt(firstclean) == '"')
      {
        // The surrounding quotes are dropped: "\"ab\"" gives ab.
        newitem = text.substring(firstclean+1, pos-1);
      }
      else
      {
        newitem = text.substring(firstclean, pos);
        // Only an unquoted null becomes a null entry; "null" in quotes stays text.
        if (newitem.equalsIgnoreCase("null"))
        {
          newitem = null; // if this value is in the array, we read it as null!
        }
      }
      // For type "A" every entry other than null must start and end with a quote.
      if (newitem != null && typename.equals("A") &&
          (text.charAt(firstclean) != '"' || text.charAt(pos-1) != '"'))
      {
        String errmsg =
            name + '/' + typename + ": Syntax error. Value ("
            + text.substring(firstclean, pos)
            + ") has to be surrounded by quotation marks!";
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          throw(exception);
      }
      // More entries were found than the declared size.
      if (count >= arraysize)
      {
          String errmsg =
              name + '/' + typename + ": array size (=" + arraysize
              + ") not big enough for array items!";
            CSysParseException exception =
                new CSysParseException(errmsg, pos);
            throw(exception);
      }
      // strings containing escape-sequences are written in the direct way
      temparray[count++] = newitem;
      // now we are at the end of the value
      pos++;
    }

    // restore the parse position
    pos = savedpos;

    // Fewer entries than declared, for example size 3 with "[1 2]", is also an error.
    if (temparray.length != count)
    {
        String errmsg =
            name + '/' + typename + ": array size (=" + arraysize
                + ") does not match number of items (=" + count + ")!";
          CSysParseException exception =
              new CSysParseException(errmsg, pos);
          throw(exception);
    }
    return(temparray);
  }


  /**
   * This method return the component name.
   * @return the component name.
   */
  @Override
  public String getComponentName()
  {
    return(COMPONENT_NAME);
  }


  /**
   * This method returns the component type.
   * @return the component type.
   */
  @Override
  public String getComponentType()
  {
    // Fixed type reported for every vfei message.
    return("message");
  }

  /**
   * This method returns the component version.
   * @return the component version.
   */
  @Override
  public String getComponentVersion()
  {
    return(COMPONENT_VERSION);
  }


}
