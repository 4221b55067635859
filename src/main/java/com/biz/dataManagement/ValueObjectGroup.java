/*
 * A named and labelled group of ValueObject items, filled from a JSON array by parseItems. Parsing
 * builds a fresh list and swaps it in at the end, and clearItems also swaps in a new list rather
 * than emptying the old one.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;

public class ValueObjectGroup implements Serializable
{
    private int groupId=0;
    private String groupName="";
    private String groupLabel="";

    private ArrayList <ValueObject> items= new ArrayList<>();

    public ValueObjectGroup() {
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /**
     * Returns the live list. After clearItems or parseItems, a list obtained earlier keeps its old
     * contents, because the field then points to a new list.
     */
    public ArrayList<ValueObject> getItems() {
        return items;
    }

    public void clearItems()
    {
        items = new ArrayList<>();
    }

    /**
     * Each element's int id becomes valId, and name and data go through AppUtils.decodeText.
     * valPos and valActive stay at their defaults of 0 and false.
     */
    public void parseItems(JSONArray result)
    {
        ArrayList <ValueObject> tmpColorsList=new ArrayList<>();
        for(int y = 0; y< result.length(); y++)
        {
            ValueObject tmpValueObject=new ValueObject();
            JSONObject jobj;
            try {
                jobj = (JSONObject) result.get(y);
                tmpValueObject.setValId((long) jobj.getInt("id"));
                tmpValueObject.setValName(AppUtils.decodeText(jobj.getString("name")));
                tmpValueObject.setValData(AppUtils.decodeText(jobj.getString("data")));

                tmpColorsList.add(tmpValueObject);

            } catch (JSONException e) {
                // An element that lacks id, name or data, or whose id can't be read as an int, is
                // printed and dropped; the remaining elements still load.
                e.printStackTrace();
            }

        }
        items=tmpColorsList;
    }

}
