package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class TextFont {

    protected TextFont() {
        // The default constructor uses 1 pixel of spacing; the sized one uses 0 and ignores its
        // width and height.
        spacingX = 1;
        spacingY = 1;
    }

    protected TextFont(final int width, final int height) {
        spacingX = 0;
        spacingY = 0;
    }

    public final short getHeight() {
        return glyphHeight;
    }

    protected final void setHeightAndBaseline(int height, int baselinePosition) {
        glyphHeight = (short) height;
        baseline = (short) baselinePosition;
    }

    public abstract int measureChars(char chars[], int offset, int length);

    public abstract void drawString(Graphics g, String text, int x, int y, int anchor);

    public final void drawLines(Graphics g, Vector lines, int x, int y, int anchor) {
        String line = null;
        for (int size = lines.size(), i = 0; i < size; i++) {
            line = (String) lines.elementAt(i);
            drawString(g, line, x, y, anchor);
            // Each line is placed glyphHeight + spacingY below the previous one, and the anchor
            // applies to each line separately.
            y += (glyphHeight + spacingY);
        }
    }

    public abstract int measureString(String text, int offset, int length);

    public final int stringWidth(final String text) {
        return measureString(text, 0, text.length());
    }

    public abstract int charWidth(char ch);

    public final void setCharSpacing(int spacing) {
        spacingX = spacing;
    }

    public final void setLineSpacing(int spacing) {
        spacingY = spacing;
    }

    // Splits the text into lines no wider than width, appends them to lines and returns the total height.
    public final int wrapText(String text, Vector lines, int width) {
        String line = text;
        int count = line.length();
        if (count == 0) {
            // Empty text still yields one empty line, so the returned height is glyphHeight.
            lines.addElement(text);
        } else {
            int lineStart = 0, startChar = 0, uniStartChar = 0;
            int charCount = 0;
            StringBuffer buffer = new StringBuffer();
            do {
                boolean lineDone = false;
                boolean read = true;
                char ch = line.charAt(charCount);

                // Ignore line breaks, soft hyphens and other invisible characters.
                if (ch == '\n' || ch == '\u0082' || ch == '\u200B' || ch == '\u00AD') {
                    // These characters are kept out of the buffer but still examined. '\n' still
                    // forces a line end below, and soft hyphens and zero-width spaces remain break
                    // candidates.
                    read = false;
                }

                if (read) {
                    buffer.append(ch);
                }

                // Measure the pending line at a space, a line break or the end of the text
                if ((ch == ' ') || (charCount == count - 1) || (ch == '\n')) {
                    int charLen;
                    if (ch != ' ') {
                        charLen = buffer.length();
                    } else {
                        // A trailing space is not counted in the measured width.
                        charLen = buffer.length() - 1;
                    }

                    char[] chars = new char[charLen];

                    if (charLen != 0) {
                        buffer.getChars(0, charLen, chars, 0);
                    }

                    // Check if it fits
                    if (measureChars(chars, 0, charLen) > width) {
                        // If the word DOES NOT fit
                        // If there is no earlier break point on this line
                        if (uniStartChar == 0) {
                            // Number of trailing characters to cut
                            int spacing = 0;
                            // Set when a break character was found whose prefix fits the width.
                            boolean fit = false;
                            // Walk back through the word looking for a break character
                            for (int j2 = 0; j2 < charCount - lineStart - uniStartChar; j2++) {

                                // Walks backwards from the current character. spacing counts the
                                // characters after the candidate break that will be cut.
                                if (!((text.charAt(charCount - j2) == '\u0082') || (text.charAt(charCount - j2) == '\u200B') || (text.charAt(charCount - j2) == '\u00AD'))) {
                                    spacing++;
                                } else if (text.charAt(charCount - j2) == '\u00AD') {
                                    char hyphen[] = {'-'};
                                    int hyphenLength = measureChars(hyphen, 0, hyphen.length);
                                    // A soft hyphen is used only if the prefix plus a '-' still
                                    // fits.
                                    if (measureChars(chars, 0, buffer.length() - spacing) <= (width - hyphenLength)) {
                                        buffer.delete(buffer.length() - spacing, buffer.length());
                                        buffer.append('-');

                                        // Moving charCount back makes the scan resume right after
                                        // the break character.
                                        charCount -= j2;
                                        fit = true;
                                        break;
                                    }
                                } else if (measureChars(chars, 0, buffer.length() - spacing) <= width) {
                                    buffer.delete(buffer.length() - spacing, buffer.length());
                                    charCount -= j2;
                                    fit = true;
                                    break;
                                }
                            }

                            // No break character fits: cut the word where it exceeds the width
                            if (!fit) {
                                // Last resort: the word is cut where its prefix first exceeds the
                                // width.
                                for (int j2 = uniStartChar; j2 < buffer.length() - startChar - 1; j2++) {
                                    if (measureChars(chars, 0, j2) > width) {
                                        buffer.delete(j2 - 1, charCount - lineStart + 1);

                                        charCount = (lineStart + (j2 - 1) - 1);

                                    }
                                }
                            }
                        } else {

                            // Break at the last space that fitted
                            buffer.delete(startChar, buffer.length());
                            // Rewinds to the remembered space. The increment at the loop end
                            // resumes on the next word.
                            charCount = uniStartChar;
                        }
                        lineDone = true;

                    } else if ((charCount != count - 1) && (ch != '\n')) {
                        // If it fits and there are characters after the word, remember this break point
                        uniStartChar = charCount;
                        // startChar is the buffer index of that space, so the delete above
                        // removes the space and the word after it.
                        startChar = buffer.length() - 1;
                    } else {
                        lineDone = true;
                    }
                }

                // A finished line is emitted, and the break state resets to start a fresh line
                // after charCount.
                if (lineDone) {
                    int wLen;
                    char[] wChars = new char[wLen = buffer.length()];

                    if (wLen != 0) {
                        buffer.getChars(0, wLen, wChars, 0);
                    }
                    buffer = new StringBuffer();
                    lines.addElement(new String(wChars));

                    uniStartChar = 0;
                    startChar = 0;
                    lineStart = charCount + 1;
                }

                charCount++;
            } while (charCount < count);
        }

        int size = lines.size();
        // For n lines the height is n * glyphHeight + (n - 1) * spacingY. For example, 3 lines
        // with height 10 and spacing 2 give 34.
        return size * glyphHeight + spacingY * Math.max(0, size - 1 < 0 ? 0 : size - 1);
    }

    protected short glyphHeight;
    protected short baseline;
    /**
     * spacingX is the gap between characters, spacingY the gap between lines.
     */
    protected int spacingX;
    protected int spacingY;

}
