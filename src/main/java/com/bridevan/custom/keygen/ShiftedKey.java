/*
 * Holds the two results of the shift step, the shift digit as text and the encoded digit run, both
 * starting empty.
 */
package com.bridevan.custom.keygen;

class ShiftedKey
{
    String shift = "";
    String encoded = "";

    public String getShift()
    {
        return shift;
    }

    public String getEncoded()
    {
        return encoded;
    }

    public void setShift(String shift)
    {
        this.shift = shift;
    }

    public void setEncoded(String encoded)
    {
        this.encoded = encoded;
    }
}
