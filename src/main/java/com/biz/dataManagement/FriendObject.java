/*
 * Plain ObjectBox entity for a friend record, holding an id, a business id, a name, a registration
 * date kept as text and an earned-points count; FriendObjectCursor.put persists it.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FriendObject {

    @Id
    private long id;

    private String frBizID;
    /**
     * With the no-arg constructor, name and date start as empty strings and points as 0, but
     * frBizID stays null, which FriendObjectCursor leaves out of the stored record.
     */
    private String name = "";
    private String registration_date = "";
    private int earned_points = 0;

    public FriendObject(){

    }


    public FriendObject(
            long id, String frBizID, String name,
            String registration_date, int earned_points){
        this.id = id;
        this.frBizID = frBizID;
        this.name = name;
        this.registration_date = registration_date;
        this.earned_points = earned_points;

    }


    public String getFrBizID() {
        return frBizID;
    }

    public void setFrBizID(String frBizID) {
        this.frBizID = frBizID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegistrationDate() {
        return registration_date;
    }

    public void setRegistrationDate(String registration_date) {
        this.registration_date = registration_date;
    }

    public int getEarnedPoints() {
        return earned_points;
    }

    public void setEarnedPoints(int earned_points) {
        this.earned_points = earned_points;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getDate() {
        // Same value as getRegistrationDate.
        return registration_date;
    }

    /**
     * Returns the same field as getEarnedPoints; there is no alias setter, so writes go through
     * setEarnedPoints.
     */
    public int getPoints() {
        return earned_points;
    }
}
