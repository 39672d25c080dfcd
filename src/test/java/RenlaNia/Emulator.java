/*
 * Launches the game's MIDlet in a headless emulator once per JVM and hands the same instance to
 * every test. It also lets tests poll a condition until a deadline and reach private fields and
 * byte-argument methods by reflection. Reflection failures become AssertionError, so a test fails
 * without declaring checked exceptions.
 */
package RenlaNia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet once in the headless emulator, and reads the game's private state.
 */
final class Emulator {
    private static MIDlet midlet;

    /**
     * Synchronized so that two callers arriving together launch the emulator only once.
     */
    static synchronized MIDlet start() {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", HammerMIDlet.class.getName()});
            // Headless.main can return before the MIDlet is current, so this polls for up to 10 s.
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof HammerMIDlet, 10000);
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /**
     * The condition is checked before any sleep and again every 10 ms, so it may carry side
     * effects, such as a game update per poll.
     */
    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses; setAccessible opens
     * private fields.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Primitive fields come back boxed, which is why callers cast a byte field to Byte.
     */
    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds only a method taking one byte; an exception thrown inside it arrives wrapped in
     * InvocationTargetException and ends as AssertionError.
     */
    static void call(Object owner, String name, byte argument) {
        try {
            Method method = owner.getClass().getDeclaredMethod(name, byte.class);
            method.setAccessible(true);
            method.invoke(owner, argument);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Emulator() {
    }
}
