package com.ixlanex.bloodgroupdonation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** What the tests share: running the main thread, reading Snackbars, and a signed-up user. */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The Snackbar shown, which is then let time out: Material holds a Snackbar waiting behind
     * another one only weakly, so a collection could drop it before it shows.
     */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = activity.findViewById(R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return shown;
    }

    /**
     * Material's SnackbarManager is one for the JVM: a Snackbar still showing when an earlier test
     * ended would hold back every later one. Each test starts with a new manager.
     */
    static void newSnackbarManager() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value stored at a path, as a listener gets it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Creates an account (signed in afterwards) and its users/<uid> record, as sign-up does. */
    static String user(String email, String name, String country, String type, String phone) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("fullname", name);
        user.put("age", "30 years");
        user.put("type_blood", type);
        user.put("numberPhone", phone);
        user.put("country", country);
        user.put("userID", uid);
        user.put("thumb_photo", "null");
        user.put("numberDonation", "0");
        db("users/" + uid).setValue(user);
        return uid;
    }

    private Screens() {
    }
}
