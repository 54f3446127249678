/*
 * Offers two string helpers: one replaces every occurrence of a substring by scanning with indexOf
 * and copying the gaps, and one splits a string at a separator into a caller-supplied array and
 * returns the piece count.
 */
package com.synedex.cds.utils;

public class StringParser {

	public static String replace(String inStr, String oldSub, String newSub)
	{
		if(inStr == null) return null;

		int	index = inStr.indexOf(oldSub, 0);
		// Returns the same instance when there is no match. Example: replace("a-b-c","-","+")
		// copies "a", "+", "b", "+", then the tail "c".
		if(index < 0) return inStr;

		char[]	chr = inStr.toCharArray();
		char[]	newSubChr = newSub.toCharArray();
		int	oldSubLength = oldSub.length();

		StringBuilder outStr = new StringBuilder(chr.length);
		outStr.append(chr, 0, index);
		outStr.append(newSubChr);

		int j = oldSubLength+index;
		while(true) {
			index = inStr.indexOf(oldSub, j);
			// An empty oldSub matches at 0 here, so newSub is inserted only once at the front.
			if(index <= 0) {break;}
			outStr.append(chr, j, index-j);
			outStr.append(newSubChr);
			j = index+oldSubLength;
		}

		// Copies whatever follows the last match, possibly nothing.
		outStr.append(chr, j, chr.length-j);

		return outStr.toString();
	}

	public static int getValuesBySlip(String[] values, String val, String sig){
		if (values!=null && values.length>0){
			// Example: "1,2,3" with "," fills values with "1", "2", "3" and returns 3. More pieces
			// than slots throws ArrayIndexOutOfBoundsException.
			for (int i=0,pos=0; ; i++) {
				pos = val.indexOf(sig);
				if (pos < 0){
					values[i] = val;
					return i+1;
				}
				values[i] = val.substring(0,pos);
				// The next piece starts one character after the match.
				val = val.substring(pos+1);
			}
		}else{
			return 0;
		}

	}
}
