package com.zalrafen.barim.view.model;

/**
 * One worker row of the notes list: the worker's user id, name and the manager's note.
 */
public class Notes {

    private String idUser;
    private String name;
    private String note;

    public Notes() {
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
