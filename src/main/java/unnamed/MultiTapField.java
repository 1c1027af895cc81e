package unnamed;

import javax.microedition.lcdui.Graphics;

/*
Text input field using multi-tap approach.
*/
public final class MultiTapField extends Command implements Animatable {
	// The field accepts letters
	public static byte FLAG_LETTERS = 1;
	// The field accepts digits
	public static byte FLAG_DIGITS = 2;

    // Input flags
    private byte inputFlags = 0;
    
	// String font
	private TextFont font; 
    
	// Last pressed key
    private int lastKey;
    
    // Last key code
    private int currentKey;

    // Number of current key presses 
    private int repeatCount;
    
    // Current key buffer
    // For every number key (0,1,...,9) we could have no more than
    // 5 different characters
    private char [] keyBuffer = new char [5];
    
    // Key buffer size
    private int bufferLength;
    
    // Cursor position
    private int cursorPos;
    
    // Last key press timestamp
    private long lastKeyTime;

    // Key timeout in ms
    private long keyTimeoutMs;
    
    // Edited text
    private StringBuffer text;
    
    // Indicates whether the cursor is shown
    private boolean cursorShown;
    
    // New text listener
    private Consumer listener;
    
    // Layout flags
    private int layoutFlags;
    
    // Indicates that the listener was told of the last edit
    private boolean notified;
    
    // Last compiled text value
    private String lastText;

    // Time the current key has been held
    private int holdTime;
    
    // Indicates that the held key already replaced the last symbol
    private boolean digitReplaced;

    // Indicates whether the virtual keypad is shown by this field
    private boolean keypadShown;
    
    // Constructor    
    public MultiTapField(TextFont font, int layoutFlags, byte inputFlags, 
    					 Consumer listener)
    {
    	// Call constructor
    	super();

    	// Adjust layout flags
        layoutFlags &= ~0x62;
        // The caller's bits 0x02, 0x20 and 0x40 are always cleared and 0x10 is always set, and
        // this adjusted value is the one stored in layoutFlags.
        layoutFlags |= 0x10;
        
        // Default value
        keyTimeoutMs = 1000L;
        
        // The buffer must exist before reset(), because reset() reads text.length().
        text = new StringBuffer();
        reset();
        this.font = font;
        this.layoutFlags = layoutFlags;
        this.focusListener = this;
        this.inputFlags = inputFlags;
        this.listener = listener;
    }
    
    public MultiTapField(TextFont font, int layoutFlags,
    					 Consumer listener)
    {
    	// Builds a letters-only field.
    	this(font, layoutFlags, MultiTapField.FLAG_LETTERS, listener);
    }
    
    // Layout the text field
    protected final void layout(int containerWidth)
    {
		// The field always takes the full container width.
		this.bounds.width = containerWidth;
			
		// The height is the font height plus 4 px padding above and below. For example, a 16 px
		// font gives 24.
		this.bounds.height = font.getHeight() + 2 * 4;
		
		// If flag 1 is set, align to the center of container 
		if(0 != (layoutFlags & 1))
		{
			// Align to center
			this.bounds.x += (containerWidth - this.bounds.width) >> 1;
		}    	
    }
        
    // Returns current text value
    public final String getText()
    {
    	// Returns a new String, so later edits do not change a value already returned.
    	return text.toString();
    }    
    
    /**
     * Returns the code of the first key found held, checked in this order, or -1 when none is
     * held. Codes 75 and 50 count only on the frame they are pressed, not while held.
     */
    private static int heldKey(GameLoop keys)
    {
    	if(keys.isKeyDown(0)) 
    	{
    		return 0;
    	} else if(keys.isKeyDown(1)) {
    		return 1;
    	} else if(keys.isKeyDown(2)) {
    		return 2;
    	} else if(keys.isKeyDown(3)) {
    		return 3;
    	} else if(keys.isKeyDown(4)) {
    		return 4;
    	} else if(keys.isKeyDown(5)) {
    		return 5;
    	} else if(keys.isKeyDown(6)) {
    		return 6;
    	} else if(keys.isKeyDown(7)) {
    		return 7;
    	} else if(keys.isKeyDown(8)) {
    		return 8;
    	} else if(keys.isKeyDown(9)) {
    		return 9;
    	} else if(keys.isKeyDown(17)) {
    		return 17;
    	} else if(keys.isKeyDown(19)) {
    		return 19;
    	} else if(keys.isKeyDown(24)) {
    		return 24;
    	} else if(keys.isKeyDown(25)) {
    		return 25;    		
    	} else if(keys.isKeyDown(26)) {
    		return 26;    		
    	} else if(keys.isKeyDown(27)) {
    		return 27;    		
    	} else if(keys.isKeyDown(28)) {
    		return 28;    		
    	} else if(keys.isKeyDown(29)) {
    		return 29;       		
    	} else if(keys.isKeyDown(30)) {
    		return 30;       		
    	} else if(keys.isKeyDown(31)) {
    		return 31;        		
    	} else if(keys.isKeyDown(32)) {
    		return 32;    		
    	} else if(keys.isKeyDown(33)) {
    		return 33;   		
    	} else if(keys.isKeyDown(34)) {
    		return 34; 
    	} else if(keys.isKeyDown(35)) {
    		return 35; 
    	} else if(keys.isKeyDown(36)) {
    		return 36; 
    	} else if(keys.isKeyDown(37)) {
    		return 37; 
    	} else if(keys.isKeyDown(38)) {
    		return 38; 
    	} else if(keys.isKeyDown(39)) {
    		return 39;   		
    	} else if(keys.isKeyDown(40)) {
    		return 40; 
    	} else if(keys.isKeyDown(41)) {
    		return 41; 
    	} else if(keys.isKeyDown(42)) {
    		return 42; 
    	} else if(keys.isKeyDown(43)) {
    		return 43;    		
    	} else if(keys.isKeyDown(44)) {
    		return 44; 
    	} else if(keys.isKeyDown(45)) {
    		return 45; 
    	} else if(keys.isKeyDown(46)) {
    		return 46; 
    	} else if(keys.isKeyDown(47)) {
    		return 47; 
    	} else if(keys.isKeyDown(48)) {
    		return 48; 
    	} else if(keys.isKeyDown(49)) {
    		return 49; 
    	} else if(keys.isKeyPressed(75)) {
        	return 75;    		
    	} else if(keys.isKeyPressed(50)) {
        	return 50;    		
    	}
    	
    	// No key pressed
    	return -1;
    }
    
    /**
     * The base class gets the event first. Once it consumes the event, this field does nothing
     * more.
     */
    public final boolean handleKey(GameLoop keys, int delta) {
        boolean flag;

        flag = super.handleKey(keys, delta);
        if(flag) {
            return flag;
        }
        TouchTracker input = keys.getTouch();

        // A tap inside an unselected field selects it, and the same tap is handled below.
        if(input != null && !selected && input.isTap() && contains(input)) setSelected(true);
        
        if(selected) {
            // Check if keypad is not shown while showing character mapping is requested
            if(!VirtualKeypad.isShown()) {
            	// The keypad can be closed from elsewhere. Clearing the flag here lets the next
            	// tap open it again.
            	keypadShown = false;
            }
            // A tap on the field opens the keypad only when this field has not already shown it.
            if(input != null && contains(input) && !keypadShown  && input.isTap()) {
                // If our table is not shown and we wish it to be shown - show it
        		NetworkService.update();
                NetworkService.update();
                // The keypad gets letters only if the field accepts letters and LogoScreen is
                // active.
                VirtualKeypad.show((inputFlags & MultiTapField.FLAG_LETTERS) != 0 && GameLoop.isLandscape(LogoScreen.instance), this);
                keypadShown = true;
            } else if(keypadShown && input != null && !contains(input) && input.isTap()) {
                // If our table is already shown and an outside area is pressed - hide it
        		NetworkService.update();
        		NetworkService.update();
                VirtualKeypad.hide();
                keypadShown = false;
            }
            // Key 14 and taps on the field are consumed here and never reach text editing.
            if(keys.isKeyPressed(14) || (input != null && input.isTap() && contains(input)))
            {
            	// Scroll OK during character table input
            	return true;
            } else {
            	// -1 means no key this frame. Only the first match in the chain below is used, so
            	// at most one key is handled per call.
            	currentKey = -1;
            	
	            // Check if a key is pressed
	            if(keys.isKeyPressed(0))
	            {
	            	// Key 0 is pressed
	            	currentKey = 0;
	            } else if(keys.isKeyPressed(1)) {
	            	// Key 1 is pressed
	            	currentKey = 1;            
	            } else if(keys.isKeyPressed(2)) {   
	            	// Key 2 is pressed
	            	currentKey = 2;            
	            } else if(keys.isKeyPressed(3)) {
	            	// Key 3 is pressed
	            	currentKey = 3;            
	            } else if(keys.isKeyPressed(4)) {
	            	// Key 4 is pressed
	            	currentKey = 4;            
	            } else if(keys.isKeyPressed(5)) {
	            	// Key 5 is pressed
	            	currentKey = 5;            
	            } else if(keys.isKeyPressed(6)) {
	            	// Key 6 is pressed
	            	currentKey = 6;            
	            } else if(keys.isKeyPressed(7)) {
	            	// Key 7 is pressed
	            	currentKey = 7;            
	            } else if(keys.isKeyPressed(8)) {
	            	// Key 8 is pressed
	            	currentKey = 8;            
	            } else if(keys.isKeyPressed(9)) {
	            	// Key 9 is pressed
	            	currentKey = 9;            
	            } else if(keys.isKeyPressed(17)) {
	            	currentKey = 17;
	            } else if(keys.isKeyPressed(19)) {
	            	currentKey = 19;
	            } else if(keys.isKeyPressed(24)) {
	              	currentKey = 24;
	            } else if(keys.isKeyPressed(25)) {
	            	currentKey = 25;	            	
	            } else if(keys.isKeyPressed(26)) {
	            	currentKey = 26;	            	
	            } else if(keys.isKeyPressed(27)) {
	            	currentKey = 27;	            	
	            } else if(keys.isKeyPressed(28)) {
	            	currentKey = 28;	            	
	            } else if(keys.isKeyPressed(29)) {
	            	currentKey = 29;	            	
	            } else if(keys.isKeyPressed(30)) {
	            	currentKey = 30;	            	
	            } else if(keys.isKeyPressed(31)) {
	            	currentKey = 31;	            	
	            } else if(keys.isKeyPressed(32)) {
	            	currentKey = 32;	            	
	            } else if(keys.isKeyPressed(33)) {
	            	currentKey = 33;	            	
	            } else if(keys.isKeyPressed(34)) {
	            	currentKey = 34;	            	
	            } else if(keys.isKeyPressed(35)) {
	            	currentKey = 35;	
	            } else if(keys.isKeyPressed(36)) {
	            	currentKey = 36;	
	            } else if(keys.isKeyPressed(37)) {
	            	currentKey = 37;	
	            } else if(keys.isKeyPressed(38)) {
	            	currentKey = 38;
	            } else if(keys.isKeyPressed(39)) {
	            	currentKey = 39;	            	
	            } else if(keys.isKeyPressed(40)) {
	            	currentKey = 40;	            	
	            } else if(keys.isKeyPressed(41)) {
	            	currentKey = 41;	            	
	            } else if(keys.isKeyPressed(42)) {
	            	currentKey = 42;	            	
	            } else if(keys.isKeyPressed(43)) {
	            	currentKey = 43;	            	
	            } else if(keys.isKeyPressed(44)) {
	            	currentKey = 44;	            	
	            } else if(keys.isKeyPressed(45)) {
	            	currentKey = 45;	            	
	            } else if(keys.isKeyPressed(46)) {
	            	currentKey = 46;	            	
	            } else if(keys.isKeyPressed(47)) {
	            	currentKey = 47;	            	
	            } else if(keys.isKeyPressed(48)) {
	            	currentKey = 48;	            	
	            } else if(keys.isKeyPressed(49)) {
	            	currentKey = 49;	            	
	            } else if(keys.isKeyPressed(75)) {
		        	currentKey = 75;
	            } else if(keys.isKeyPressed(50)) {
		        	currentKey = 50;            	
	            }
            	
            	// lastKeyTime is 0 after reset(). Without this, the time elapsed since 0 would
            	// always exceed the timeout.
            	if(0 == lastKeyTime)
            	{
            		// Initialize the timer
            		lastKeyTime = System.currentTimeMillis();
            	}
            	
            	// Check if it has been enough while no key has been pressed
            	if(System.currentTimeMillis() - lastKeyTime > keyTimeoutMs &&
            	   !notified && lastText != null && !lastText.equals(this.text.toString()))
            	{
                	// Fire the event if necessary
                	if(null != this.listener)
                	{
                		// Dispatch the event to the new text listener
                		this.listener.accept(this);
                	}            		            		
            		
            		// This fires the listener once per edit. snapshotText() clears the flag again
            		// before the next change.
            		notified = true;
            	}
            	
            	int key;
            	
            	// Check if any of the keypad keys is pressed
            	if(-1 != currentKey)
            	{
	            	// Check if current key is pressed
	            	boolean currentKeyPressed =  keys.isKeyPressed(currentKey);
	            	
	            	// Key pressed again: allow a new replacement
	            	if(currentKeyPressed && digitReplaced)
	            	{
	            		// currentKey was found with isKeyPressed, so this check passes on every
	            		// press. Each press therefore allows one new replacement by holding.
	            		digitReplaced = false;
	            	}            	
	            	
	            	// Check if current key is freshly pressed
	            	if(currentKeyPressed && !keys.isKeyRepeated(currentKey))
	            	{
	            		// Yes - reset hold time
	            		holdTime = 0;
	            	}            	            	
            	} else if((key = heldKey(keys)) != -1 && key <= 9) {
            		// Hold-to-digit applies only to the digit keys 0-9 and only while LogoScreen is
            		// not active. holdTime is reset only on a fresh press.
            		if(!GameLoop.isLandscape(LogoScreen.instance))
            		{
            			// Hold mode: add interval
                		holdTime += delta;
                		
                		// Check time
                		if(holdTime > 1000)
                		{
                			// After more than 1000 ms of holding, the last character is replaced
                			// once by the held digit. Key 7 gives "7".
                			final int length;
                			
                			// Replace the last symbol once
                    		if(0 < (length = text.length()) && !digitReplaced)
                    		{
                    			// Delete the last symbol
                    			text.deleteCharAt(length - 1);
                    			// Append digit representation
                    			text.append(heldKey(keys));
                    			
                    			// Mark the replacement as done
                    			digitReplaced = true;
                    		}            		
                		}            			
            		}
            	} // If no key is pressed, do nothing 
            	
            	// Check if current pressed key is defined
            	if(-1 == currentKey)
            	{
            		// If no: do nothing
            		return false;
            	}
            	
            	// Now check if the cancel button is pressed
            	if(19 == currentKey)
            	{            		
            		// Delete all symbols
            		reset();

            		// Records the cleared text as the baseline for the timed change check.
            		this.snapshotText();          		
            	} else if(75  == currentKey ||
            			  17  == currentKey)
            	{
            		// See if there're symbols to delete
            		if(cursorPos < text.length())
            		{
                		// The snapshot is taken before deleting, so lastText holds the text before
                		// the edit.
                		this.snapshotText();
                		
                		// Delete symbol at cursor position
            			text.deleteCharAt(cursorPos);
            		}
            		
            		// The next letter key starts again at the first character of its sequence. For
            		// example, "abc" with cursor 2 becomes "ab" with cursor 1.
            		repeatCount = 0;
            		if(cursorPos > 0)
            		{
            			--cursorPos;            			
            		}
            	} else {
            		// A different key starts a new character, so its candidate buffer is rebuilt.
            		// Pressing the same key again keeps the buffer and cycles through it.
            		if(currentKey != lastKey) {
                		// New key is pressed and new value is expected
            			repeatCount = 0;
            	        // Regenerate buffer
            			// for existing text field empty the buffer
        	            bufferLength = 0;
        	            
			            // Now check if the space button is pressed
            			if(50 == currentKey && 
            			   GameLoop.isLandscape(null) && 0 != (inputFlags & FLAG_LETTERS))
            			{
        	            	keyBuffer[bufferLength++] = ' '; 
            			} else if(0  == currentKey)
		            	{
		            		// Fill buffer for key 0
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
		                    		// Insert space
		            				keyBuffer[bufferLength++] = ' '; 		            				
		            			}
		            		}
		            		// The digit is offered when digits are accepted or LogoScreen is
		            		// active. In the second case it is the only candidate, because the
		            		// letters are skipped.
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
	            				keyBuffer[bufferLength++] = '0';		            			
		            		}
		            	} else if(1 == currentKey) {
			            	// Fill buffer for key 1
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
		                    		// Insert space
		            				keyBuffer[bufferLength++] = ' '; 		            				
		            			}                        		
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
	            				keyBuffer[bufferLength++] = '1';		            			
		            		}                        		
		                } else if(2 == currentKey) {
	            			// Fill buffer for key 2
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
		            				// Insert a -> b -> c
		            				keyBuffer[bufferLength++] = 'a'; keyBuffer[bufferLength++] = 'b'; keyBuffer[bufferLength++] = 'c'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '2';               			
		            		}
		                } else if(3 == currentKey) {
		                	// Fill buffer for key 3
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{		            	
		            				// Insert d -> e -> f
		            				keyBuffer[bufferLength++] = 'd'; keyBuffer[bufferLength++] = 'e'; keyBuffer[bufferLength++] = 'f'; 
		            			}		            			
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '3';                			
		            		}
		                } else if(4 == currentKey) {
	            			// Fill buffer for key 4
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{		            	
		            				// Insert g -> h -> i
		            				keyBuffer[bufferLength++] = 'g'; keyBuffer[bufferLength++] = 'h'; keyBuffer[bufferLength++] = 'i'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '4';                			
		            		}
		                } else if(5 == currentKey) {
		                	// Fill buffer for key 5
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
		            				// Insert j -> k -> l
		            				keyBuffer[bufferLength++] = 'j'; keyBuffer[bufferLength++] = 'k'; keyBuffer[bufferLength++] = 'l'; 
		            			}
		            		}  
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '5';                			
		            		}
		                } else if(6 == currentKey) {
		                	// Fill buffer for key 6
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
			                		// Insert m -> n -> o
		            				keyBuffer[bufferLength++] = 'm'; keyBuffer[bufferLength++] = 'n'; keyBuffer[bufferLength++] = 'o'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '6';                			
		            		}
		                } else if(7 == currentKey) {
		                	// Fill buffer for key 7
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			// Keys 7 and 9 hold the most candidates: four letters plus the
		            			// digit, which fills all 5 slots of keyBuffer.
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
		                    		// Insert p -> q -> r -> s
		            				keyBuffer[bufferLength++] = 'p'; keyBuffer[bufferLength++] = 'q'; keyBuffer[bufferLength++] = 'r'; keyBuffer[bufferLength++] = 's'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '7';                			
		            		}
		                } else if(8 == currentKey) {
		                	// Fill buffer for key 8
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
			                		// Insert t -> u -> v
		            				keyBuffer[bufferLength++] = 't'; keyBuffer[bufferLength++] = 'u'; keyBuffer[bufferLength++] = 'v'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '8';                			
		            		}
		                } else if(9 == currentKey) {
		                	// Fill buffer for key 9
		            		if(0 != (inputFlags & FLAG_LETTERS))
		            		{
		            			if(!GameLoop.isLandscape(LogoScreen.instance))
		            			{
			                		// Insert w -> x -> y -> z
		            				keyBuffer[bufferLength++] = 'w'; keyBuffer[bufferLength++] = 'x'; keyBuffer[bufferLength++] = 'y'; keyBuffer[bufferLength++] = 'z'; 		            				
		            			}
		            		}
		            		if(0 != (inputFlags & FLAG_DIGITS) ||
		            		   GameLoop.isLandscape(LogoScreen.instance))
		            		{
		            			keyBuffer[bufferLength++] = '9';                			
		            		}
		                } else if(currentKey >= 24 && 
		                		  currentKey <= 49)
		                {
		                	// A QWERTY code gives exactly one character. In a digits-only field
		                	// bufferLength stays 0, so nothing is inserted.
		                	if(0 != (inputFlags & FLAG_LETTERS))
		                	{
			            		// Fill buffer with QWERTY key
			            		keyBuffer[0] = GameLoop.keyToChar(currentKey); bufferLength = 1;		                		
		                	}
		            	} // end if
            		} // end if
            		
            		// Check condition again
            		if(System.currentTimeMillis() - lastKeyTime > keyTimeoutMs || currentKey != lastKey ||
            		   (0 != (inputFlags & FLAG_DIGITS) && 0 == (inputFlags & FLAG_LETTERS)) || GameLoop.isLandscape(LogoScreen.instance))
            		{
            			repeatCount = 0;
            			// Check if inserting character will exceed width
            			if(0 != text.length())
            			{
            				// The 'w' stands in for the character about to be added, so the width
            				// check covers it. An empty text skips the check, so the first
            				// character is always accepted.
            				String textValue = text.toString();
            				if(bufferLength > 0)
            				{
            					// Reserve room for a wide character
            					textValue += 'w';
            				}
            				
            				// The 4 px is the left padding. For example, with a width of 100 and a
            				// measured width of 97, 4 + 97 = 101 exceeds 100 and the key is
            				// ignored.
            				if(4 + font.stringWidth(textValue) > this.bounds.width)
            				{
            					// Don't add anything to text
            					return false;
            				}
            				
            				// The cursor advances only when a character will actually be inserted.
            				if(bufferLength > 0)
            				{
            					// Increment cursor position
            					++cursorPos;
            				}
            			}
            		}
	            	
	            	// Insert or replace the character for the current repeat count
            		if(bufferLength > 0)
            		{
		            	// repeatCount wraps around. With "abc2" as the buffer, the fifth press
		            	// uses index 4 % 4 = 0, giving 'a' again.
		            	char ch = keyBuffer[repeatCount % bufferLength];
		            	
		            	// If we are in the end of text: replace current char, else - append new
		            	if(cursorPos == text.length() - 1)
		            	{            		
		                	// The snapshot comes before the edit so the change check can compare
		                	// against the old text.
		                	this.snapshotText();
		            		
		            		text.setCharAt(cursorPos, ch);
		            	} else {	            	
		                	this.snapshotText();
		                	
		            		text.append(ch);
		            	}   
		            	// Next press cycles to the next character
	            		++repeatCount; 	
            		}
	            	
	            	// Update timestamp
	            	lastKeyTime = System.currentTimeMillis();
	            	// Update last key status
	            	lastKey = currentKey;
            	}
            	
            	// Any handled key requests an update, even when no character was added.
            	invalidate();
            	
            	// Always true
            	return true;
            }            
        }
        // When not selected, the event is left unconsumed.
        return false;
    }
    
    // Returns whether the cursor is shown
    private synchronized boolean isCursorShown()
    {
    	// cursorShown is read and written only through synchronized accessors. New callers should use
    	// them too.
    	return this.cursorShown;
    }
    
    private void snapshotText()
    {
    	// Stores the text before an edit and re-arms the one-time listener notification.
    	this.lastText = text.toString();
    	this.notified = false;
    }
    
    // Draws the text field
    public final void paint(Graphics g)
    { 
    	// Get value
		String value = this.text.toString();
		
		// Text origin
		final int x = this.bounds.x + 4;
		final int y = this.bounds.y + 4;

    	// Get text width
    	int textWidth = 4 + font.stringWidth(value);		

		// Fill the edit field
		UiPainter.fillGradient(g, this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1, 0xBBEEFF, 0xEBFAFF, true);

		// Draw the border
		g.setColor(0x55BADB);
		g.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
		
		// The current clip is saved before narrowing it, then restored after drawing.
		final int prevX = g.getClipX();
		final int prevY = g.getClipY();
		final int prevWidth = g.getClipWidth();
		final int prevHeight = g.getClipHeight();

		// Long text is cut off at the field border instead of drawing past it.
		g.clipRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
		
		// Draw the string
		font.drawString(g, value, x, y, Graphics.TOP | Graphics.LEFT);
		
		// Check if the cursor is shown
    	if(this.isCursorShown())
		{
			// The cursor is drawn at the end of the text, not at cursorPos. For example, bounds.x
			// = 10 and a text width of 50 put it at x = 64.
			final int textEndPos = x + textWidth - 4;
			
			// The colour is restored after the cursor so the font's colour handling is unaffected.
			final int color = g.getColor();
			g.setColor(0, 0, 0);
			g.drawLine(textEndPos, this.bounds.y, textEndPos, this.bounds.y + this.bounds.height);
	    	g.setColor(color);			
		}
		    					
		// Restoring the clip keeps later painting from being confined to this field.
		g.setClip(prevX, prevY, prevWidth, prevHeight);
    }    
	
    // Reset the field
    private void reset()
    {   
    	// Update string
    	if(text.length() > 0)
    	{
    		text.delete(0, text.length());
    	}
    	
    	// lastKey -1 makes the next key count as a new key and start a new character.
    	currentKey = lastKey = -1;
    	bufferLength = repeatCount = cursorPos = 0;
    	// 0 tells handleKey to restart the timer on the next call.
    	lastKeyTime = 0;
    }
    
    // Update width when bounds are set
    public final void onResize(int x, int y)
    {
    	// Call base
    	super.onResize(x, y);
    	
    	// Layout with the given width
    	layout(x);
    }
    
    // Sets text
    public final void setText(String value)
    {
    	// This does not take a snapshot, so lastText keeps whatever it held before.
    	reset();
    	
    	// Assign new non-null non-empty value
    	if(null != value && value.length() > 0)
    	{
    		// Set current position
    		this.cursorPos = value.length() - 1;
    		
    		// Update the value
    		this.text.append(value);
    	}
    }
    
    // Returns whether the field is selectable
    protected final boolean isSelectable()
    {
    	// OK, the field can accept focus
    	return true;
    }

    // Toggles the cursor visibility
    public final void onTimer()
    {
    	// paint draws the cursor only while it is shown, so flipping the flag makes the cursor appear
    	// or disappear.
    	this.setCursorShown(!this.isCursorShown());

    	// Request update
    	this.invalidate();
    }
    
    // Sets the cursor visibility flag
    private synchronized void setCursorShown(boolean value)
    {
    	this.cursorShown = value;
    }
    
    // Callback invoked when the field gains or loses the selection
    public final void onSelectionChanged(Command source, boolean gained)
    {
    	// Check if the event is for this field
    	if(source != this)
    	{
    		// Do nothing
    		return;    		
    	}

    	// When the field gains the selection, the cursor blinks every 500 ms. Otherwise the
    	// keypad is hidden, the schedule is cancelled and the cursor is hidden.
    	if(gained)
    	{
        	// Delay a little bit
        	AnimationScheduler.schedule(this, 500L);    		
    	} else {  
    		// Check if the keypad is shown
    		if(keypadShown)
    		{
    			// Hide it
        		NetworkService.update();
    			// The flag is cleared so a later tap can show the keypad again.
    			keypadShown = false;
                VirtualKeypad.hide();    			
    		}    		
    		AnimationScheduler.cancel(this); 
    		setCursorShown(false);
    	}
    }
    
    // Callback invoked to indicate to the scene that it has been hidden
    // and may release the resources
    protected final void onHidden(Command parent) {
    	// The keypad is hidden whether or not this field showed it.
    	NetworkService.update();

        // Destroy the keyboard without animation
        VirtualKeypad.hide();

    	// Unschedule
    	AnimationScheduler.cancel(this);
    	super.onHidden(parent);
    }
}
