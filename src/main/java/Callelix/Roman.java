/*
 * Converts an int to a Roman numeral by greedy subtraction.
 */
package Callelix;

/**
 * Roman numerals, for chromosome names such as "IV".
 */
public class Roman {
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    public String int2roman(int n) {
        StringBuilder s = new StringBuilder();
        // Values are tried from the largest down, subtractive pairs included: 14 gives X, then IV.
        // Zero or negative input gives an empty string.
        for (int i = 0; i < VALUES.length; i++) {
            while (n >= VALUES[i]) {
                s.append(NUMERALS[i]);
                n -= VALUES[i];
            }
        }
        return s.toString();
    }
}
