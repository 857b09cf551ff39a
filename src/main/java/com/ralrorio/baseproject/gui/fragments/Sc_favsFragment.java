/*
 * Shows a list in a RecyclerView backed by a FavListListAdapter and has no controls of its own.
 * loadAdapter gives the adapter the events and filter string read from the page configuration
 * under content.favList, and refresh repeats that. Back presses reach the adapter first, names
 * starting with favList are passed to the adapter, and favList.position scrolls the list.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.gui.adapters.FavListListAdapter;
import com.metta.ansiedadyestres.R;

public class Sc_favsFragment extends BaseFragment {

    View element;

    private RecyclerView.LayoutManager favListLayoutManager;
    private FavListListAdapter favListAdapter;
    private RecyclerView favListRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_sc_favs, container, false);

        favListRecyclerView = v.findViewById(R.id.favList);
        favListRecyclerView.setHasFixedSize(true);
        favListLayoutManager = new LinearLayoutManager(getContext());
        favListRecyclerView.setLayoutManager(favListLayoutManager);
        favListAdapter = new FavListListAdapter();
        favListRecyclerView.setAdapter(favListAdapter);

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

        if(favListAdapter != null)
            if(favListAdapter.onBackPressed())
                return true;

        return super.onBackPressed();
    }

	@Override
    public Object getElementProperty(String property){
		if(property == null)
            return null;
		// The prefix is checked before "@element." is removed. substring(8) drops "favList" and
		// one separator, so "favList.x" reaches the adapter as "x".
		if(property.startsWith("favList"))
			return favListAdapter.getElementProperty(property.substring(8));
		property = property.replace("@element.","");
		switch(property){

			default: return super.getElementProperty(property);
		}
	}

	@Override
    public void setElementProperty(String property, String value){
		switch(property){
			case "favList.position":
				int position = 0;
				// With 3 items, "last" gives 2, "7" gives 2 and "-1" gives 0. Text that is not a
				// number leaves position at 0, because parseInt throws before anything is
				// assigned.
				if(value.equals("last"))
					position = favListAdapter.getItemCount() - 1;
				else
					try{
						position = Integer.parseInt(value);
						if(position < 0)
							position = 0;
						if(position>=favListAdapter.getItemCount())
							position = favListAdapter.getItemCount() - 1;
					}catch(Exception e){}
				favListLayoutManager.scrollToPosition(position);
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

		// Without a page the adapter is left untouched.
		if(page != null){
			favListAdapter.setEvents(page.getObject("content.favList.events"));
			favListAdapter.loadFromSource(page.getObjectAsString("content.favList.filters"));
		}
	}
}
