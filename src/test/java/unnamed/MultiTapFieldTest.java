/*
 * Drives a MultiTapField through a GameLoop's key state, frame by frame, to check multi-tap
 * letters, long-press digits and deletion. Every key change is followed by frame, which calls
 * updateFrame and then handleKey, so the field sees presses and releases as timed frames. press
 * keeps a key down for one 20 ms frame, and hold keeps it down for 1400 ms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class MultiTapFieldTest
{
    private GameLoop keys;
    private MultiTapField field;

    @Before
    public void selectEmptyField()
    {
        ConfirmDialog2Test.installDevice();
        keys = new GameLoop();
        field = new MultiTapField(new TextFontTest.FixedFont(), 0,
            (byte) (MultiTapField.FLAG_LETTERS | MultiTapField.FLAG_DIGITS), null);
        // The field needs a width for its text, and it takes key input only once it is selected.
        field.bounds.width = 200;
        field.setSelected(true);
    }

    private void frame(int ms)
    {
        keys.updateFrame(ms);
        field.handleKey(keys, ms);
    }

    private void press(int key)
    {
        keys.keyPressed(keys.getKeyCode(key));
        frame(20);
        keys.keyReleased(keys.getKeyCode(key));
        frame(20);
    }

    /** Presses the key and keeps it down for more than a second. */
    private void hold(int key)
    {
        keys.keyPressed(keys.getKeyCode(key));
        // Seven frames of 200 ms keep the key down for 1400 ms, past the one-second hold.
        for (int i = 0; i < 7; ++i)
        {
            frame(200);
        }
        keys.keyReleased(keys.getKeyCode(key));
        frame(20);
    }

    @Test
    public void repeatedPressesCycleThroughTheKeysCharacters()
    {
        press(2);
        assertEquals("a", field.getText());
        press(2);
        press(2);
        assertEquals("c", field.getText());
        // Key 2 cycles through a, b, c and then the digit 2, so the fifth press wraps back to a.
        press(2);
        assertEquals("2", field.getText());
        press(2);
        assertEquals("a", field.getText());
        // A different key commits the current character and starts a new one.
        press(3);
        assertEquals("ad", field.getText());
    }

    @Test
    public void holdingADigitGivesTheDigitButHoldingLeftOrClearDoesNot()
    {
        hold(5);
        assertEquals("5", field.getText());
        press(6);
        // The character from key 6 does not survive holding key 17, and holding that key adds no
        // digit.
        hold(17);
        assertEquals("5", field.getText());
        press(7);
        hold(19);
        assertEquals("", field.getText());
    }

    @Test
    public void backspaceDeletesTheLastCharacterAndClearEmpties()
    {
        press(2);
        press(3);
        press(4);
        // Key 75 removes only the last character, c; key 19 then clears the rest.
        press(75);
        assertEquals("ad", field.getText());
        press(19);
        assertEquals("", field.getText());
    }
}
