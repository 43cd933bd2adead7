/*
 * Tests parsing VFEI text into a CSysVfeiMessage and rendering it back in the standard, formatted
 * and file-format forms, comparing item keys, type codes and rendered strings with fixed
 * expectations. Most tests go through the parse and assertParseFails helpers and build expected
 * text from TEXT, STANDARD and NL. One test sets a system property and clears it again. Another
 * starts a separate JVM on the example program, so target/classes must already hold the compiled
 * classes.
 */
package de.fenbelio.components.message.vfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.fenbelio.interfaces.message.CSysItemTypeException;
import de.fenbelio.interfaces.message.CSysParseException;
import de.fenbelio.interfaces.message.ISysMessageItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CSysVfeiMessageTest {

  /**
   * Uses BL=1 where STANDARD shows true, so the default standard renderer writes booleans as
   * words.
   */
  private static final String TEXT =
    "CMD/A=\"HELLO\" TID/U4=17 VALS/I4[3]=[1 -2 3] OK/BL=1 L1/L[2]=[X/F8=1.5 Y/A=\"a b\"]";
  private static final String STANDARD =
    "CMD/A=\"HELLO\" TID/U4=17 VALS/I4[3]=[1 -2 3] OK/BL=true L1/L[2]=[X/F8=1.5 Y/A=\"a b\"]";
  /**
   * The formatted and file-format renderers are expected to separate items with the platform line
   * separator, so expectations are built with it.
   */
  private static final String NL = System.lineSeparator();

  private static CSysVfeiMessage parse(final String text) throws CSysParseException {
    final CSysVfeiMessage message = new CSysVfeiMessage();
    message.parse(text);
    return message;
  }

  /**
   * The text is passed as the assertion message so a failing case shows which input broke.
   */
  private static void assertParseFails(final String text, final int position) {
    try {
      parse(text);
      fail("parsed: " + text);
    }
    catch(CSysParseException e) {
      assertEquals(text, position, e.getErrorOffset());
    }
  }

  @Test
  public void parseGivesItemsAndMalformedTextFails() throws Exception {
    final CSysVfeiMessage message = parse(TEXT);
    final StringBuilder keysAndTypes = new StringBuilder();
    for(Enumeration e = message.items(); e.hasMoreElements();) {
      final ISysMessageItem item = (ISysMessageItem)e.nextElement();
      keysAndTypes.append(item.getKey()).append(':').append(item.getType()).append(' ');
    }
    // Type codes follow the type-name table: A is 13, U4 is 5, I4 is 11, BL is 2 and L is 17.
    assertEquals("CMD:13 TID:5 VALS:11 OK:2 L1:17 ", keysAndTypes.toString());
    assertEquals(STANDARD, message.toString());

    for(String text : new String[] {"TID/U4=x", "A/U1=300", "K/A=abc", "V/I4[2]=[1]",
                                    "L/L[3]=[X/U4=1]", "T/XX=1", "T/XX={v}"}) {
      // Each malformed input is expected to fail at its end. For example, 300 exceeds the U1
      // maximum of 255, abc lacks quotes, [1] has one element where two were declared, and XX is
      // unknown even with a variable value.
      assertParseFails(text, text.length());
    }
  }

  @Test
  public void blankAfterTypeIsParseError() {
    // Offset 5 is the position just past the trailing blank.
    assertParseFails("A/U4 ", 5);
  }

  @Test
  public void unsignedTypesKeepTheirRanges() throws Exception {
    // decodeValue reads 0x10 as hex 16, 010 as octal 8 and #ff as 255. Values are always written
    // back in decimal, and the U8 value is 2^64-1.
    assertEquals("U/U8=18446744073709551615 H/U2=16 O/U1=8 B/B=255",
                 parse("U/U8=18446744073709551615 H/U2=0x10 O/U1=010 B/B=#ff").toString());
    for(String text : new String[] {"U/U8=18446744073709551616", "U/U4=-1", "U/U2=65536",
                                    "U/U4=0x-1"}) {
      // 2^64 is one past the U8 maximum, -1 is negative, 65536 is one past the U2 maximum, and
      // 0x-1 has its sign after the prefix.
      assertParseFails(text, text.length());
    }
  }

  @Test
  public void standardFormParsesBackUnchanged() throws Exception {
    // Covers already-escaped quotes and backslashes, an unquoted null against a quoted "null", and
    // an empty list written as null.
    final String text = "Q/A=\"say \\\"hi\\\" c:\\\\x\" S/A[3]=[\"a\\\"b\" \"c\\\\\" null]"
                        + " N/A=null M/A=\"null\" E/L[0]=null";
    assertEquals(text, parse(text).toString());
    assertEquals(STANDARD, parse(parse(TEXT).toString()).toString());

    final CSysVfeiMessage message = new CSysVfeiMessage();
    // insertBackslash turns a "b" \c into a \"b\" \\c, which is the asserted text.
    message.addItem("P", "a \"b\" \\c");
    assertEquals("P/A=\"a \\\"b\\\" \\\\c\"", message.toString());
    assertEquals(message.toString(), parse(message.toString()).toString());
  }

  @Test
  public void formattedFormIndentsListsAndParsesBack() throws Exception {
    final CSysVfeiMessage message = parse(TEXT + " Z/L[1]=[W/L[1]=[V/U1=2]]");
    message.setRenderer(new CSysVfeiFormattedRenderer());
    final String formatted = message.toString();
    // Each list level is indented by four more spaces, and each closing bracket goes back to its
    // parent's indent.
    assertEquals("CMD/A=\"HELLO\"" + NL + "TID/U4=17" + NL + "VALS/I4[3]=[1 -2 3]" + NL
                 + "OK/BL=true" + NL + "L1/L[2]=[" + NL + "    X/F8=1.5" + NL + "    Y/A=\"a b\"" + NL
                 + "]" + NL + "Z/L[1]=[" + NL + "    W/L[1]=[" + NL + "        V/U1=2" + NL + "    ]"
                 + NL + "]", formatted);
    assertEquals(STANDARD + " Z/L[1]=[W/L[1]=[V/U1=2]]", parse(formatted).toString());
  }

  @Test
  public void fileFormatCountsValueLengthAndParsesBack() throws Exception {
    final CSysVfeiMessage message = parse(TEXT);
    message.setRenderer(new CSysVfeiFileFormatRenderer());
    final String fileFormat = message.toString();
    // The number after the type is the length of the rendered value. "HELLO" with quotes is 7, 17
    // is 2, [1 -2 3] is 8, true is 4, and the nested list, kept on one line, is 20.
    assertEquals("CMD/A/7=\"HELLO\"" + NL + "TID/U4/2=17" + NL + "VALS/I4[3]/8=[1 -2 3]" + NL
                 + "OK/BL/4=true" + NL + "L1/L[2]/20=[X/F8=1.5 Y/A=\"a b\"]", fileFormat);
    assertEquals(STANDARD, parse(fileFormat).toString());
  }

  @Test
  public void itemsBuiltInCodeTakeTypeFromValueOrArgument() throws Exception {
    final CSysVfeiMessage message = new CSysVfeiMessage();
    message.addItem("N", Integer.valueOf(5));
    message.addItem("S", "x");
    // The string "7" with type code 5 is stored as U4 and written as 7.
    message.addItem("U", "7", 5);
    // Float[] maps to F4 through its element class, and a null element is written as null.
    message.addItem("F", new Float[] {1.5f, null});
    assertEquals("N/I4=5 S/A=\"x\" U/U4=7 F/F4[2]=[1.5 null]", message.toString());

    try {
      // Code 15 has no entry in the type-name table, so the constructor throws before any item is
      // added.
      message.addItem("U", "7", 15);
      fail("type 15 accepted");
    }
    catch(CSysItemTypeException e) {
      // expected
    }
    try {
      // No value class is assignable from Object, so creating the item throws and the size stays
      // at 4.
      message.addItem("O", new Object[] {"x"});
      fail("Object[] accepted");
    }
    catch(IllegalArgumentException e) {
      assertEquals(4, message.size());
    }
  }

  @Test
  public void variablesResolveFromTheMessageValues() throws Exception {
    final CSysVfeiMessage message = parse("T/U4={tid}");
    assertEquals("tid", ((CSysVfeiItem)message.items().nextElement()).getVariableName());
    // Without variable values, the placeholder is written back unchanged.
    assertEquals("T/U4={tid}", message.toString());

    final Map values = new HashMap();
    values.put("tid", Integer.valueOf(9));
    // The map is held by reference, and the item now renders the value 9.
    message.setVariableValues(values);
    assertEquals("T/U4=9", message.toString());

    final CSysVfeiMessage list = parse("L/L={v}");
    assertEquals("L/L={v}", list.toString());
    list.setRenderer(new CSysVfeiFormattedRenderer());
    assertEquals("L/L={v}", list.toString());
    list.setRenderer(new CSysVfeiFileFormatRenderer());
    // The file-format length 3 is the length of {v}.
    assertEquals("L/L/3={v}", list.toString());
  }

  @Test
  public void variablesAfterNestedListStayResolved() throws Exception {
    // Checks that variables in items after a nested list still resolve in both the standard and
    // formatted forms.
    final CSysVfeiMessage message = parse("A/U4={x} B/L[1]=[C/U4={y}] D/A={z}");
    final Map values = new HashMap();
    values.put("x", Integer.valueOf(5));
    values.put("y", Integer.valueOf(1));
    values.put("z", "q");
    message.setVariableValues(values);
    assertEquals("A/U4=5 B/L[1]=[C/U4=1] D/A=\"q\"", message.toString());

    message.setRenderer(new CSysVfeiFormattedRenderer());
    assertEquals("A/U4=5" + NL + "B/L[1]=[" + NL + "    C/U4=1" + NL + "]" + NL + "D/A=\"q\"",
                 message.toString());
  }

  @Test
  public void standardVfeiPropertyWritesBooleansAsDigits() throws Exception {
    // The property is global to the JVM, so the finally block clears it for the other tests. The
    // input 5 renders as 1, so any nonzero digit reads as true.
    System.setProperty("fenbelio.message.vfei.standardvfei", "true");
    try {
      assertEquals("OK/BL=1 F/BL[2]=[0 1]", parse("OK/BL=true F/BL[2]=[0 5]").toString());
    }
    finally {
      System.clearProperty("fenbelio.message.vfei.standardvfei");
    }
  }

  @Test
  public void setTypeConvertsValuesOrFailsWithCause() throws Exception {
    final CSysVfeiMessage message = parse("VALS/I4[3]=[1 -2 3] S/A[1]=[\"x\"]");
    final Enumeration items = message.items();
    ((ISysMessageItem)items.nextElement()).setType(13);
    assertEquals("VALS/A[3]=[\"1\" \"-2\" \"3\"] S/A[1]=[\"x\"]", message.toString());

    try {
      ((ISysMessageItem)items.nextElement()).setType(11);
      fail("\"x\" converted to I4");
    }
    catch(CSysItemTypeException e) {
      // "x" cannot become I4, and the cause carries the NumberFormatException.
      assertTrue(e.getCause() instanceof NumberFormatException);
    }
  }

  @Test
  public void keysWithSeparatorsAreRefused() {
    // Space, slash, tab, CR and LF in a key are each expected to be refused.
    for(String key : new String[] {"A B", "A/B", "A\tB", "A\rB", "A\nB"}) {
      try {
        new CSysVfeiMessage().addItem(key, "v");
        fail("key accepted: " + key);
      }
      catch(IllegalArgumentException e) {
        // expected
      }
    }
  }

  @Test
  public void itemOnItsOwnWritesStandardForm() throws Exception {
    // With no renderer set, an item renders in standard form; type code 4 is U2.
    assertEquals("K/U2=7", new CSysVfeiItem("K", "7", 4).toString());
  }

  @Test
  public void componentIdentity() {
    final CSysVfeiMessage message = new CSysVfeiMessage();
    assertEquals("CSysVfeiMessage message 2.5.0", message.getComponentName() + " "
                 + message.getComponentType() + " " + message.getComponentVersion());
  }

  @Test
  public void serializedMessageWritesTheSameText() throws Exception {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final CSysVfeiMessage message = parse(TEXT + " U/U8=18446744073709551615 B/B[1]=[7]");
    // Renderers are transient, so this checks that a deserialized message, including
    // BigInteger-backed U8 and B values, renders the same text.
    message.toString();
    try(ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(message);
    }
    try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertEquals(message.toString(), in.readObject().toString());
    }
  }

  private static String runExample(final String text) throws Exception {
    // Launches the java binary of the running JVM, which runs the example source file directly
    // against target/classes.
    final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    final Process process = new ProcessBuilder(java, "-cp", "target/classes",
                                               "example/VfeiExample.java", text)
      .redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // The output is passed as the assertion message so a nonzero exit shows what the program
    // printed.
    assertEquals(output, 0, process.waitFor());
    return output;
  }

  @Test
  public void examplePrintsTheThreeForms() throws Exception {
    assertEquals("Standard:" + NL + "TID/U4=1" + NL + "Formatted:" + NL + "TID/U4=1" + NL
                 + "File format:" + NL + "TID/U4/1=1" + NL, runExample("TID/U4=1"));
    // Position 8 is the error offset that the example appends from the parse exception.
    assertEquals("TID/U4=x: NumberFormatException For input string: \"x\" (at position 8)" + NL,
                 runExample("TID/U4=x"));
  }
}
