/*
 * Shows one note's title, date and content, each read through PropertyManager from a database path
 * built around @property.note. onCreateView inflates the layout into v and calls loadFromSource,
 * which subscribes this fragment under three tags and asks for each current value. Every answer
 * arrives in onPropertyReady, which moves to the UI thread and writes the value into the TextView
 * that matches its tag. onDetach unsubscribes the same path and tag pairs, so paths and tags must
 * stay identical across loadFromSource, onDetach and onPropertyReady.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.metta.ansiedadyestres.R;

public class NoteFragment extends BaseFragment implements PropertyManager.PropertyListener {

    View element;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_note, container, false);

        loadFromSource();

        return v;
    }

    private void loadFromSource(){

        // Each field is registered as a listener and then read once. The tag passed to both calls
        // is what onPropertyReady uses to pick the TextView, so it must match a branch there.
        PropertyManager.addPropertyListener("@database.notes.(@property.note).content", this, "noteContent");
        PropertyManager.get("@database.notes.(@property.note).content", getContext(), this, "noteContent");

        PropertyManager.addPropertyListener("@database.notes.(@property.note).date", this, "noteDate");
        PropertyManager.get("@database.notes.(@property.note).date", getContext(), this, "noteDate");

        PropertyManager.addPropertyListener("@database.notes.(@property.note).title", this, "noteTitle");
        PropertyManager.get("@database.notes.(@property.note).title", getContext(), this, "noteTitle");

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removal is keyed by the same path and tag used at registration. A tag changed in
        // loadFromSource but not here would leave that listener registered after the fragment
        // detaches.
        PropertyManager.removeListener("@database.notes.(@property.note).content", "noteContent");
        PropertyManager.removeListener("@database.notes.(@property.note).date", "noteDate");
        PropertyManager.removeListener("@database.notes.(@property.note).title", "noteTitle");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){


        }
    }

    @Override
    public void refresh(String info) {
        // Registers and reads all three fields again; the info argument is not used.
        loadFromSource();
    }

    @Override
    public boolean onBackPressed(){

        return super.onBackPressed();
    }

	@Override
    public Object getElementProperty(String property){
		if(property == null)
            return null;
		property = property.replace("@element.","");
		switch(property){

			default: return super.getElementProperty(property);
		}
	}

	@Override
    public void setElementProperty(String property, String value){
		switch(property){

			default: super.setElementProperty(property,value);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onPropertyReady(final String tag, final Object value) {

        // getActivity returns null once the fragment is detached, and then the value is dropped
        // without touching any view.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        if(activity == null)
            return;

        // Views may only be changed on the UI thread, so the update is posted there whatever
        // thread delivered the value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try{

                    // A null value leaves the current text as it is, and a tag that matches none
                    // of the three branches is ignored.
                    if(tag.equals("noteTitle")){
                        if(value == null)
                            return;

                        ((TextView)v.findViewById(R.id.noteTitle)).setText(value.toString());
                    }else if(tag.equals("noteDate")){
                        if(value == null)
                            return;

                        ((TextView)v.findViewById(R.id.noteDate)).setText(value.toString());
                    }else if(tag.equals("noteContent")){
                        if(value == null)
                            return;

                        ((TextView)v.findViewById(R.id.noteContent)).setText(value.toString());
                    }

                }catch (Exception e){
                    // An exception from the lookup or the cast is printed and swallowed, and the
                    // view keeps its old text.
                    e.printStackTrace();
                }
            }
        });
    }
}
