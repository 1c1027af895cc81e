package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button used by the keypad class
 */
final class KeypadButton extends Command
{

    /** Label */
    private String label;

    /** Keycode */
    private int keyCode;

    /** Clicked state */
    private boolean pressed;

    /** Clicked and released state */
    private boolean held;

    /** Owner virtual keypad instance */
    private final VirtualKeypad owner;

    /**
     * Constructs a keypad button
     * @param aKeypad owner keypad
     * @param aLabel button label
     * @param aKey key code
     * @param aWidth button width
     * @param aHeight button height
     */
    public KeypadButton(VirtualKeypad aKeypad, String aLabel, int aKey, int aWidth, int aHeight)
    {
        owner = aKeypad;
        label = "";
        keyCode = -1;
        pressed = false;
        held = false;
        label = aLabel;
        keyCode = aKey;
        bounds.width = aWidth;
        bounds.height = aHeight;
    }

    /** {@inheritDoc} */
    public boolean handleKey(GameLoop input, int delta)
    {
        // highlight this button if touch event occurs inside
        TouchTracker touch = input.getTouch();
        if (touch != null && contains(touch) && touch.pressed)
        {
            // animate when clicked
            if (!pressed) invalidate();
            pressed = true;
        }
        else
        {
            // animate if held
            if (pressed)
            {
                held = true;
                invalidate();
            }

            // return to normal at clear
            pressed = false;
        }

        // if it is notified to fire then fire.
        if (held)
        {
            // hide keyboard
            if (keyCode == 20)
            {
                VirtualKeypad.setPending(owner, false);
                VirtualKeypad.hide();
            }

            // switch keypad layout
            else if (keyCode == -101)
            {
                held = false;
                VirtualKeypad.setFullLayout(owner, !VirtualKeypad.isFullLayout(owner));
                owner.relayout();
                VirtualKeypad.setPending(owner, true);
            }
            else
            {
                // notify the key so that its observers are notified
                VirtualKeypad.getInputState(owner).keyPressed(input.getKeyCode(keyCode));
                VirtualKeypad.getInputState(owner).keyReleased(input.getKeyCode(keyCode));
                VirtualKeypad.getInputState(owner).updateFrame(delta);
                VirtualKeypad.getOwner(owner).handleKey(VirtualKeypad.getInputState(owner), delta);
                held = false;
                AppConfig.setDirty(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets position of this button.
     * @param x x coordinate
     * @param y y coordinate
     */
    public void setPosition(int x, int y)
    {
        bounds.x = x;
        bounds.y = y;
    }

    /** {@inheritDoc} */
    public void paint(Graphics aGraphics)
    {
        // gives some animation to tap
        if (pressed)
        {
            aGraphics.setColor(0x666666);
        }
        else
        {
            aGraphics.setColor(0x999999);
        }
        aGraphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        aGraphics.setColor(0x000000);
        aGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // full layout or labels starting with 'A' draw the whole label
        if (VirtualKeypad.isFullLayout(owner) || label.charAt(0) == 'A')
        {
            // draws backspace
            if (label.equals("\u000B"))
            {
                int offset = bounds.width / 3;
                int start = bounds.x + offset;
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, bounds.x + bounds.width - offset, bounds.y + bounds.height / 2);
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, start + 3, (bounds.y + bounds.height / 2) - 3);
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, start + 3, (bounds.y + bounds.height / 2) + 3);
            }

            // draw text
            if (!label.equals("\u000B") && !label.equals("\f"))
            {
                aGraphics.drawString(label, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2 - aGraphics.getFont().getHeight() / 2,
                                     Graphics.TOP | Graphics.HCENTER);
            }
        }
        else
        {
            if (label.length() > 1)
            {
                aGraphics.drawString(label.substring(0, 1), bounds.x + bounds.width / 2,
                                     bounds.y + bounds.height / 2 - aGraphics.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
                aGraphics.drawString(label.substring(1, label.length()), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
                                     Graphics.TOP | Graphics.HCENTER);
            }
            else if (label.equals("\u000B"))
            {
                int offset = bounds.width / 3;
                int start = bounds.x + offset;
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, bounds.x + bounds.width - offset, bounds.y + bounds.height / 2);
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, start + 5, (bounds.y + bounds.height / 2) - 5);
                aGraphics.drawLine(start, bounds.y + bounds.height / 2, start + 5, (bounds.y + bounds.height / 2) + 5);
            }
            else if (label.equals(" ") || (label.equals("0") && !VirtualKeypad.isPending(owner)))
            {
                // draws space symbol
                int offset = bounds.width >> 2;
                aGraphics.drawLine(bounds.x + offset, bounds.y + (bounds.height - offset), bounds.x + (bounds.width - offset),
                                   bounds.y + (bounds.height - offset));
                aGraphics.drawLine(bounds.x + offset, bounds.y + (bounds.height - offset), bounds.x + offset, bounds.y + (bounds.height - offset) -
                                                                                     (offset >> 1));
                aGraphics.drawLine(bounds.x + (bounds.width - offset), bounds.y + (bounds.height - offset), bounds.x + (bounds.width - offset),
                                   bounds.y + (bounds.height - offset) - (offset >> 1));
                aGraphics.drawString(label.substring(0, 1), bounds.x + bounds.width / 2,
                                     bounds.y + bounds.height / 2 - aGraphics.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
            else if (!label.equals("\f"))
            {
                aGraphics.drawString(label.substring(0, 1), bounds.x + bounds.width / 2,
                                     bounds.y + bounds.height / 2 - aGraphics.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // draws a cross
        if (label.equals("\f"))
        {
            int offsetX = bounds.height / 4;
            int offsetY = bounds.width / 4;
            aGraphics.drawLine(bounds.x + offsetY, bounds.y + offsetX, bounds.x + bounds.width - offsetY, bounds.y + bounds.height - offsetX);
            aGraphics.drawLine(bounds.x + offsetY, bounds.y + bounds.height - offsetX, bounds.x + bounds.width - offsetY, bounds.y + offsetX);
        }
    }

    /** {@inheritDoc} */
    public boolean contains(TouchTracker event)
    {
        if (event != null && event.x > bounds.x && event.x < bounds.x + bounds.width && event.y > bounds.y - bounds.scrollOffset
            && event.y < bounds.y + bounds.height - bounds.scrollOffset)
        {
            return true;
        }
        return false;
    }
}
