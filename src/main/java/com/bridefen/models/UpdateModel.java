package com.bridefen.models;

/**
 * One update of UpdateDetail's JSON array; field names are its keys.
 */
public class UpdateModel {

    private String Title;
    private String Description;
    private String Date;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getDate() {
        return Date;
    }
}
