/*
 * Supplies the registration pager's pages: a LoginFragment at position 0 and a SignupFragment at
 * position 1, each built through its newInstance factory. The page count is whatever the
 * constructor was given. Any position other than 0 or 1 yields null.
 */
package com.zennevel.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennevel.customer.activity.RegisterActivity;
import com.zennevel.customer.fragment.LoginFragment;
import com.zennevel.customer.fragment.SignupFragment;

public class RegisterAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String date;
    private RegisterActivity registerActivity;

    public RegisterAdapter(FragmentManager fm, RegisterActivity registerActivity, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.registerActivity = registerActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter asks for a fragment when a position needs one, so each call
        // builds a fresh instance with fixed arguments.
        switch (position) {
            case 0:
                LoginFragment loginFragment = LoginFragment.newInstance(1, "ddd");
                return loginFragment;
            case 1:
                SignupFragment signupFragment = SignupFragment.newInstance(2, "ddd");
                return signupFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        // The pager requests this many pages, and only positions 0 and 1 return a fragment.
        return mNumOfTabs;
    }

}
