/*
 * Holds one customer as an ObjectBox entity: profile, contact and shipping details as strings, a
 * badges map, and three ToOne relations to membership, payment-source and multi-use objects that
 * receive target ids in the constructors. Other code can read and write 26 of the string fields by
 * snake-case keys through getPropertyValue and setPropertyValue, which share one key set. The
 * nested badgesConvertor turns a badges map to and from a JSON object string. setCustomerData
 * fills fields from a customer JSON through CustomerApi, and setCustomerDataImages takes only the
 * two picture fields from a second JSON.
 */
package com.biz.dataManagement;

import com.galvotec.CustomerApi;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class BBCustomerObject {
    /**
     * Store id passed into the full constructors; nothing else in this class reads it.
     */
    long boxid;
    /**
     * Marked transient, so Java serialization skips it; the ToOne fields built with this object as
     * owner rely on the ObjectBox store reference kept here to load their targets.
     */
    transient BoxStore __boxStore;

    /**
     * Each relation is created with this object as its source and the matching relation info. The
     * constructors can therefore set only target ids, and the related objects are fetched later
     * through the ToOne.
     */
    private ToOne<MembershipObject> membership = new ToOne<>(this, BBCustomerObjectInfo.membershipRelation);
    private ToOne<BBDeafaultPaymentSource> deafaultPaymentSource = new ToOne<>(this, BBCustomerObjectInfo.paymentSourceRelation);


    private String custId;
    private String custBizId;
    private String custStatus;
    private String custRegDate;
    private String custFirstName;
    private String custPic;
    private String custBigPic;
    private String custEmail;
    private String custBirthDate;
    private String custWeddingDate;
    private String custAddress;
    private String custCity;
    private String custCountry;
    private String custState;
    private String custZip;
    private String custGender;
    private String custPhone1;
    private String custPhone2;
    private String custLastSeen;
    private String custValidPhone;
    private String custLongt;
    private String custLati;
    /**
     * Maps badge names to values; badgesConvertor turns such a map to and from one JSON object
     * string.
     */
    private android.support.v4.util.ArrayMap<String, String> badges;
    /**
     * Third relation, set up like the two above; its target id comes from defaultSubObjectId.
     */
    private ToOne<BBMultiUseObject> defaultSubObject = new ToOne<>(this, BBCustomerObjectInfo.multiUseRelation);
    private String custSendEmail;


    /**
     * Shipping details. Only the second full constructor and the setters, including
     * setPropertyValue, assign them; the first full constructor leaves them null.
     */
    private String custShipName;
    private String custShipEmail;
    private String custShipAddress1;
    private String custShipAddress2;
    private String custShipCountry;
    private String custShipState;
    private String custShipZip;
    private String custShipPhone;
    private String custShipCity;


    /**
     * Starts status and picture as empty strings while every other string field stays null. As a
     * result getPropertyValue returns "" for cust_status and cust_pic but null for other unset
     * keys.
     */
    public BBCustomerObject() {
        custStatus = "";
        custPic = "";
    }

    /**
     * Full constructor without the shipping fields, which stay null. The relation ids go into the
     * ToOne holders as target ids, and an id of 0 leaves a relation without a target.
     */
    public BBCustomerObject(long boxid, String custId, String custBizId, String custStatus, String custRegDate, String custFirstName, String custPic, String custBigPic, String custEmail, String custBirthDate, String custWeddingDate, String custAddress, String custCity, String custCountry, String custState, String custZip, String custGender, String custPhone1, String custPhone2, String custLastSeen, String custValidPhone, String custLongt, String custLati, android.support.v4.util.ArrayMap<String, String> badges, long membershipId, long paymentSourceId, long defaultSubObjectId, String custSendEmail) {
        this.boxid = boxid;
        this.custId = custId;
        this.custBizId = custBizId;
        this.custStatus = custStatus;
        this.custRegDate = custRegDate;
        this.custFirstName = custFirstName;
        this.custPic = custPic;
        this.custBigPic = custBigPic;
        this.custEmail = custEmail;
        this.custBirthDate = custBirthDate;
        this.custWeddingDate = custWeddingDate;
        this.custAddress = custAddress;
        this.custCity = custCity;
        this.custCountry = custCountry;
        this.custState = custState;
        this.custZip = custZip;
        this.custGender = custGender;
        this.custPhone1 = custPhone1;
        this.custPhone2 = custPhone2;
        this.custLastSeen = custLastSeen;
        this.custValidPhone = custValidPhone;
        this.custLongt = custLongt;
        this.custLati = custLati;
        this.badges = badges;
        this.membership.setTargetId(membershipId);
        this.deafaultPaymentSource.setTargetId(paymentSourceId);
        this.defaultSubObject.setTargetId(defaultSubObjectId);
        this.custSendEmail = custSendEmail;

    }

    /**
     * Same as the constructor above plus the nine shipping fields. The parameter order differs:
     * custSendEmail comes before the shipping values and badges after them, so callers must match
     * it by position.
     */
    public BBCustomerObject(long boxid, String custId, String custBizId, String custStatus, String custRegDate, String custFirstName, String custPic, String custBigPic, String custEmail, String custBirthDate, String custWeddingDate, String custAddress, String custCity, String custCountry, String custState, String custZip, String custGender, String custPhone1, String custPhone2, String custLastSeen, String custValidPhone, String custLongt, String custLati, String custSendEmail, String custShipName, String custShipEmail, String custShipAddress1, String custShipAddress2, String custShipCountry, String custShipState, String custShipZip, String custShipPhone, String custShipCity, android.support.v4.util.ArrayMap<String, String> badges, long membershipId, long paymentSourceId, long defaultSubObjectId) {
        this.boxid = boxid;
        this.custId = custId;
        this.custBizId = custBizId;
        this.custStatus = custStatus;
        this.custRegDate = custRegDate;
        this.custFirstName = custFirstName;
        this.custPic = custPic;
        this.custBigPic = custBigPic;
        this.custEmail = custEmail;
        this.custBirthDate = custBirthDate;
        this.custWeddingDate = custWeddingDate;
        this.custAddress = custAddress;
        this.custCity = custCity;
        this.custCountry = custCountry;
        this.custState = custState;
        this.custZip = custZip;
        this.custGender = custGender;
        this.custPhone1 = custPhone1;
        this.custPhone2 = custPhone2;
        this.custLastSeen = custLastSeen;
        this.custValidPhone = custValidPhone;
        this.custLongt = custLongt;
        this.custLati = custLati;
        this.custSendEmail = custSendEmail;
        this.custShipName = custShipName;
        this.custShipEmail = custShipEmail;
        this.custShipAddress1 = custShipAddress1;
        this.custShipAddress2 = custShipAddress2;
        this.custShipCountry = custShipCountry;
        this.custShipState = custShipState;
        this.custShipZip = custShipZip;
        this.custShipPhone = custShipPhone;
        this.custShipCity = custShipCity;
        this.badges = badges;
        this.membership.setTargetId(membershipId);
        this.deafaultPaymentSource.setTargetId(paymentSourceId);
        this.defaultSubObject.setTargetId(defaultSubObjectId);
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes to the map reach this
     * object.
     */
    public android.support.v4.util.ArrayMap<String, String> getBadges() {
        return badges;
    }

    public void setBadges(android.support.v4.util.ArrayMap<String, String> badges) {
        this.badges = badges;
    }

    /**
     * Returns the relation holder itself; reading or changing the target goes through ObjectBox's
     * ToOne rather than a plain field.
     */
    public ToOne<MembershipObject> getMembership() {
        return membership;
    }

    public ToOne<BBDeafaultPaymentSource> getDeafaultPaymentSource() {
        return deafaultPaymentSource;
    }

    public ToOne<BBMultiUseObject> getDefaultSubObject() {
        return defaultSubObject;
    }

    public String getCustId() {
        return custId;
    }

    /**
     * Setters store the value as given, null included; nothing here checks its format.
     */
    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustBizId() {
        return custBizId;
    }

    public void setCustBizId(String custBizId) {
        this.custBizId = custBizId;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getCustRegDate() {
        return custRegDate;
    }

    public void setCustRegDate(String custRegDate) {
        this.custRegDate = custRegDate;
    }

    public String getCustFirstName() {
        return custFirstName;
    }

    public void setCustFirstName(String custFirstName) {
        this.custFirstName = custFirstName;
    }

    public String getCustPic() {
        return custPic;
    }

    public void setCustPic(String custPic) {
        this.custPic = custPic;
    }

    /**
     * custBigPic has no key in getPropertyValue or setPropertyValue; it is set through the
     * constructors, its setter or setCustomerDataImages.
     */
    public String getCustBigPic() {
        return custBigPic;
    }

    public void setCustBigPic(String custBigPic) {
        this.custBigPic = custBigPic;
    }

    public String getCustEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustBirthDate() {
        return custBirthDate;
    }

    public void setCustBirthDate(String custBirthDate) {
        this.custBirthDate = custBirthDate;
    }

    public String getCustWeddingDate() {
        return custWeddingDate;
    }

    public void setCustWeddingDate(String custWeddingDate) {
        this.custWeddingDate = custWeddingDate;
    }

    public String getCustAddress() {
        return custAddress;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getCustCountry() {
        return custCountry;
    }

    public void setCustCountry(String custCountry) {
        this.custCountry = custCountry;
    }

    public String getCustState() {
        return custState;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public String getCustZip() {
        return custZip;
    }

    public void setCustZip(String custZip) {
        this.custZip = custZip;
    }

    public String getCustGender() {
        return custGender;
    }

    public void setCustGender(String custGender) {
        this.custGender = custGender;
    }

    public String getCustPhone1() {
        return custPhone1;
    }

    public void setCustPhone1(String custPhone1) {
        this.custPhone1 = custPhone1;
    }

    public String getCustPhone2() {
        return custPhone2;
    }

    public void setCustPhone2(String custPhone2) {
        this.custPhone2 = custPhone2;
    }

    public String getCustLastSeen() {
        return custLastSeen;
    }

    public void setCustLastSeen(String custLastSeen) {
        this.custLastSeen = custLastSeen;
    }

    public String getCustValidPhone() {
        return custValidPhone;
    }

    public void setCustValidPhone(String custValidPhone) {
        this.custValidPhone = custValidPhone;
    }

    /**
     * Coordinates are kept as strings. Like custBigPic they have no property key, so only the
     * constructors and setters change them here.
     */
    public String getCustLongt() {
        return custLongt;
    }

    public void setCustLongt(String custLongt) {
        this.custLongt = custLongt;
    }

    public String getCustLati() {
        return custLati;
    }

    public void setCustLati(String custLati) {
        this.custLati = custLati;
    }

    public String getCustSendEmail() {
        return custSendEmail;
    }

    public void setCustSendEmail(String custSendEmail) {
        this.custSendEmail = custSendEmail;
    }

    public String getCustShipName() {
        return custShipName;
    }

    public void setCustShipName(String custShipName) {
        this.custShipName = custShipName;
    }

    public String getCustShipEmail() {
        return custShipEmail;
    }

    public void setCustShipEmail(String custShipEmail) {
        this.custShipEmail = custShipEmail;
    }

    public String getCustShipAddress1() {
        return custShipAddress1;
    }

    public void setCustShipAddress1(String custShipAddress1) {
        this.custShipAddress1 = custShipAddress1;
    }

    public String getCustShipAddress2() {
        return custShipAddress2;
    }

    public void setCustShipAddress2(String custShipAddress2) {
        this.custShipAddress2 = custShipAddress2;
    }

    public String getCustShipCountry() {
        return custShipCountry;
    }

    public void setCustShipCountry(String custShipCountry) {
        this.custShipCountry = custShipCountry;
    }

    public String getCustShipState() {
        return custShipState;
    }

    public void setCustShipState(String custShipState) {
        this.custShipState = custShipState;
    }

    public String getCustShipZip() {
        return custShipZip;
    }

    public void setCustShipZip(String custShipZip) {
        this.custShipZip = custShipZip;
    }

    public String getCustShipPhone() {
        return custShipPhone;
    }

    public void setCustShipPhone(String custShipPhone) {
        this.custShipPhone = custShipPhone;
    }

    public String getCustShipCity() {
        return custShipCity;
    }

    public void setCustShipCity(String custShipCity) {
        this.custShipCity = custShipCity;
    }

    /**
     * Maps a snake-case key to one of 26 string fields through a switch. No key reaches custId,
     * custBizId, custRegDate, custBigPic, custLongt, custLati or badges; such keys return "". A
     * null key throws NullPointerException, as any switch on a null String does. Example:
     * "cust_ship_zip" returns getCustShipZip(), while "cust_big_pic" returns "".
     */
    public String getPropertyValue(String key)
    {
        switch (key)
        {
            case "cust_status":
                return getCustStatus();
            case "cust_first_name":
                return getCustFirstName();
            case "cust_pic":
                return getCustPic();
            case "cust_email":
                return getCustEmail();
            case "cust_birth_date":
                return getCustBirthDate();
            case "cust_wedding_date":
                return getCustWeddingDate();
            case "cust_address":
                return getCustAddress();
            case "cust_city":
                return getCustCity();
            case "cust_country":
                return getCustCountry();
            case "cust_state":
                return getCustState();
            case "cust_zip":
                return getCustZip();
            case "cust_gender":
                return getCustGender();
            case "cust_send_email":
                return getCustSendEmail();
            case "cust_phone1":
                return getCustPhone1();
            case "cust_phone2":
                return getCustPhone2();
            case "cust_ship_name":
                return getCustShipName();
            case "cust_ship_email":
                return getCustShipEmail();
            case "cust_ship_address1":
                return getCustShipAddress1();
            case "cust_ship_address2":
                return getCustShipAddress2();
            case "cust_ship_country":
                return getCustShipCountry();
            case "cust_ship_state":
                return getCustShipState();
            case "cust_ship_zip":
                return getCustShipZip();
            case "cust_ship_phone":
                return getCustShipPhone();
            case "cust_ship_city":
                return getCustShipCity();
            case "cust_last_seen":
                return getCustLastSeen();
            case "cust_valid_phone":
                return getCustValidPhone();
            // Unknown keys read as empty, so callers cannot tell them apart from a field holding
            // "".
            default:
                return "";
        }
    }

    /**
     * Writes the same 26 keys that getPropertyValue reads, so a value set here reads back under
     * the same key. Unknown keys are ignored without error, a null key throws
     * NullPointerException, and value is stored as given, null included.
     */
    public void setPropertyValue(String key, String value)
    {
        switch (key)
        {
            case "cust_first_name":
                setCustFirstName(value);
                break;
            case "cust_pic":
                setCustPic(value);
                break;
            case "cust_email":
                setCustEmail(value);
                break;
            case "cust_birth_date":
                setCustBirthDate(value);
                break;
            case "cust_wedding_date":
                setCustWeddingDate(value);
                break;
            case "cust_address":
                setCustAddress(value);
                break;
            case "cust_city":
                setCustCity(value);
                break;
            case "cust_country":
                setCustCountry(value);
                break;
            case "cust_state":
                setCustState(value);
                break;
            case "cust_zip":
                setCustZip(value);
                break;
            case "cust_gender":
                setCustGender(value);
                break;
            case "cust_send_email":
                setCustSendEmail(value);
                break;
            case "cust_phone1":
                setCustPhone1(value);
                break;
            case "cust_phone2":
                setCustPhone2(value);
                break;
            case "cust_ship_name":
                setCustShipName(value);
                break;
            case "cust_ship_email":
                setCustShipEmail(value);
                break;
            case "cust_ship_address1":
                setCustShipAddress1(value);
                break;
            case "cust_ship_address2":
                setCustShipAddress2(value);
                break;
            case "cust_ship_country":
                setCustShipCountry(value);
                break;
            case "cust_ship_state":
                setCustShipState(value);
                break;
            case "cust_ship_zip":
                setCustShipZip(value);
                break;
            case "cust_ship_phone":
                setCustShipPhone(value);
                break;
            case "cust_ship_city":
                setCustShipCity(value);
                break;
            case "cust_last_seen":
                setCustLastSeen(value);
                break;
            case "cust_valid_phone":
                setCustValidPhone(value);
                break;
            case "cust_status":
                setCustStatus(value);
                break;
            // An unmatched key leaves every field unchanged.
            default:
                break;
        }
    }

    /**
     * PropertyConverter between the badges map and a JSON object text whose keys are badge names
     * and whose values are read as strings; both directions catch JSON errors instead of throwing
     * them.
     */
    public static class badgesConvertor implements PropertyConverter<android.support.v4.util.ArrayMap<String, String>, String> {
        /**
         * Converts the stored JSON string to the badges map
         *
         * @param databaseValue
         */
        @Override
        public android.support.v4.util.ArrayMap<String, String> convertToEntityProperty(String databaseValue) {
            // Created before parsing, so the method returns a map and never null, even when the
            // text fails to parse.
            android.support.v4.util.ArrayMap<String, String> badges = new android.support.v4.util.ArrayMap<>();
            try {
                // Text that is not a JSON object throws here, and the method returns the
                // still-empty map. Example: {"gold":"2"} yields a map with gold mapped to 2.
                JSONObject json = new JSONObject(databaseValue);
                JSONArray names = json.names();
                // names() gives null for an object with no keys, so {} yields an empty map.
                if(names!=null)
                {
                    for(int i=0;i<names.length();i++)
                    {
                        // Each key is read in its own try, so one value that getString rejects is
                        // skipped while the rest are still copied.
                        try {
                            String name= names.getString(i);
                            badges.put(name, json.getString(name));
                        }
                        catch (JSONException ex)
                        {

                        }



                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
                ;
            }

            return badges;
        }

        /**
         * Converts the badges map to a JSON string for storage
         *
         * @param entityProperty
         */
        @Override
        public String convertToDatabaseValue(android.support.v4.util.ArrayMap<String, String> entityProperty) {
            // Copies every entry into a new JSON object: an empty map gives "{}" and {gold=2}
            // gives {"gold":"2"}. The map must not be null, because keySet is called on it
            // directly.
            JSONObject json = new JSONObject();
            Object[] keys = entityProperty.keySet().toArray();
            if(keys!=null)
            {
                for (Object k: keys) {
                    String key = k.toString();
                    try {
                        // A key that put rejects is printed and left out, and the loop goes on
                        // with the next key.
                        json.put(key, entityProperty.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            return json.toString();
        }
    }

    /**
     * Fills this customer from a customer JSON as getClient answers it; text that is not a JSON
     * object is ignored.
     */
    public void setCustomerData(String json) {
        // Parse errors, whether from the text or from CustomerApi.parseCustomerObject, are printed
        // and swallowed, so the caller gets no signal that the customer was not filled.
        try {
            CustomerApi.parseCustomerObject(new JSONObject(json), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the pictures from the copy of that JSON whose picture URLs point at the full-size
     * images.
     */
    public void setCustomerDataImages(String json) {
        try {
            // Both pictures are read from one parsed object; if the text is not a JSON object,
            // neither field changes.
            JSONObject data = new JSONObject(json);
            // optString falls back to the current value, so a key missing from the JSON leaves
            // that picture unchanged. With {"cust_pic":"a"}, only custPic becomes a and custBigPic
            // keeps its value.
            setCustPic(data.optString("cust_pic", getCustPic()));
            setCustBigPic(data.optString("cust_big_pic", getCustBigPic()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
