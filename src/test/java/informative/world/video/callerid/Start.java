/*
 * Reads the contacts and call system properties, launches the app with those phone-book entries
 * and prints the launcher's visible views as indented text. When a call number is given, it rings
 * that number and prints the call screen the same way.
 */
package informative.world.video.callerid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, under Robolectric (the host), and prints what the screen shows:
 * mvn -B test -Dtest=Start -Dcontacts="Ann Lee=+91 98765 43210;Bob=555 0100" [-Dcall=NUMBER]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String contacts = System.getProperty("contacts", "");
        // "".split(";") gives one empty entry, so an empty property means no contacts.
        TestSupport.contacts(contacts.isEmpty() ? new String[0] : contacts.split(";"));
        Activity launcher = TestSupport.launch();
        System.out.println("== " + launcher.getClass().getSimpleName());
        print(launcher.getWindow().getDecorView(), "");
        // Without -Dcall only the launcher is printed.
        String number = System.getProperty("call");
        if (number != null) {
            Activity call = TestSupport.ring(number);
            System.out.println("== " + call.getClass().getSimpleName());
            print(call.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // Skips INVISIBLE and GONE views together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before ViewGroup, since an AdapterView is one; its rows come from the adapter and
        // are numbered from 1, so position 0 prints as "row 1:".
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + (i + 1) + ":");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children print at the same indent, so layout nesting does not show.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof CheckBox) {
            System.out.println(indent + (((CheckBox) view).isChecked() ? "[x] own video" : "[ ] own video"));
        } else if (view instanceof EditText) {
            System.out.println(indent + "search: [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getBackground() != null && view.getId() != View.NO_ID) {
            System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}
