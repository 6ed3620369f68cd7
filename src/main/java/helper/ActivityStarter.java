/*
 * Opens the activity of the given class with an explicit intent from the given context.
 */
package helper;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {
    public static void start(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }
}
