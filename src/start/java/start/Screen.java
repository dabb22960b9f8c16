/*
 * Drives an activity from a text script and prints what a player would see. play splits the script
 * into steps, and call uses reflection to find a static method by name and by whether the
 * arguments fit it. settle runs the main looper for a stretch of wall-clock time, printing new
 * toasts and dialogs as they appear and the window's text when it changes. The counters and the
 * last window text are static, so they carry over from one call to the next and only new items are
 * printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What a player sees, for the starts: plays a script of calls, runs the UI thread and prints each
 * toast, dialog and change of the window as it appears.
 */
final class Screen {
    /**
     * How many toasts and dialogs have already been printed; report prints only those beyond these
     * counts.
     */
    private static int toasts = 0;
    private static int dialogs = 0;
    /**
     * The last window text printed. It starts empty, so a window with no visible text is never
     * printed.
     */
    private static String window = "";

    /**
     * Plays calls separated by ";", such as ShowBanner(8); click(close); wait(2000). Each
     * Name(arg, ...) calls the static method of that name and argument count of the first of the
     * classes that has it; an argument in double quotes is a string as it stands, "" an empty one.
     * click(text) clicks the button with that text (or the view with that tag) of the latest
     * dialog, else of the activity's window; wait(ms) runs the UI thread for that long.
     */
    static void play(Activity activity, String script, Class<?>... classes) throws Exception {
        // Steps are split on every ';' and arguments on every ',', quoted or not, so a string
        // argument can hold neither.
        for (String step : script.split(";")) {
            step = step.trim();
            int open = step.indexOf('(');
            String name = (open < 0 ? step : step.substring(0, open)).trim();
            // The arguments run to the last ')', so "f(a, (b))" keeps "(b)" as its second
            // argument; a step with '(' but no ')' throws, because lastIndexOf gives -1.
            String inner = open < 0 ? "" : step.substring(open + 1, step.lastIndexOf(')')).trim();
            // The limit -1 keeps empty trailing pieces, so "f(a,)" has two arguments, the second
            // one empty, while "f()" has none.
            String[] args = inner.isEmpty() ? new String[0] : inner.split(",", -1);
            // Blank steps, such as the one after a trailing ';', are skipped before anything is
            // printed.
            if (name.isEmpty()) {
                continue;
            }
            System.out.println("[player] " + step);
            // click and wait are handled here and are never looked up as methods.
            if (name.equals("click")) {
                click(activity, inner);
            } else if (name.equals("wait")) {
                settle(activity, Long.parseLong(inner));
            } else {
                call(name, args, classes);
                // After each call, half a second of UI time lets its posted work run and be
                // reported before the next step.
                settle(activity, 500);
            }
        }
    }

    /**
     * Tries the classes in order, and within each the declared methods with that name, until
     * values accepts the arguments. The method is invoked with a null receiver, so only static
     * methods can succeed. Overloads are told apart only by argument count and by whether the text
     * converts, so ShowBanner(8) can only match a one-parameter overload.
     */
    private static void call(String name, String[] args, Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Method method : type.getDeclaredMethods()) {
                Object[] values = method.getName().equals(name) ? values(method.getParameterTypes(), args) : null;
                if (values != null) {
                    // Lets private static methods be called as well.
                    method.setAccessible(true);
                    Object result = method.invoke(null, values);
                    // Results of non-void methods are printed; a null result prints as "null".
                    if (method.getReturnType() != void.class) {
                        System.out.println("[player] " + name + " returned " + result);
                    }
                    return;
                }
            }
        }
        // Reached when no class has a method that fits, so an unknown or misspelt step stops the
        // whole script.
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /** The arguments as the parameter types take them, or null when they don't fit. */
    private static Object[] values(Class<?>[] types, String[] args) {
        // A count mismatch rejects the method at once.
        if (types.length != args.length) {
            return null;
        }
        Object[] values = new Object[args.length];
        try {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i].trim();
                Class<?> type = types[i];
                if (type == String.class) {
                    // Quotes are stripped only when both are present and the text is at least two
                    // characters long, so "\"\"" gives an empty string. Unquoted text such as
                    // "level 4" is taken as it stands, inner space kept, since only the ends were
                    // trimmed.
                    values[i] = arg.startsWith("\"") && arg.endsWith("\"") && arg.length() > 1 ? arg.substring(1, arg.length() - 1) : arg;
                } else if (type == int.class) {
                    values[i] = Integer.parseInt(arg);
                } else if (type == long.class || type == Long.class) {
                    values[i] = Long.parseLong(arg);
                } else if (type == double.class) {
                    values[i] = Double.parseDouble(arg);
                } else if (type == boolean.class && arg.matches("true|false")) {
                    values[i] = Boolean.parseBoolean(arg);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** Runs the UI thread for the given time, printing what shows up. */
    static void settle(Activity activity, long millis) throws InterruptedException {
        // Runs posted tasks one at a time until the time is up. When the queue is idle it sleeps
        // 20 ms so that work posted from other threads can arrive. report runs before the loop and
        // after each task, so a toast or dialog is printed right after the task that made it.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is wall-clock time, so settle always takes about millis even when nothing
        // is queued.
        long until = System.currentTimeMillis() + millis;
        report();
        while (System.currentTimeMillis() < until) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
                report();
            }
        }
        // Only visible text views and buttons make up the window text, so a change to a hidden
        // view prints nothing.
        String shown = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
        if (!shown.equals(window)) {
            window = shown;
            System.out.println("[screen] window: " + shown);
        }
    }

    private static void report() {
        // Only the latest toast's text is printed. If several toasts appear within one task, only
        // the last one is printed, though the counter moves past all of them.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
        }
        // dialogs indexes the list of shown dialogs, so each new dialog is printed once, in the
        // order shown.
        for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
            System.out.println("[screen] dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
    }

    /**
     * Searches the latest dialog first, if it is still showing, then for a button in the
     * activity's window, then for a view whose tag equals the text. The match on button text is
     * exact, so click(close) needs a button that reads "close".
     */
    private static void click(Activity activity, String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        View root = activity.getWindow().getDecorView();
        view = view != null ? view : find(root, text) != null ? find(root, text) : root.findViewWithTag(text);
        if (view == null) {
            System.out.println("[screen] nothing to click named " + text);
        } else {
            view.performClick();
        }
        // Every click ends with 300 ms of UI time, so whatever the click posts is reported.
        settle(activity, 300);
    }

    /**
     * Depth-first search for the first Button whose text is exactly the given string; visibility
     * is not checked.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds the printable text of a view tree and skips any view that is not VISIBLE, along with
     * its children. Buttons appear as [text] and other text views in quotes, each followed by a
     * space; a dialog with the label Exit and a button YES gives "Exit" [YES].
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[" + ((Button) view).getText() + "] " : "\"" + ((TextView) view).getText() + "\" ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
