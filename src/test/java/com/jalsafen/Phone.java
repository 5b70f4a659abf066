/*
 * Starts the MIDlet in MicroEmulator's headless mode, lets tests press commands, keys and pointer
 * positions, and reads back what the screen draws. Reading works by painting the current
 * displayable into an off-screen image through a graphics object that records the text and y of
 * each drawString. waitFor, awaitY and awaitScreen poll in 50 ms steps because the MIDlet and its
 * send thread change the screen asynchronously. Sms replaces the emulator's sms connector with a
 * proxy that records each message instead of sending it.
 */
package com.jalsafen;

import java.awt.Graphics2D;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Drives the MIDlet in MicroEmulator's headless device, as the phone's keys and screen do. */
final class Phone {

    static void start() throws Exception {
        // The system class loader is the one the tests run in, so the MIDlet's classes come from
        // the test classpath.
        Headless.main(new String[] { "--appclassloader", "system", "com.jalsafen.xDemoMidlet" });
        awaitScreen(Form.class);
    }

    /** Waits until a screen of this type is the current one. */
    static void awaitScreen(Class<?> type) throws InterruptedException {
        // Gives up silently after 100 tries, about five seconds; callers that depend on the screen
        // assert afterwards.
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Returns null before any MIDlet is running, so polling right after start does not throw.
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    /** Presses the soft button that holds the command with this label. */
    static void command(String label) {
        for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
            Command command = ((SoftButton) button).getCommand();
            if (command != null && label.equals(command.getLabel())) {
                // Calls the command listener directly, so the label alone picks the button,
                // whichever key it sits on.
                display().commandAction(command, current());
                return;
            }
        }
        fail("no soft button " + label);
    }

    static String status() {
        // Relies on the form's first item being a StringItem that holds the status text.
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    /** Paints the current screen and returns each string it draws, in order. */
    static List<String> screen() {
        return paint(new ArrayList<Integer>());
    }

    /** The y at which the current screen draws this text. */
    static int yOf(String text) {
        List<Integer> ys = new ArrayList<Integer>();
        // paint fills ys in step with the strings it returns, so the index of the text gives its
        // y. The first match wins; text that is not drawn makes indexOf -1, and get then throws.
        return ys.get(paint(ys).indexOf(text));
    }

    /** Waits until the current screen draws this text at y. */
    static void awaitY(String text, int y) throws InterruptedException {
        for (int i = 0; i < 100 && yOf(text) != y; i++) {
            Thread.sleep(50);
        }
        // Asserts after the wait so that a timeout reports the expected y and the last one drawn.
        assertEquals(y, yOf(text));
    }

    private static List<String> paint(final List<Integer> ys) {
        final List<String> drawn = new ArrayList<String>();
        J2SEMutableImage image = new J2SEMutableImage(current().getWidth(), current().getHeight());
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, image.getWidth(), image.getHeight());
        // Subclassing the emulator's graphics captures each drawString call while still painting
        // it.
        display().paint(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String text, int x, int y, int anchor) {
                drawn.add(text);
                ys.add(y);
                super.drawString(text, x, y, anchor);
            }
        });
        return drawn;
    }

    /** Waits until the screen's text holds every part given, then returns the drawn strings. */
    static List<String> waitFor(String... parts) throws InterruptedException {
        List<String> drawn = null;
        for (int i = 0; i < 200; i++) {
            drawn = screen();
            // Joined without separators so that a part may span several drawn strings.
            String text = String.join("", drawn);
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all) {
                return drawn;
            }
            Thread.sleep(50);
        }
        // Fails after 200 tries, about ten seconds, listing the strings last drawn.
        fail("screen never showed " + String.join(", ", parts) + ": " + drawn);
        // Never reached because fail throws; the method still needs a return.
        return null;
    }

    /** A test's own sms connection: keeps the address and text of each message it is sent. */
    static final class Sms implements InvocationHandler {
        final List<String> sent = new ArrayList<String>();
        private String address;
        private String text;
        /**
         * The same handler serves the connector proxy and the connection and message proxies it
         * hands out, so the address from open and the text from setPayloadText meet at send.
         */
        private final Object delegate = proxy(ConnectorDelegate.class);

        private Object proxy(Class<?> type) {
            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, this);
        }

        Sms register() {
            ImplFactory.registerGCF("sms", delegate);
            return this;
        }

        void unregister() {
            ImplFactory.unregistedGCF("sms", delegate);
        }

        /**
         * Every method not matched here, close included, returns null.
         */
        public Object invoke(Object self, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("open")) {
                address = (String) args[0];
                return proxy(MessageConnection.class);
            } else if (name.equals("newMessage")) {
                return proxy(TextMessage.class);
            } else if (name.equals("setPayloadText")) {
                text = (String) args[0];
            } else if (name.equals("send")) {
                // Each send records the address last opened and the text last set, joined by a
                // space.
                sent.add(address + " " + text);
            }
            return null;
        }
    }
}
