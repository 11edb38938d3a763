/*
 * Base for edit fragments that holds the host as a BaseCommonActivity; it is assigned in
 * onActivityCreated only when still null and cleared in onDestroy, so subclasses can use it only
 * between those calls.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.BaseCommonActivity;

public abstract class BaseEditFragment
        extends Fragment
{
    public BaseCommonActivity editActivity;

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        if( editActivity == null ) {
            editActivity = (BaseCommonActivity) getActivity();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        editActivity = null;
    }
}
