/*
 * Static regex helpers that compile the pattern again on every call.
 */
package Fillo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegEX {
	public static boolean matches(String strData, String strRegEX) {
		boolean blValidate = false;
		Pattern pattern = Pattern.compile(strRegEX);
		Matcher matcher = pattern.matcher(strData);
		// matches() requires the whole string to fit, not just part of it.
		if (matcher.matches()) {
			blValidate = true;
		}
		return blValidate;
	}

	public static String getFirstMatch(String strToParse, String strRegEX) {
		String strMatch = "";
		Pattern pattern = Pattern.compile(strRegEX);
		Matcher matcher = pattern.matcher(strToParse);
		// Each find overwrites strMatch, so the last match is returned. No match leaves an empty
		// string.
		while (matcher.find()) {
			strMatch = matcher.group();
		}
		return strMatch;
	}

}
