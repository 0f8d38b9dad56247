package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The first step of the application's start, run before App.getInstance() is set: Firebase, from
 * the options in the app's resources (nothing when they are absent).
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
