/*
 * Checks ConfirmDialog2 by tapping one of its buttons and watching its listener; tap is also used
 * by other tests to press widgets on any page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

public class ConfirmDialog2Test
{
    /**
     * Counts how often the dialog is shown and keeps the flags it closed with; pressed starts at
     * -1, so a dialog that never closes fails the check for 4.
     */
    static final class Recorder implements StateListener
    {
        int shown;
        int pressed = -1;

        public void onDialogShown(ConfirmDialog2 dialog) { shown++; }
        public void onDialogClosed(ConfirmDialog2 dialog, byte flags) { pressed = flags; }
    }

    /** A device without a user interface, enough to build the GameLoop canvas, unless one runs. */
    static void installDevice()
    {
        if (null != DeviceFactory.getDevice()) return;
        final UIFactory factory = new UIFactory() {
            public EventDispatcher createEventDispatcher(Display d) { return null; }
            public AlertUI createAlertUI(Alert a) { return null; }
            public CanvasUI createCanvasUI(Canvas c) { return null; }
            public CommandUI createCommandUI(javax.microedition.lcdui.Command c) { return null; }
            public FormUI createFormUI(Form f) { return null; }
            public ListUI createListUI(List l) { return null; }
            public TextBoxUI createTextBoxUI(TextBox t) { return null; }
        };
        // The proxy answers getUIFactory with the factory above and every other Device method with
        // null, and that factory returns null for every UI peer it is asked for.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) { return "getUIFactory".equals(m.getName()) ? factory : null; }
            }));
    }

    /** Taps the middle of a widget of the dialog: one frame pressed, one released. */
    static void tap(Command dialog, Command widget)
    {
        GameLoop input = new GameLoop();
        // The tap lands at the widget's centre, from its bounds with integer halving: a widget at
        // x 120 and width 61 is hit at x 150.
        int x = widget.bounds.x + widget.bounds.width / 2;
        int y = widget.bounds.y + widget.bounds.height / 2;
        input.pointerPressed(x, y);
        // updateFrame latches the pointer state for the frame, so each press and each release must
        // be followed by it before handleKey can see the change.
        input.updateFrame(20);
        dialog.handleKey(input, 20);
        input.pointerReleased(x, y);
        input.updateFrame(20);
        dialog.handleKey(input, 20);
    }

    @Test
    public void tappedButtonReachesTheListenerAndClosesTheDialog()
    {
        installDevice();
        // Sets a 240 by 320 content area only when none is set yet, leaving one set by the running
        // app as it is.
        if (0 == UiPainter.getContentBounds().width) UiPainter.setContentBounds(0, 0, 240, 320);
        TextFont font = new TextFontTest.FixedFont();
        Recorder listener = new Recorder();
        ConfirmDialog2 dialog = new ConfirmDialog2("Sure?", (byte) 6, font, font, listener, 300);
        dialog.show();
        assertEquals(1, listener.shown);

        // Yes and No share the last row.
        Command buttons = (Command) dialog.children.lastElement();
        assertEquals(2, buttons.children.size());
        tap(dialog, (Command) buttons.children.elementAt(1));

        // The dialog built with flags 6, which has bits 2 and 4 set, shows two buttons; tapping
        // the second reports 4, and closing detaches the dialog from its parent.
        assertEquals(4, listener.pressed);
        assertNull(dialog.parent);
    }
}
