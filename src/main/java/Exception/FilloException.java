/*
 * Checked exception whose message is the error text that callers print or compare.
 */
package Exception;

public class FilloException extends java.lang.Exception {

	public FilloException(String strMessage) {
		super(strMessage);
	}
}
