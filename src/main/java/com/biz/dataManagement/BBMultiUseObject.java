/*
 * Holds one multi-use item as an ObjectBox entity: display text, a float price, a background image
 * number, usage-rule and validity-period settings kept as strings, and a list of connected items.
 * The nested converter turns that list into one JSON array string and back. Each of the two cursor
 * classes creates its own converter to store the list as a single string property. The trailing
 * accessors give the same fields a second set of names, and rowId carries a parent id that neither
 * cursor passes to the store.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cursors read these protected fields directly as well as through getters, so renaming a field
 * means changing the cursors too.
 */
@Entity
public class BBMultiUseObject implements Serializable {
    /**
     * Store id: it is 0 until the first put, and the cursor then writes back the id the store
     * returned.
     */
    protected long boxId;

    protected String title;
    /**
     * Nullable like every String field here; the cursors write nothing for a null value.
     */
    protected String disclaimer,imageUrl;
    /**
     * Stored in the float slot of the closing collect call; getOriginalPrice turns it into text.
     */
    protected float price;
    protected String createdDate;
    /**
     * Stored in an integer slot by the cursors and also read as getTexture.
     */
    protected int backgroundImageNumber;
    protected  String description,color;

    // Usage Rules
    protected  String usageRulePeriodUnit,usageRuleType,usageRuleCapacity;
    /**
     * Counts such as usagePeriodNumber and usageRuleCapacity are kept as strings and are not
     * parsed anywhere in this class.
     */
    protected String usagePeriodUnit,usagePeriod,usagePeriodNumber;
    protected String startUsagePeriodTimestamp,endUSagePeriodTimestamp;
    protected  String nextViewType,connectedItemType;

    /**
     * Null until set; the cursors store no value for a null list, and the converter maps a
     * non-null list to one JSON string.
     */
    protected ArrayList<ConnectedItem> connectedItems;

    /**
     * Leaves every field at its default: null for the strings and the list, 0 for the numbers.
     */
    public BBMultiUseObject(){}

    public BBMultiUseObject(long boxId,String title, String disclaimer, float price,
                            String createdDate, int backgroundImageNumber, String description,String color,
                            String connectedItemType,String startUsagePeriodTimestamp,String endUSagePeriodTimestamp,
                            String nextViewType, String usagePeriodNumber, String usagePeriodUnit, String usagePeriod,
                            String usageRuleCapacity,String usageRulePeriodUnit,String usageRuleType,String imageUrl) {
        // The parameter order differs from the field order, and many neighbouring parameters are
        // Strings, so a caller that swaps two of them still compiles and silently stores wrong
        // values. connectedItems is not a parameter and stays null here.
        this.boxId = boxId;
        this.title = title;
        this.disclaimer = disclaimer;
        this.price = price;
        this.createdDate = createdDate;
        this.backgroundImageNumber = backgroundImageNumber;
        this.description = description;
        this.color=color;
        this.connectedItemType=connectedItemType;
        this.startUsagePeriodTimestamp=startUsagePeriodTimestamp;
        this.endUSagePeriodTimestamp=endUSagePeriodTimestamp;
        this.nextViewType=nextViewType;
        this.usagePeriodNumber=usagePeriodNumber;
        this.usagePeriodUnit=usagePeriodUnit;
        this.usagePeriod=usagePeriod;
        this.usageRuleCapacity=usageRuleCapacity;
        this.usageRulePeriodUnit=usageRulePeriodUnit;
        this.usageRuleType=usageRuleType;
        this.imageUrl=imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUsageRuleCapacity() {
        return usageRuleCapacity;
    }

    public void setUsageRuleCapacity(String usageRuleCapacity) {
        this.usageRuleCapacity = usageRuleCapacity;
    }

    public String getUsageRulePeriodUnit() {
        return usageRulePeriodUnit;
    }

    public void setUsageRulePeriodUnit(String usageRulePeriodUnit) {
        this.usageRulePeriodUnit = usageRulePeriodUnit;
    }

    public String getUsageRuleType() {
        return usageRuleType;
    }

    public void setUsageRuleType(String usageRuleType) {
        this.usageRuleType = usageRuleType;
    }

    public String getUsagePeriodNumber() {
        return usagePeriodNumber;
    }

    public void setUsagePeriodNumber(String usagePeriodNumber) {
        this.usagePeriodNumber = usagePeriodNumber;
    }

    public String getUsagePeriodUnit() {
        return usagePeriodUnit;
    }

    public void setUsagePeriodUnit(String usagePeriodUnit) {
        this.usagePeriodUnit = usagePeriodUnit;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public  String getNextViewType() {
        return nextViewType;
    }

    public void setNextViewType(String nextViewType) {
        this.nextViewType = nextViewType;
    }

    public String getStartUsagePeriodTimestamp() {
        return startUsagePeriodTimestamp;
    }

    public void setStartUsagePeriodTimestamp(String startUsagePeriodTimestamp) {
        this.startUsagePeriodTimestamp = startUsagePeriodTimestamp;
    }

    public String getEndUSagePeriodTimestamp() {
        return endUSagePeriodTimestamp;
    }

    public void setEndUSagePeriodTimestamp(String endUSagePeriodTimestamp) {
        this.endUSagePeriodTimestamp = endUSagePeriodTimestamp;
    }

    public String getConnectedItemType() {
        return connectedItemType;
    }

    public void setConnectedItemType(String connectedItemType) {
        this.connectedItemType = connectedItemType;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getBackgroundImageNumber() {
        return backgroundImageNumber;
    }

    public void setBackgroundImageNumber(int backgroundImageNumber) {
        this.backgroundImageNumber = backgroundImageNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ConnectedItem> getConnectedItems() {
        return connectedItems;
    }

    public void setConnectedItems(ArrayList<ConnectedItem> connectedItems) {
        this.connectedItems = connectedItems;
    }

    /**
     * Each element becomes a JSON object with title, externalId, itemType, bizId and modId.
     * ConnectedItemData elements also get price, description and duration, and the type is chosen
     * again on read. Element order in the array is the list order, so a round trip keeps the item
     * order.
     */
    public static class connectedItemsConverter implements PropertyConverter<ArrayList<ConnectedItem>, String> {

        @Override
        public ArrayList<ConnectedItem> convertToEntityProperty(String databaseValue) {
            // The list is created before parsing, so a parse failure returns an empty list, or the
            // items read before the failing element, never null.
            ArrayList<ConnectedItem> connectedItems=new ArrayList<>();
            try {
                // The whole string must be a JSON array; each element must be an object, or
                // getJSONObject throws and ends the loop.
                JSONArray jsonObjects=new JSONArray(databaseValue);
                int length=jsonObjects.length();
                for (int i=0;i<length;i++){
                    JSONObject jsonObject=jsonObjects.getJSONObject(i);
                    // "price" is written only for ConnectedItemData, so its presence decides which
                    // type is rebuilt. A key left out because its value was null is read back as
                    // null.
                    if (jsonObject.has("price")){
                        ConnectedItemData connectedItemData=new ConnectedItemData();
                        connectedItemData.setTitle(jsonObject.optString("title", null));
                        connectedItemData.setExternalId(jsonObject.optString("externalId", null));
                        connectedItemData.setItemType(jsonObject.optString("itemType", null));
                        connectedItemData.setBizId(jsonObject.optString("bizId", null));
                        connectedItemData.setModId(jsonObject.optString("modId", null));
                        // Unlike the optString calls, getString throws if the key is absent; the
                        // has check above guarantees the key is there.
                        connectedItemData.setPrice(jsonObject.getString("price"));
                        connectedItemData.setDescription(jsonObject.optString("description", null));
                        connectedItemData.setDuration(jsonObject.optString("duration", null));
                        connectedItems.add(connectedItemData);

                    }else{
                        ConnectedItem connectedItem=new ConnectedItem();
                        connectedItem.setTitle(jsonObject.optString("title", null));
                        connectedItem.setExternalId(jsonObject.optString("externalId", null));
                        connectedItem.setItemType(jsonObject.optString("itemType", null));
                        connectedItem.setBizId(jsonObject.optString("bizId", null));
                        connectedItem.setModId(jsonObject.optString("modId", null));
                        connectedItems.add(connectedItem);
                    }
                }
            } catch (JSONException e) {
                // The exception is printed and swallowed, and the caller gets the partial list
                // built so far.
                e.printStackTrace();
            }
            return  connectedItems;
        }

        @Override
        public String convertToDatabaseValue(ArrayList<ConnectedItem> entityProperty) {
            // The cursors call this only for a non-null list; an empty list gives the string "[]".
            JSONArray jsonObjects=new JSONArray();
            int length=entityProperty.size();
            for (int i=0;i<length;i++){
                // A fresh object for each element, so keys from one item never leak into the next.
                JSONObject jsonObject=new JSONObject();
                ConnectedItem connectedItem=entityProperty.get(i);
                try {
                    jsonObject.put("title",connectedItem.getTitle());
                    jsonObject.put("externalId",connectedItem.getExternalId());
                    jsonObject.put("itemType",connectedItem.getItemType());
                    jsonObject.put("bizId",connectedItem.getBizId());
                    jsonObject.put("modId",connectedItem.getModId());
                    // Passing a null value to put leaves its key out. So a ConnectedItemData with
                    // a null price is read back as a plain ConnectedItem, and a null common field
                    // is read back as null.
                    if (connectedItem instanceof ConnectedItemData){
                        jsonObject.put("price",((ConnectedItemData) connectedItem).getPrice());
                        jsonObject.put("description",((ConnectedItemData) connectedItem).getDescription());
                        jsonObject.put("duration",((ConnectedItemData) connectedItem).getDuration());
                    }
                } catch (JSONException e) {
                    // A failure keeps the keys already put, and the partly filled object is still
                    // added below.
                    e.printStackTrace();
                }
               jsonObjects.put(jsonObject);
            }
            // Example: a plain item titled A followed by a ConnectedItemData with a non-null price
            // gives a two-element array whose second object alone has a price key. Reading that
            // back yields a ConnectedItem, then a ConnectedItemData.
            return jsonObjects.toString();
        }


    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public int getTexture() {
        return backgroundImageNumber;
    }

    public String getUsageAmount() {
        // The usage aliases read the usageRule fields: amount is the capacity, type is the rule
        // type and unit is the rule period unit.
        return usageRuleCapacity;
    }

    public String getUsageType() {
        return usageRuleType;
    }

    public String getUsageUnit() {
        return usageRulePeriodUnit;
    }

    public String getValidAmount() {
        // The valid aliases read the usagePeriod fields instead: amount is usagePeriodNumber, type
        // is usagePeriod and unit is usagePeriodUnit. getValidFrom and getValidTo read the two
        // timestamps.
        return usagePeriodNumber;
    }

    public String getValidType() {
        return usagePeriod;
    }

    public String getValidUnit() {
        return usagePeriodUnit;
    }

    public String getValidFrom() {
        return startUsagePeriodTimestamp;
    }

    public String getValidTo() {
        return endUSagePeriodTimestamp;
    }

    public String getName() {
        return title;
    }

    public String getDetails() {
        return description;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getViewType() {
        return nextViewType;
    }

    /**
     * Not among the values either cursor passes to the store; it is set on the in-memory object
     * through setRowId.
     */
    private String rowId;

    // The row id of a personal-zone item, which its screen opens as the parent.

    public void setRowId(String value) {
        rowId = value;
    }

    public String getParentId() {
        // Returns the value given to setRowId, or null if it was never called.
        return rowId;
    }

    public String getOriginalPrice() {
        // Uses the float's default string form: for example, 12.5f gives "12.5" and 10f gives
        // "10.0".
        return String.valueOf(price);
    }

    public String getBenefitValueType() {
        // Returns connectedItemType under a second name.
        return connectedItemType;
    }
}
