package lib;

/**
 * Plain aliases of MIDP's alert types, so code using lib.AlertType gets MIDP's own instances.
 */
public class AlertType {

	public static final javax.microedition.lcdui.AlertType ERROR= javax.microedition.lcdui.AlertType.ERROR;
	public static final javax.microedition.lcdui.AlertType INFO= javax.microedition.lcdui.AlertType.INFO;
	public static final javax.microedition.lcdui.AlertType WARNING= javax.microedition.lcdui.AlertType.WARNING;
	public static final javax.microedition.lcdui.AlertType ALARM= javax.microedition.lcdui.AlertType.ALARM;
	public static final javax.microedition.lcdui.AlertType CONFIRMATION= javax.microedition.lcdui.AlertType.CONFIRMATION;
}
