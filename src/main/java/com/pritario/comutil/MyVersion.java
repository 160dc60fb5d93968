/*
 * Holds a trimmed version string and compares it with another by numeric parts.
 * extractVersionNumbers turns each string into an int array, and isHigherThan walks both arrays in
 * step.
 */
package com.pritario.comutil;

public class MyVersion
{
    private String mVer = "";

    public MyVersion(String ver) {
        // ver must not be null, because trim would throw.
        mVer = ver.trim();
    }

    public String toString() {
        return mVer;
    }

    public boolean isHigherThan(MyVersion ver) {
        int [] myverint = extractVersionNumbers(mVer);
        int [] otherverint = extractVersionNumbers(ver.toString());
        int i = 0;
        // A missing part counts as 0, so "1.2" and "1.2.0" are equal and neither is higher. "1.10"
        // beats "1.9" because 10 > 9.
        while (i < myverint.length || i < otherverint.length) {
            int d1 = (i >= myverint.length)? 0 : myverint[i];
            int d2 = (i >= otherverint.length)? 0 : otherverint[i];
            if (d1 > d2) {
                return true;
            } else if (d1 < d2) {
                return false;
            }
            i++;
        }
        // Equal versions are not higher, so this returns false.
        return false;
    }


    /**
     * Keeps only digits and dots, so "v1.2-beta3" becomes "1.23", i.e. [1, 23]. Null or empty
     * gives {0}, and an empty part, as in "1..2" or ".5", counts as 0.
     */
    public int [] extractVersionNumbers(String str) {
        int [] verint = {0};
        if (str != null && str.length() > 0) {
            String s = "";
            for (int i = 0; i < str.length(); i++) {
                boolean isdigit = Character.isDigit(str.charAt(i));
                if (isdigit || str.charAt(i) == '.') {
                    s = s + str.charAt(i);
                }
            }
            String [] dstr = s.split("\\.");
            verint = new int[dstr.length];
            for (int i = 0; i < dstr.length; i++) {
                verint[i] = dstr[i].length() > 0 ? Integer.parseInt(dstr[i]) : 0;
            }
        }
        return verint;
    }

}
