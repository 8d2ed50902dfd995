// Small replacement for the unserved library zxing-android-embedded (obfuscated com.google.zxing.a.a.b =
// IntentResult): the outcome of a scan.
package com.google.zxing.a.a;

public class b {

    private final String contents;

    b(String contents) {
        this.contents = contents;
    }

    /** getContents */
    public String a() {
        return contents;
    }
}
