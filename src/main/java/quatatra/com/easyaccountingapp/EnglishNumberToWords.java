package quatatra.com.easyaccountingapp;

/**
 * Spells a whole number in lower-case English words for the "In Word Total" line of the printed
 * bill and receipt, e.g. 1234 gives "one thousand two hundred thirty four".
 */
public class EnglishNumberToWords {
    private static final String[] units = {"", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] tens = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};

    public static String convert(int number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + convert(-number);
        }
        return words(number);
    }

    /**
     * Words for a positive number, using the short scale: thousand, million, billion.
     */
    private static String words(int n) {
        if (n < 20) {
            return units[n];
        }
        if (n < 100) {
            return tens[n / 10] + (n % 10 != 0 ? " " + units[n % 10] : "");
        }
        if (n < 1000) {
            return units[n / 100] + " hundred" + rest(n % 100);
        }
        if (n < 1000000) {
            return words(n / 1000) + " thousand" + rest(n % 1000);
        }
        if (n < 1000000000) {
            return words(n / 1000000) + " million" + rest(n % 1000000);
        }
        return words(n / 1000000000) + " billion" + rest(n % 1000000000);
    }

    private static String rest(int n) {
        return n == 0 ? "" : " " + words(n);
    }
}
