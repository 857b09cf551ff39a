/*
 * Shows a list of notes in a RecyclerView, with an add button. onCreateView builds the list around
 * a NotesListListAdapter, then loadAdapter gives the adapter the events and filter string read
 * from the page configuration under content.notesList. The button fires the addNoteButton.onclick
 * event, back presses reach the adapter first, and properties whose names start with notesList are
 * passed to the adapter or, for notesList.position, scroll the list.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.gui.adapters.NotesListListAdapter;
import com.metta.ansiedadyestres.CustomApplication;
import com.metta.ansiedadyestres.R;

public class NotesFragment extends BaseFragment {

    View element;

    private RecyclerView.LayoutManager notesListLayoutManager;
    private NotesListListAdapter notesListAdapter;
    private RecyclerView notesListRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_notes, container, false);
        setAsButton(v.findViewById(R.id.addNoteButton));

        notesListRecyclerView = v.findViewById(R.id.notesList);
        notesListRecyclerView.setHasFixedSize(true);
        notesListLayoutManager = new LinearLayoutManager(getContext());
        notesListRecyclerView.setLayoutManager(notesListLayoutManager);
        notesListAdapter = new NotesListListAdapter();
        notesListRecyclerView.setAdapter(notesListAdapter);

        loadFromSource();

        return v;
    }

    private void loadFromSource(){
        loadAdapter();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.addNoteButton:
                // The event definition is looked up by name and run against the application's
                // current activity, with no completion listener.
                Event event = new Event(Event.getEvent("addNoteButton.onclick", v.getContext()), CustomApplication.instance.currentActivity, v.getContext());
                event.execute(null);

                break;
        }
    }

    @Override
    public void refresh(String info) {
        // loadAdapter runs twice here, once directly and once through loadFromSource, so the
        // adapter gets its events and filters twice on each refresh.
        loadAdapter();

        loadFromSource();
    }

    @Override
    public boolean onBackPressed(){

        // The adapter has first claim on a back press; the base class handles it only when the
        // adapter returns false.
        if(notesListAdapter != null)
            if(notesListAdapter.onBackPressed())
                return true;

        return super.onBackPressed();
    }

	@Override
    public Object getElementProperty(String property){
		if(property == null)
            return null;
		// The prefix test runs on the raw name, before "@element." is removed. substring(10) drops
		// "notesList" and the one separator after it, so "notesList.x" asks the adapter for "x".
		if(property.startsWith("notesList"))
			return notesListAdapter.getElementProperty(property.substring(10));
		property = property.replace("@element.","");
		switch(property){

			default: return super.getElementProperty(property);
		}
	}

	@Override
    public void setElementProperty(String property, String value){
		switch(property){
			case "notesList.position":
				int position = 0;
				// With 5 items, "last" gives 4, "9" gives 4 and "-2" gives 0. A non-number makes
				// parseInt throw before anything is assigned, so position stays 0.
				if(value.equals("last"))
					position = notesListAdapter.getItemCount() - 1;
				else
					try{
						position = Integer.parseInt(value);
						if(position < 0)
							position = 0;
						if(position>=notesListAdapter.getItemCount())
							position = notesListAdapter.getItemCount() - 1;
					}catch(Exception e){}
				notesListLayoutManager.scrollToPosition(position);
				// falls through: the base class also receives the property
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

	private void loadAdapter(){

		// Without a page nothing is loaded, and the adapter keeps whatever it already had.
		if(page != null){
			notesListAdapter.setEvents(page.getObject("content.notesList.events"));
			notesListAdapter.loadFromSource(page.getObjectAsString("content.notesList.filters"));
		}
	}
}
