package com.ralrorio.baseproject.gui.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrorio.baseproject.app.Page;

/**
 * A page's fragment: its view, its page definition, and the element properties that paths such
 * as "@element.NAME" and events read and set.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View v;
    public Page page;

    /** Sends the view's clicks to onClick. */
    protected void setAsButton(View view) {
        view.setOnClickListener(this);
    }

    /** True when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public Object getElementProperty(String property) {
        return null;
    }

    public void setElementProperty(String property, String value) {
    }

    public abstract void refresh(String info);
}
