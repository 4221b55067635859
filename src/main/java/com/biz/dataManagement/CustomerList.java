/*
 * Holds a group's customers, parsed from a JSON array into SortableRecord rows, together with the
 * group's name, code, note and a loaded flag. parseCustomers reads every element first and then
 * replaces the customer list in one assignment. The id, name, description and connected accessors
 * read and write groupCode, groupName, groupNote and loaded, the same fields as the group
 * accessors.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;

public class CustomerList  implements Serializable
{
    /**
     * Stays null until parseCustomers runs, because neither the field nor the constructor sets it.
     */
    private  ArrayList<SortableRecord> customers;
    private String groupName="";
    private String groupCode="";
    private String groupNote="";
    private boolean loaded=false;




    public CustomerList() {
    }

    public ArrayList<SortableRecord> getCustomers() {
        return customers;
    }

    /**
     * cust_id, cust_first_name and cust_pic go through AppUtils.decodeText into text1, text4 and
     * text17, while cust_number and cust_email go in unchanged as text2 and text5. flag1 is true
     * only when connected_to_group is exactly 1, so both 0 and 2 give false.
     */
    public void parseCustomers(JSONArray result)
    {
        ArrayList <SortableRecord> tmpCusomersList=new ArrayList<>();
        for(int y = 0; y< result.length(); y++)
        {
            SortableRecord tmpSorRec=new SortableRecord();
            JSONObject jobj;
            try {
                jobj = (JSONObject) result.get(y);
                tmpSorRec.setText2(jobj.getString("cust_number"));
                tmpSorRec.setText1(AppUtils.decodeText(jobj.getString("cust_id")));
                tmpSorRec.setText4(AppUtils.decodeText(jobj.getString("cust_first_name")));
                tmpSorRec.setText5(jobj.getString("cust_email"));
                tmpSorRec.setText17(AppUtils.decodeText(jobj.getString("cust_pic")));
                tmpSorRec.setFlag1( jobj.getInt("connected_to_group") == 1);

                tmpCusomersList.add(tmpSorRec);

            } catch (JSONException e) {
                // An element that lacks one of the six keys, or whose connected_to_group is not
                // numeric, is printed and left out. An array of three with one such element
                // therefore yields two records.
                e.printStackTrace();
            }
        }
        // An empty array still replaces the field with an empty list, which drops any earlier
        // results.
        this.customers=tmpCusomersList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public void setGroupNote(String groupNote) {
        this.groupNote = groupNote;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getId() {
        return groupCode;
    }

    public void setId(String value) {
        groupCode = value;
    }

    public String getName() {
        return groupName;
    }

    public void setName(String value) {
        groupName = value;
    }

    public String getDescription() {
        return groupNote;
    }

    public void setDescription(String value) {
        groupNote = value;
    }

    public void setConnected(boolean value) {
        loaded = value;
    }
}
