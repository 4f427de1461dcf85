/*
 * Builds eight-character codes, each character drawn from the 36 digits and uppercase letters by
 * the public Random field.
 */
package app.analytics;

import java.util.Random;

public class RandomCodeGenerator {
	
	public Random random = new Random();
	
    public String generateCode()
    {
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            builder.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(36)));
        }
        return builder.toString();
    }

}
