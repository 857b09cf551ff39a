package com.ralrorio.baseproject.gui.adapters;

import com.metta.ansiedadyestres.R;

/** The favourites, each with its title. */
public class FavListListAdapter extends TableListAdapter {

    public FavListListAdapter() {
        super("favs", R.layout.item_fav);
    }
}
