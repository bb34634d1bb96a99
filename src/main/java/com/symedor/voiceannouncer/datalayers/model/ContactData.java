package com.symedor.voiceannouncer.datalayers.model;

/**
 * One contact row of the CallContact or MessageContact table. isSelected is 1 when the contact is
 * chosen for announcements and 0 otherwise.
 */
public class ContactData {

    private int id;
    private String name;
    private String number;
    private String imageUri;
    private int isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
