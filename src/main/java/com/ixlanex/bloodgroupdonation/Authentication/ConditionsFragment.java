/*
 * Shows the conditions layout. Each time the page is resumed it takes key focus on its root view,
 * so the hardware back key returns the pager to page 3 instead of leaving the activity. The
 * handler is installed in onResume because the pager resumes only the visible page.
 */
package com.ixlanex.bloodgroupdonation.Authentication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.R;

/**
 * Conditions page of StartActivity's pager (page 4), opened from the sign-up page; back returns
 * to page 3.
 */
public class ConditionsFragment extends Fragment {

    private void onBackPressed() {
        // With no view there is nothing to take focus, so no handler is installed.
        if (getView() == null) {
            return;
        }
        // On a touch device, requestFocus succeeds only for a view focusable in touch mode, and
        // only the focused view receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP alone keeps one press from firing twice. Returning true
                // consumes the key, so the activity does not also go back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((StartActivity) getActivity()).setViewPager(3);
                    return true;
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conditions, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onBackPressed();
    }
}
