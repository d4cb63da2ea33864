/*
 * Decides the first screen of a session. With no Firebase user it hands off to StartActivity and
 * finishes before any layout is set. Otherwise it sets the layout and toolbar, asks for the SMS
 * permission and puts the posts fragment in mainContainer. The menu swaps fragments in that same
 * container through showFragment, while My posts opens a separate activity instead.
 */
package com.ixlanex.bloodgroupdonation.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixlanex.bloodgroupdonation.Fragments.PostBeneficiaryFragment;
import com.ixlanex.bloodgroupdonation.Fragments.SendSmsFragment;
import com.ixlanex.bloodgroupdonation.R;

/**
 * Home of a signed-in user: the posts feed first, the SMS page and My posts from the menu. A
 * signed-out user is sent to StartActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Uses replace, not add, so the container holds one fragment at a time. The commit is
     * scheduled, so the new fragment appears only after the main looper runs.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(MainActivity.this, StartActivity.class));
            finish();
            // Returning here keeps an activity that is already finishing from inflating its layout
            // or requesting a permission.
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarMain));
        // Runs on every signed-in creation. The system shows a prompt only while the permission is
        // not yet granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
        // On recreation the fragment manager restores the fragment it held, so a fresh feed is
        // added only on a first start.
        if (savedInstanceState == null) {
            showFragment(new PostBeneficiaryFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.itemPosts) {
            showFragment(new PostBeneficiaryFragment());
        } else if (id == R.id.itemSendSms) {
            showFragment(new SendSmsFragment());
        } else if (id == R.id.itemMyPosts) {
            startActivity(new Intent(MainActivity.this, PostsListActivity.class));
        }
        // Every item, the three handled above included, still falls through to the superclass
        // rather than returning true here.
        return super.onOptionsItemSelected(item);
    }
}
