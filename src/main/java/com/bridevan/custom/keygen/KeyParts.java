package com.bridevan.custom.keygen;

/**
 * Holds a ten-character key part from KeyGenerator and the last letter in it.
 */
class KeyParts
{
    String key = "";
    String letter = "";

    public String getKey()
    {
        return key;
    }

    public String getLetter()
    {
        return letter;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setLetter(String letter)
    {
        this.letter = letter;
    }
}
