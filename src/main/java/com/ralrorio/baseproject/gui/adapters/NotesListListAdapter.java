package com.ralrorio.baseproject.gui.adapters;

import com.metta.ansiedadyestres.R;

/** The notes, each with its title and date. */
public class NotesListListAdapter extends TableListAdapter {

    public NotesListListAdapter() {
        super("notes", R.layout.item_note);
    }
}
