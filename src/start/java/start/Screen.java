package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What a player sees, for the starts: runs the UI thread and prints each toast and dialog as it
 * appears.
 */
final class Screen {
    private static int toasts = 0;
    private static int dialogs = 0;

    /** Runs the UI thread for the given time, printing what shows up. */
    static void settle(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
    }

    private static void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
            System.out.println("[screen] dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
    }

    /** Clicks the button with this text in the latest dialog. */
    static void click(String text) throws InterruptedException {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        System.out.println("[player] clicks " + text);
        button.performClick();
        settle(300);
    }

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

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[" + ((Button) view).getText() + "] " : "\"" + ((TextView) view).getText() + "\" ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
