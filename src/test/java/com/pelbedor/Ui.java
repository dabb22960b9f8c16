package com.pelbedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the UI thread for the tests and finds views by their text.
 */
public final class Ui {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until done holds; replies from other threads may take a while. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                fail("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for a line "name(...)" in lines (Unity's messages or the native calls) and returns
     * what stands between the brackets.
     */
    public static String await(List<String> lines, String name) throws InterruptedException {
        String[] found = new String[1];
        await(() -> {
            synchronized (lines) {
                for (String line : lines) {
                    if (line.startsWith(name + "(")) {
                        found[0] = line.substring(name.length() + 1, line.length() - 1);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The first TextView (or Button) under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
