/*
 * Sorts each character of a password into category buffers once, in the constructor, and exposes
 * counts for each category. destroy overwrites every buffer and the character array with '*'
 * instead of truncating, so the counts stay the same afterwards while the contents are gone. A
 * letter that is neither upper- nor lower-case counts as a letter but in neither case count.
 */
package com.huawei.netopen.cbb.pwvt;

public final class PWParser {

    private StringBuilder uppercases = new StringBuilder();

    private StringBuilder lowercases = new StringBuilder();

    private StringBuilder whitespaces = new StringBuilder();

    private StringBuilder digits = new StringBuilder();

    private StringBuilder noDigits = new StringBuilder();

    private StringBuilder alphabeticals = new StringBuilder();

    private StringBuilder noAlphabeticals = new StringBuilder();

    private StringBuilder alphaNumers = new StringBuilder();

    private StringBuilder noAlphaNumers = new StringBuilder();

    /**
     * This same array is returned by getAllChar and is overwritten by destroy.
     */
    private char[] allChars = null;

    public PWParser(String password) {
        allChars = password.toCharArray();

        // Digits, letters and everything else are exclusive branches. Whitespace falls in the last
        // branch, so it also counts as a non-digit and a non-alphanumeric character. For example,
        // "aB1 " gives 1 digit, 1 lowercase, 1 uppercase, 3 non-digits, 1 whitespace, 1
        // non-alphanumeric and 4 characters in all.
        for (char passwordchar : allChars) {
            if (Character.isDigit(passwordchar)) {
                digits.append(passwordchar);
                alphaNumers.append(passwordchar);
                noAlphabeticals.append(passwordchar);
            } else if (Character.isLetter(passwordchar)) {
                noDigits.append(passwordchar);
                alphaNumers.append(passwordchar);
                alphabeticals.append(passwordchar);
                if (Character.isUpperCase(passwordchar)) {
                    uppercases.append(passwordchar);
                } else if (Character.isLowerCase(passwordchar)) {
                    lowercases.append(passwordchar);
                }
            } else {
                noDigits.append(passwordchar);
                noAlphaNumers.append(passwordchar);
                noAlphabeticals.append(passwordchar);
                if (Character.isWhitespace(passwordchar)) {
                    whitespaces.append(passwordchar);
                }
            }
        }
    }

    public void destroy() {
        clear(uppercases);
        clear(digits);
        clear(alphaNumers);
        clear(alphabeticals);
        clear(lowercases);
        clear(noDigits);
        clear(noAlphaNumers);
        clear(noAlphabeticals);
        clear(whitespaces);
        clear(allChars);
    }

    private void clear(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = '*';
        }
    }

    /**
     * Characters are replaced in place, so the length, and with it each count getter's result, is
     * unchanged.
     */
    private void clear(StringBuilder sb) {
        for (int i = 0; i < sb.length(); i++) {
            sb.setCharAt(i, '*');
        }
    }

    public int getDigitNum() {
        return digits.length();
    }

    public int getLowercasesNum() {
        return lowercases.length();
    }

    public int getUppercasesNum() {
        return uppercases.length();
    }

    public int getNoDigitNum() {
        return noDigits.length();
    }

    public int getWhitespaceNum() {
        return whitespaces.length();
    }

    public int getNoAlphaNumerNum() {
        return noAlphaNumers.length();
    }

    public int getAllCharNum() {
        return allChars.length;
    }

    /**
     * Returns the internal array itself, so the caller sees '*' in every slot after destroy.
     */
    public char[] getAllChar() {
        return allChars;
    }

}
