/*
 * Pins the spelling that EnglishNumberToWords.convert gives for whole numbers from zero into the
 * millions: words separated by single spaces, with no "and" and no hyphens.
 */
package quatatra.com.easyaccountingapp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EnglishNumberToWordsTest {

    /** Rule of jobs 7 and 9: the "In Word Total" line spells amounts in lower-case words. */
    @Test
    public void spellsWholeNumbers() {
        assertEquals("zero", EnglishNumberToWords.convert(0));
        assertEquals("seven", EnglishNumberToWords.convert(7));
        assertEquals("thirteen", EnglishNumberToWords.convert(13));
        assertEquals("forty", EnglishNumberToWords.convert(40));
        assertEquals("ninety nine", EnglishNumberToWords.convert(99));
        assertEquals("one hundred", EnglishNumberToWords.convert(100));
        assertEquals("three hundred fifty", EnglishNumberToWords.convert(350));
        assertEquals("one thousand two hundred thirty four", EnglishNumberToWords.convert(1234));
        // 20005 has an empty hundreds group, and the expected words go from "twenty thousand"
        // straight to "five" with nothing for it.
        assertEquals("twenty thousand five", EnglishNumberToWords.convert(20005));
        assertEquals("one hundred thousand", EnglishNumberToWords.convert(100000));
        // The thousands group here is 200, so it is spelled with its own scale word after "one
        // million".
        assertEquals("one million two hundred thousand", EnglishNumberToWords.convert(1200000));
    }
}
