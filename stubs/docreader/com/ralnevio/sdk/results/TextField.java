// Stand-in for a text field of the document-reader SDK's results (a vendor's SDK that cannot be
// had here): the field's type and its value ("^" separates lines).
package com.ralnevio.sdk.results;

public class TextField {

    public int fieldType;

    public String value;
}
