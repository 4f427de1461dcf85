/*
 * Builds a random key string from five pieces joined in order: a ten-character block, an encoded
 * digit run, a three-digit pad plus a shift digit, the plain digit run, and a second ten-character
 * block. The letter that ends up last in the first block sets the digit run's length through
 * letterValues, from A giving 26 down to S giving 8. generateKey stores the run in middleSegment
 * so generateShiftedKey can read and update it. generateShiftedKey may rewrite one digit, so the
 * run is appended only after that step and the plain and encoded copies agree.
 */
package com.bridevan.custom.keygen;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class KeyGenerator
{
    private String middleSegment = "";

    // Builds a shuffled string of five digits and five letters; remembers the last letter.
    private KeyParts generateFirstKey()
    {
        KeyParts parts = new KeyParts();

        char digits[] = "0123456789".toCharArray();
        String letters = "ABCDEFGHIJKLMNOPQRS";

        List<Character> characters = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // A new SecureRandom is made for each draw; digits and letters may repeat within a
            // block.
            int rand = new SecureRandom().nextInt(digits.length);
            characters.add(digits[rand]);
        }
        for (int i = 0; i < 5; i++) {
            int rand = new SecureRandom().nextInt(letters.length());
            characters.add(letters.charAt(rand));
        }

        Collections.shuffle(characters, new SecureRandom());

        String randomStr = "";
        String letter = "";
        for(Character character : characters)
        {
            // Overwritten on each letter, so the value ends as the last letter in shuffled order;
            // with five letters always present it is never empty.
            if(!isNumeric(character.toString()))
            {
                letter = character.toString();
            }
            randomStr += character.toString();
        }

        parts.setKey(randomStr);
        parts.setLetter(letter);
        return parts;
    }

    private String randomDigitsForLetter(String letter)
    {
        HashMap<String, Integer> values = letterValues();
        // Every letter generateFirstKey can pick, A to S, has an entry, so the lookup always
        // yields a count from 8 to 26.
        int n = values.get(letter);

        return randomDigits(n);
    }

    private String randomDigits(int n)
    {
        StringBuilder sb = new StringBuilder();
        Random r = new SecureRandom();
        char digits[] = "0123456789".toCharArray();
        for( int i = 0; i < n; i++)
        {
            sb.append(digits[r.nextInt(digits.length)]);
        }
        return sb.toString();
    }

    // Number of digits in the middle segment for each letter.
    private HashMap<String, Integer> letterValues()
    {
        HashMap<String, Integer> values = new HashMap<String, Integer>();
        values.put("A", 26);
        values.put("B", 25);
        values.put("C", 24);
        values.put("D", 23);
        values.put("E", 22);
        values.put("F", 21);
        values.put("G", 20);
        values.put("H", 19);
        values.put("I", 18);
        values.put("J", 17);
        values.put("K", 16);
        values.put("L", 15);
        values.put("M", 14);
        values.put("N", 13);
        values.put("O", 12);
        values.put("P", 11);
        values.put("Q", 10);
        values.put("R", 9);
        values.put("S", 8);

        return values;
    }

    // Picks a digit of the middle segment as shift and encodes every digit with it:
    // multiplied for even lengths, added for odd ones; single-digit results get a random letter.
    private ShiftedKey generateShiftedKey()
    {
        int len = middleSegment.length();
        Random random = new SecureRandom();
        int index = random.nextInt(len);
        int digit = digitAt(middleSegment, index);
        // A shift of 0 or 1 becomes 3 or 4 and is written back into middleSegment, so the shift is
        // always 2 to 9. middleSegment must be non-empty here, because nextInt(0) throws.
        if (digit == 0 || digit == 1) {
            digit += 3;
            char temp[] = middleSegment.toCharArray();
            temp[index] = Character.forDigit(digit, 10);
            middleSegment = String.valueOf(temp);
        }

        String encoded = "";
        // Even length 8 with shift 4: digit 2 gives 8 plus a random letter, 7 gives 28, and 0
        // gives 0 plus a letter. Odd length 9 with shift 3: 5 gives 8 plus a letter, and 9 gives
        // 12.
        if (len % 2 == 0)
        {
            for (char c : middleSegment.toCharArray())
            {
                int x = Integer.valueOf(String.valueOf(c)).intValue() * digit;
                // Results stay at or below 81, so padding one-digit ones with a letter makes every
                // encoded digit exactly two characters.
                if (("" + x).length() == 1)
                {
                    String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    int rand = new SecureRandom().nextInt(str.length());
                    encoded = encoded + x + str.charAt(rand);
                } else
                {
                    encoded = encoded + x;
                }
            }

        } else
        {
            for (char c : middleSegment.toCharArray())
            {
                int x = Integer.valueOf(String.valueOf(c)).intValue() + digit;
                if (("" + x).length() == 1)
                {
                    String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    int rand = new SecureRandom().nextInt(str.length());
                    encoded = encoded + x + str.charAt(rand);
                } else
                {
                    encoded = encoded + x;
                }
            }
        }

        ShiftedKey shiftedKey = new ShiftedKey();
        shiftedKey.setShift(String.valueOf(digit));
        shiftedKey.setEncoded(encoded);

        return shiftedKey;
    }

    private String prependRandomDigits(String input)
    {
        // Three random digits ahead of the one-digit shift, four characters in all.
        String rand = randomDigits(3);
        return rand + input;
    }

    private int digitAt(String s, int i)
    {
        // Throws NumberFormatException on a non-digit character; middleSegment holds only digits.
        return Integer.valueOf(String.valueOf(s.charAt(i))).intValue();
    }

    private boolean isNumeric(String str)
    {
        try
        {
            // A one-character string parses only when it is a digit, which is how generateFirstKey
            // tells digits from letters.
            Integer.parseInt(str);
        }
        catch(NumberFormatException e)
        {
            return false;
        }
        return true;
    }

    public String generateKey()
    {
        KeyParts keyParts = generateFirstKey();

        String firstKey = keyParts.getKey();

        // Must be set before generateShiftedKey, which reads and may change this field.
        middleSegment = randomDigitsForLetter(keyParts.getLetter());

        ShiftedKey shiftedKey = generateShiftedKey();

        String encodedString = shiftedKey.getEncoded();
        String keyShift = prependRandomDigits(shiftedKey.getShift());
        // Generate the final key
        keyParts = generateFirstKey();

        String finalKey = keyParts.getKey();

        // Total length is 24 + 3n for a run of n digits; e.g. n = 8 gives 10 + 16 + 4 + 8 + 10 =
        // 48 characters.
        return firstKey + encodedString + keyShift + middleSegment + finalKey;
    }

}
