package com.metta.ansiedadyestres;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;

/**
 * Shows one page at a time under a row of tab buttons. A page id names its fragment class
 * ("sc_favs" is Sc_favsFragment), which gets the page's definition.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomApplication.instance.currentActivity = this;
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null)
            openPage(CustomApplication.instance.definition.optString("start"));
    }

    /** The tab buttons' onClick: each button's tag is the id of the page it opens. */
    public void openTab(View button) {
        openPage((String) button.getTag());
    }

    /** Shows the page; every page but the first goes on the back stack. */
    public void openPage(String id) {
        BaseFragment fragment;
        try {
            String name = Character.toUpperCase(id.charAt(0)) + id.substring(1) + "Fragment";
            fragment = (BaseFragment) Class.forName(BaseFragment.class.getPackage().getName() + "." + name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No page " + id, e);
        }
        fragment.page = new Page(CustomApplication.instance.definition.optJSONObject("pages").optJSONObject(id));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment);
        if (getShownFragment() != null)
            transaction.addToBackStack(id);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    public BaseFragment getShownFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The shown fragment first, then the previous page, then leave. */
    @Override
    public void onBackPressed() {
        if (!getShownFragment().onBackPressed())
            super.onBackPressed();
    }
}
