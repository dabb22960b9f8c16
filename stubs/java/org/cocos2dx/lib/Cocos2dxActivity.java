/*
 * Stand-in for the Java side of the Cocos2d-x engine (not the real engine). There is no GL
 * thread: runOnGLThread runs its Runnable at once on the calling thread. showEditTextDialog shows
 * a plain dialog and keeps what was typed in editTextResult. The native stand-in
 * (stubs/native/hellocpp.c) hands each callback it receives to onNativeCall, which prints it and
 * adds it to nativeCalls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxActivity extends Activity {
    /** The game's native callbacks seen so far, as "name(arguments)". */
    public static final List<String> nativeCalls = Collections.synchronizedList(new ArrayList<String>());
    /** The text of the last edit dialog closed with OK. */
    public static String editTextResult = null;

    static void onNativeCall(String call) {
        System.out.println("[native] " + call);
        nativeCalls.add(call);
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    public void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength) {
        final EditText edit = new EditText(this);
        edit.setText(message);
        new AlertDialog.Builder(this).setTitle(title).setView(edit)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editTextResult = edit.getText().toString();
                    }
                }).show();
    }
}
