/*
 * ObjectBox entity holding one membership record: point totals, current level, display name and
 * colours, the benefits list, and what is needed to reach the next level. Most fields are plain
 * properties, but the benefits JSONArray is stored as JSON text through the nested converter.
 * MembershipObjectCursor calls that converter on save, and the store uses it to rebuild the array
 * on load. A second set of accessors near the end exposes the same fields under other names, so
 * several getters and setters share one field.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

@Entity
public class MembershipObject implements Serializable{

    @Id
    private long boxid;

    /**
     * When the no-arg constructor is used, the counts start at 0, the name as an empty string and
     * the two colours as hex colour strings.
     */
    private int total_points = 0;
    private int current_points = 0;
    private int current_level = 0;
    private String membership_name = "";
    private String membership_color = "#D9D9D9";
    private String membership_text_color = "#000000";
    /**
     * The store keeps this array as a String produced by membershipBenefitsConvertor; it starts
     * empty, so a new object saves "[]".
     */
    @Convert(converter = membershipBenefitsConvertor.class, dbType = String.class)
    private JSONArray membership_benefits = new JSONArray();
    private String next_membership_name = "";
    private int next_membership_point_left = 0;
    private String membership_notes = "";
    /**
     * These three have no initializer, so a new object holds 0 and two nulls;
     * MembershipObjectCursor leaves null strings out of the record.
     */
    private int membership_discount;
    private String points_for_next_membership;
    private String next_membership_back_color;

    public MembershipObject() {
    }

    /**
     * Returns the text field points_for_next_membership, not the int next_membership_point_left
     * that getNextMembershipPointLeft returns.
     */
    public String getPointsForNextMembership() {
        return points_for_next_membership;
    }

    public void setPointsForNextMembership(String points_for_next_membership) {
        this.points_for_next_membership = points_for_next_membership;
    }

    public String getNextMembershipBackColor() {
        return next_membership_back_color;
    }

    public void setNextMembershipBackColor(String next_membership_back_color) {
        this.next_membership_back_color = next_membership_back_color;
    }

    /**
     * All-fields constructor. It stores the benefits array as given, so a null argument replaces
     * the empty default and MembershipObjectCursor then leaves the benefits property out.
     */
    public MembershipObject(long boxid, int total_points, int current_points, int current_level, String membership_name, String membership_color,
                            String membership_text_color, JSONArray membership_benefits, String next_membership_name,
                            int next_membership_point_left, String membership_notes, int membership_discount,
                            String points_for_next_membership, String next_membership_back_color) {
        this.boxid = boxid;
        this.total_points = total_points;
        this.current_points = current_points;
        this.current_level = current_level;
        this.membership_name = membership_name;
        this.membership_color = membership_color;
        this.membership_text_color = membership_text_color;
        this.membership_benefits = membership_benefits;
        this.next_membership_name = next_membership_name;
        this.next_membership_point_left = next_membership_point_left;
        this.membership_notes = membership_notes;
        this.membership_discount = membership_discount;
        this.points_for_next_membership = points_for_next_membership;
        this.next_membership_back_color = next_membership_back_color;
    }

    public int getMembershipDiscount() {
        return membership_discount;
    }

    public void setMembershipDiscount(int membership_discount) {
        this.membership_discount = membership_discount;
    }

    public long getBoxid() {
        return boxid;
    }

    public void setBoxid(long boxid) {
        this.boxid = boxid;
    }

    public int getTotalPoints() {
        return total_points;
    }

    public void setTotalPoints(int total_points) {
        this.total_points = total_points;
    }

    public int getCurrentPoints() {
        return current_points;
    }

    public void setCurrentPoints(int current_points) {
        this.current_points = current_points;
    }

    public int getCurrentLevel() {
        return current_level;
    }

    public void setCurrentLevel(int current_level) {
        this.current_level = current_level;
    }

    public String getMembershipName() {
        return membership_name;
    }

    public void setMembershipName(String membership_name) {
        this.membership_name = membership_name;
    }

    public String getMembershipColor() {
        return membership_color;
    }

    public void setMembershipColor(String membership_color) {
        this.membership_color = membership_color;
    }

    public String getMembershipTextColor() {
        return membership_text_color;
    }

    public void setMembershipTextColor(String membership_text_color) {
        this.membership_text_color = membership_text_color;
    }

    public JSONArray getMembershipBenefits() {
        return membership_benefits;
    }

    public void setMembershipBenefits(JSONArray membership_benefits) {
        this.membership_benefits = membership_benefits;
    }

    public String getNextMembershipName() {
        return next_membership_name;
    }

    public void setNextMembershipName(String next_membership_name) {
        this.next_membership_name = next_membership_name;
    }

    public int getNextMembershipPointLeft() {
        return next_membership_point_left;
    }

    public void setNextMembershipPointLeft(int next_membership_point_left) {
        this.next_membership_point_left = next_membership_point_left;
    }

    public String getMembershipNotes() {
        return membership_notes;
    }

    public void setMembershipNotes(String membership_notes) {
        this.membership_notes = membership_notes;
    }


    /**
     * Converts between the benefits JSONArray and its stored JSON text. Reading never returns
     * null: a null column and text that JSONArray cannot parse both yield an empty array, and a
     * parse failure also prints its stack trace. Writing calls toString on the array, so it needs
     * a non-null argument; MembershipObjectCursor calls it only when the field is non-null.
     */
    public static class membershipBenefitsConvertor implements PropertyConverter<JSONArray, String> {
        @Override
        public JSONArray convertToEntityProperty(String databaseValue) {
            if (databaseValue != null) {
                try {
                    return new JSONArray(databaseValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new JSONArray();
                }
            }
            return new JSONArray();
        }

        @Override
        public String convertToDatabaseValue(JSONArray entityProperty) {
            return entityProperty.toString();   }
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public int getBalance() {
        // getBalance, getPoints and getPointsBalance all read current_points, the same value as
        // getCurrentPoints.
        return current_points;
    }

    public int getPoints() {
        return current_points;
    }

    public void setPoints(int value) {
        // setPoints and setPointsBalance both overwrite current_points; for example, setPoints(50)
        // followed by getBalance() returns 50.
        current_points = value;
    }

    public int getPointsBalance() {
        return current_points;
    }

    public void setPointsBalance(int value) {
        current_points = value;
    }

    public int getTotalGainedPoints() {
        // Same value as getTotalPoints.
        return total_points;
    }

    public JSONArray getBenefits() {
        return membership_benefits;
    }

    public String getColor() {
        return membership_color;
    }

    public String getTextColor() {
        return membership_text_color;
    }

    public String getName() {
        // getName and getLevelName both return membership_name.
        return membership_name;
    }

    public String getLevelName() {
        return membership_name;
    }

    public String getNextName() {
        return next_membership_name;
    }

    public String getNotes() {
        return membership_notes;
    }

    public int getPointsToNext() {
        // Returns the int next_membership_point_left; getPointsToNextMembership below returns the
        // separate text field points_for_next_membership.
        return next_membership_point_left;
    }

    public String getPointsToNextMembership() {
        return points_for_next_membership;
    }
}
