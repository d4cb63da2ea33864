/*
 * Hosts the signed-out flow as a five-page ViewPager whose pages are built on demand by position,
 * and any unmatched position falls back to the start page. Pages move between one another by
 * casting their host to this activity and calling setViewPager, as ConditionsFragment does. That
 * makes the indexes in getItem a contract the pages depend on.
 */
package com.ixlanex.bloodgroupdonation.Activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlanex.bloodgroupdonation.Authentication.ConditionsFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignInFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignUpFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignUpNextFragment;
import com.ixlanex.bloodgroupdonation.Authentication.StartFragment;
import com.ixlanex.bloodgroupdonation.R;

/**
 * Pager of the signed-out screens: 0 start, 1 sign in, 2 sign up, 3 sign up next, 4 conditions.
 * Only the page shown is resumed, so only its back handler holds the focus.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so setViewPager works only after creation.
     */
    private ViewPager viewPager;

    public void setViewPager(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        viewPager = (ViewPager) findViewById(R.id.vpStart);
        // With this behaviour, off-screen neighbours stay at STARTED. Key handlers that pages
        // install in onResume therefore run only for the visible page.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new SignInFragment();
                    case 2:
                        return new SignUpFragment();
                    case 3:
                        return new SignUpNextFragment();
                    case 4:
                        return new ConditionsFragment();
                    default:
                        return new StartFragment();
                }
            }

            @Override
            public int getCount() {
                // Must equal the highest case plus one. A larger count would add extra start pages
                // through the default branch.
                return 5;
            }
        });
    }
}
