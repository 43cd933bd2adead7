import de.fenbelio.components.message.vfei.CSysVfeiFileFormatRenderer;
import de.fenbelio.components.message.vfei.CSysVfeiFormattedRenderer;
import de.fenbelio.components.message.vfei.CSysVfeiMessage;
import de.fenbelio.interfaces.message.CSysParseException;

/**
 * Parses the VFEI text given as the first argument and prints it in the standard, formatted and
 * file-format forms.
 */
public class VfeiExample {

  public static void main(final String[] args) {
    final CSysVfeiMessage message = new CSysVfeiMessage();
    try {
      // The whole text must reach the program as this one argument, blanks included.
      message.parse(args[0]);
    }
    catch(CSysParseException e) {
      // On a parse error only this line is printed, and the exit status stays 0.
      System.out.println(e.getMessage() + " (at position " + e.getErrorOffset() + ")");
      return;
    }

    System.out.println("Standard:");
    System.out.println(message);
    System.out.println("Formatted:");
    // The renderer stays set on the message until it is replaced, so each later print uses it.
    message.setRenderer(new CSysVfeiFormattedRenderer());
    System.out.println(message);
    System.out.println("File format:");
    message.setRenderer(new CSysVfeiFileFormatRenderer());
    System.out.println(message);
  }
}
