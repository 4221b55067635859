/*
 * Holds one loyalty card as an ObjectBox entity that is also Parcelable and Serializable: its
 * program settings (stamps required, reward kind and amount, validity dates), the customer's
 * progress on it (stamps collected, redeem state and code) and four lists of services and products
 * tied to stamping and rewarding. Most values are kept as strings, including counts such as the
 * stamp target. The two nested converters turn the reward-name list and the level JSON into single
 * string columns. The parse methods fill the item lists from comma-separated id and name strings.
 * The second half of the class gives other names for the same fields, so several getters and
 * setters read or write one field.
 */
package com.biz.dataManagement;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity stored by ObjectBox; the visible flag and setLdPrice used below are inherited from
 * PTBizLevelData.
 */
@Entity
public class PTLoyaltyObject extends PTBizLevelData implements Parcelable, Serializable {
   /**
    * Set by PTLoyaltyObjectCursor so that the to-many lists can be resolved.
    */
   transient BoxStore __boxStore;

   /**
    * ObjectBox identity of the card; ObjectBox treats 0 as an object not yet stored and assigns an
    * id on put. getCardId, getId and getLoyaltyId all return it.
    */
   @Id
   private long card_id;
   private String bizid;
   private String image = "";
   private String header = "";
   private String description = "";
   /**
    * Defaults describe a fresh card: a "plus" program needing "10" stamps with a reward of "1".
    * These counts are strings, so callers must parse them before doing arithmetic.
    */
   private String program_type = "plus";
   private String stamp_type = "other";
   private String stamp_number = "10";
   private String stamp_entry = "Gift";
   private String reward_entry = "Gift";
   private String reward_type = "";
   private String reward_number = "1";
   private String valid_from = "";
   private String valid_to = "";
   private String disclaimer = "";
   private String customer_card_id = "";
   /**
    * Number of stamps collected, as text; empty means none yet, which getStamps reports as "0".
    */
   private String stamps = "";
   private String benefit_id = "";
   private String customer_card_redeemed = "";
   private String customer_card_code = "";
   private String customerCardRedeemDate = "";

   private String benefit_date = ""; // indica la data dell'attivazione del riscatto o redeem

   private String benefit_type = ""; // indica il tipo di riscatto o redeem

   private int active_customers = 0;
   private String redeemedCode = "";
   private String typeItem = "";
   /**
    * Selection flag for lists; setUsed writes it too.
    */
   private boolean isSelected = false;
   private boolean expired;
   /**
    * Read through getExternalId2, getBuyRecordId and getParentId, and written by setExternalId2
    * and both setItemId overloads.
    */
   private String externalId;

   //relazioni TO MANY tra PTLoyaltyObject e ValueObject,
   //ovvero ad uno possono corrispondere molti valueitem
   @Backlink
   private List<ValueObject> arrayRewardService = new ToMany<ValueObject>(this, LoyaltyFields.rewardServiceRelation);
   /**
    * Each list starts as a relation list bound to this card. The parse methods below replace the
    * field with a plain ArrayList built from text.
    */
   @Backlink
   private List<ValueObject> arrayRewardProduct = new ToMany<ValueObject>(this, LoyaltyFields.rewardProductRelation);
   @Backlink
   private List<ValueObject> arrayStampsService = new ToMany<ValueObject>(this, LoyaltyFields.stampsServiceRelation);
   @Backlink
   private List<ValueObject> arrayStampsProducts = new ToMany<ValueObject>(this, LoyaltyFields.stampsProductRelation);

   /**
    * Reward names, kept as one JSON-array string column by rewardListConvertor.
    */
   @Convert(converter = rewardListConvertor.class, dbType = String.class)
   private ArrayList<String> rewardListArray;
   /**
    * Level settings, kept as JSON text by levelDataConvertor.
    */
   @Convert(converter = levelDataConvertor.class, dbType = String.class)
   private JSONObject levelData;
   /**
    * Raw text forms of the item lists, stored as given; nothing in this class parses them.
    */
   private String stampItems;
   private String rewardItems;

   public PTLoyaltyObject() {
      // A card read back from the store has an empty reward list when none was written (its
      // converter turns no value into an empty list); a new card starts the same way.
      rewardListArray = new ArrayList<>();
   }

   /**
    * Sets every stored field from the arguments in one call, including the inherited visible flag.
    * rewardListArray is not set here and stays null until addRewardListItem creates it. The four
    * item lists keep the relation lists from their field initializers.
    */
   public PTLoyaltyObject(long card_id, String bizid, String image, String header, String description,
                          String program_type, String stamp_type, String stamp_number, String stamp_entry, String reward_entry,
                          String reward_type, String reward_number, String valid_from, String valid_to, String disclaimer,
                          String customer_card_id, String stamps, String benefit_id, String customer_card_redeemed,
                          String customer_card_code, String customerCardRedeemDate, String benefit_date, String benefit_type,
                          int active_customers, String redeemedCode, String typeItem, boolean isSelected, String externalId,
                          String stampItems, String rewardItems, boolean visible, boolean expired, JSONObject levelData) {
      this.card_id = card_id;
      this.bizid = bizid;
      this.image = image;
      this.header = header;
      this.description = description;
      this.program_type = program_type;
      this.stamp_type = stamp_type;
      this.stamp_number = stamp_number;
      this.stamp_entry = stamp_entry;
      this.reward_entry = reward_entry;
      this.reward_type = reward_type;
      this.reward_number = reward_number;
      this.valid_from = valid_from;
      this.valid_to = valid_to;
      this.disclaimer = disclaimer;
      this.customer_card_id = customer_card_id;
      this.stamps = stamps;
      this.benefit_id = benefit_id;
      this.customer_card_redeemed = customer_card_redeemed;
      this.customer_card_code = customer_card_code;
      this.customerCardRedeemDate = customerCardRedeemDate;
      this.benefit_date = benefit_date;
      this.benefit_type = benefit_type;
      this.active_customers = active_customers;
      this.redeemedCode = redeemedCode;
      this.typeItem = typeItem;
      this.isSelected = isSelected;
      this.externalId = externalId;
      this.stampItems = stampItems;
      this.rewardItems = rewardItems;
      this.visible = visible;
      this.expired = expired;
      this.levelData = levelData;
   }

   /**
    * Reads nothing from the parcel, so the object keeps only the field initializers' values and
    * rewardListArray stays null. CREATOR builds cards through this constructor.
    */
   public PTLoyaltyObject(Parcel parcel) {
   }

   public JSONObject getLevelData() {
      return levelData;
   }

   public void setLevelData(JSONObject levelData) {
      this.levelData = levelData;
   }

   public String getStampItems() {
      return stampItems;
   }

   public void setStampItems(String stampItems) {
      this.stampItems = stampItems;
   }

   public String getRewardItems() {
      return rewardItems;
   }

   public void setRewardItems(String rewardItems) {
      this.rewardItems = rewardItems;
   }

   public String getCustomerCardRedeemDate() {
      return customerCardRedeemDate;
   }

   public void setCustomerCardRedeemDate(String customerCardRedeemDate) {
      this.customerCardRedeemDate = customerCardRedeemDate;
   }

   /**
    * Reads the same externalId field as getBuyRecordId and getParentId.
    */
   public String getExternalId2() {
      return externalId;
   }

   public void setExternalId2(String externalId) {
      this.externalId = externalId;
   }

   public String getRedeemedCode() {
      return redeemedCode;
   }

   public void setRedeemedCode(String redeemedCode) {
      this.redeemedCode = redeemedCode;
   }

   public String getTypeItem() {
      return typeItem;
   }

   public void setTypeItem(String valueitem) {
      this.typeItem = valueitem;
   }

   @Override
   public boolean isSelected() {
      return isSelected;
   }

   @Override
   public void setSelected(boolean selected) {
      isSelected = selected;
   }

   public String getRewardEntry() {
      return reward_entry;
   }

   public void setRewardEntry(String reward_entry) {
      this.reward_entry = reward_entry;
   }

   public List<ValueObject> getArrayStampsService() {
      return arrayStampsService;
   }

   // costruisce la lista da id e nomi separati da virgola, accoppiati per posizione
   public void parseStampsServices(String ids, String names){
      // Builds a new list on each call, so earlier items are dropped. Example: ids "3, 7" and
      // names "Cut, Wash" give (3, "Cut") and (7, "Wash"). Extra names are ignored. A non-numeric
      // id, or fewer names than ids, throws inside the try, and the list keeps only the items
      // added before it, so "3,x" yields just id 3. Empty ids give an empty list. ids must not be
      // null, since isEmpty runs outside the try.
      ArrayList<ValueObject> arrayList = new ArrayList<>();
      if(!ids.isEmpty()){
         try {
            String rewardItem     = ids;
            String rewardNameItem = names;

            // split drops trailing empty parts, so "3,7," gives two ids. An empty part in the
            // middle fails Integer.parseInt and ends the loop.
            String[] rewardItemSplit     = rewardItem.split(",");
            String[] rewardNameItemSplit = rewardNameItem.split(",");

            int idx = 0;
            for (String item : rewardItemSplit) {

               ValueObject valueItems = new ValueObject();
               int curValId = Integer.parseInt(item.trim());
               valueItems.setValId(curValId);
               valueItems.setValName(rewardNameItemSplit[idx].trim());

               arrayList.add(valueItems);

               idx++;

            }


         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Assigned even after a caught failure, so the card ends up with the items parsed so far.
      this.arrayStampsService = arrayList;
   }

   public List<ValueObject> getArrayStampsProducts() {
      return arrayStampsProducts;
   }

   /**
    * Same pairing and failure rules as parseStampsServices, writing arrayStampsProducts.
    */
   public void parseStampsProducts(String ids, String names){
      ArrayList<ValueObject> arrayList = new ArrayList<>();
      if(!ids.isEmpty()){
         try {
            String rewardItem     = ids;
            String rewardNameItem = names;

            String[] rewardItemSplit     = rewardItem.split(",");
            String[] rewardNameItemSplit = rewardNameItem.split(",");

            int idx = 0;
            for (String item : rewardItemSplit) {

               ValueObject valueItems = new ValueObject();
               int curValId = Integer.parseInt(item.trim());
               valueItems.setValId(curValId);
               valueItems.setValName(rewardNameItemSplit[idx].trim());

               arrayList.add(valueItems);

               idx++;

            }


         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      this.arrayStampsProducts = arrayList;
   }

   public String getBizid() {
      return bizid;
   }

   /**
    * Returns this so calls can be chained; setBizId makes the same write without returning.
    */
   public PTLoyaltyObject setBizid(String bizid) {
      this.bizid = bizid;
      return this;
   }

   public List<ValueObject> getArrayRewardProduct() {
      return arrayRewardProduct;
   }

   /**
    * Same pairing and failure rules as parseStampsServices, writing arrayRewardProduct.
    */
   public void parseRewardProducts(String ids, String names){
      ArrayList<ValueObject> arrayList = new ArrayList<>();
      if(!ids.isEmpty()){
         try {
            String rewardItem     = ids;
            String rewardNameItem = names;

            String[] rewardItemSplit     = rewardItem.split(",");
            String[] rewardNameItemSplit = rewardNameItem.split(",");

            int idx = 0;
            for (String item : rewardItemSplit) {

               ValueObject valueItems = new ValueObject();
               int curValId = Integer.parseInt(item.trim());
               valueItems.setValId(curValId);
               valueItems.setValName(rewardNameItemSplit[idx].trim());

               arrayList.add(valueItems);

               idx++;

            }


         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      this.arrayRewardProduct = arrayList;
   }

   public List<ValueObject> getArrayRewardService() {
      return arrayRewardService;
   }

   /**
    * Same pairing and failure rules as parseStampsServices, writing arrayRewardService.
    */
   public void parseRewardServices(String ids, String names){
      ArrayList<ValueObject> arrayList = new ArrayList<>();
      if(!ids.isEmpty()){
         try {
            String rewardItem     = ids;
            String rewardNameItem = names;

            String[] rewardItemSplit     = rewardItem.split(",");
            String[] rewardNameItemSplit = rewardNameItem.split(",");

            int idx = 0;
            for (String item : rewardItemSplit) {

               ValueObject valueItems = new ValueObject();
               int curValId = Integer.parseInt(item.trim());
               valueItems.setValId(curValId);
               valueItems.setValName(rewardNameItemSplit[idx].trim());

               arrayList.add(valueItems);

               idx++;

            }


         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      this.arrayRewardService = arrayList;

   }

   public String getStampEntry() {
      return stamp_entry;
   }

   public void setStampEntry(String stamp_entry) {
      this.stamp_entry = stamp_entry;
   }

   public int getActiveCustomers() {
      return active_customers;
   }

   public void setActiveCustomers(int active_customers) {
      this.active_customers = active_customers;
   }

   @Override
   public boolean isVisible() {
      return visible;
   }

   @Override
   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isExpired() {
      return expired;
   }

   public void setExpired(boolean expired) {
      this.expired = expired;
   }

   public String getBenefitType() {
      return benefit_type;
   }

   public void setBenefitType(String benefti_type) {
      this.benefit_type = benefti_type;
   }

   public String getBenefitDate() {
      return benefit_date;
   }

   public void setBenefitDate(String benefit_date) {
      this.benefit_date = benefit_date;
   }

   public String getBenefitId() {
      return benefit_id;
   }

   public void setBenefitId(String benefit_id) {
      this.benefit_id = benefit_id;
   }

   public String getCustomerCardRedeemed() {
      return customer_card_redeemed;
   }

   public void setCustomerCardRedeemed(String customer_card_redeemed) {
      this.customer_card_redeemed = customer_card_redeemed;
   }

   public String getCustomerCardCode() {
      return customer_card_code;
   }

   public void setCustomerCardCode(String customer_card_code) {
      this.customer_card_code = customer_card_code;
   }

   public long getCardId() {
      return card_id;
   }

   public void setCardId(long card_id) {
      this.card_id = card_id;
   }

   public String getImage() {
      return image;
   }

   public void setImage(String image) {
      this.image = image;
   }

   public String getHeader() {
      return header;
   }

   public void setHeader(String header) {
      this.header = header;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getProgramType() {
      return program_type;
   }

   public void setProgramType(String program_type) {
      this.program_type = program_type;
   }

   public String getStampType() {
      return stamp_type;
   }

   public void setStampType(String stamp_type) {
      this.stamp_type = stamp_type;
   }

   public String getStampNumber() {
      return stamp_number;
   }

   public void setStampNumber(String stamp_number) {
      this.stamp_number = stamp_number;
   }

   public String getRewardType() {
      return reward_type;
   }

   public void setRewardType(String reward_type) {
      this.reward_type = reward_type;
   }

   public String getRewardNumber() {
      return reward_number;
   }

   public void setRewardNumber(String reward_number) {
      this.reward_number = reward_number;
   }

   public String getValidFrom() {
      return valid_from;
   }

   public void setValidFrom(String valid_from) {
      this.valid_from = valid_from;
   }

   public String getValidTo() {
      return valid_to;
   }

   public void setValidTo(String valid_to) {
      this.valid_to = valid_to;
   }

   public String getDisclaimer() {
      return disclaimer;
   }

   public void setDisclaimer(String disclaimer) {
      this.disclaimer = disclaimer;
   }

   public String getCustomerCardId() {
      return customer_card_id;
   }

   public void setCustomerCardId(String customer_card_id) {
      this.customer_card_id = customer_card_id;
   }

   /**
    * Empty is reported as "0" so the value parses as a count. getCollectedAmount, getProgress and
    * getStampsClaimed return the raw field without this substitution.
    */
   public String getStamps() {
      if(stamps.equals("")){
         return "0";
      }
      return stamps;
   }

   public void setStamps(String stamps) {
      this.stamps = stamps;
   }

   public ArrayList<String> getRewardListArray() {
      return rewardListArray;
   }
   /**
    * Creates the list on first use. This covers cards built by the full or parcel constructor,
    * where the field is null.
    */
   public void addRewardListItem(String item){
      if(rewardListArray==null)
         rewardListArray = new ArrayList<>();
      rewardListArray.add(item);
   }

   /**
    * Returns 0 because the parcel carries no file descriptors.
    */
   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Writes nothing, matching the parcel constructor, which reads nothing.
    */
   @Override
   public void writeToParcel(Parcel parcel, int i) {

   }
   /**
    * Android uses this to rebuild cards from a parcel. createFromParcel goes through
    * readFromParcel to the parcel constructor, and newArray goes through newArrayOf to a typed
    * array of nulls.
    */
   public static final Parcelable.Creator<PTLoyaltyObject> CREATOR = new Parcelable.Creator() {
      @Override
      public Object createFromParcel(Parcel parcel) {
         return readFromParcel(parcel);
      }

      @Override
      public Object[] newArray(int size) {
         return newArrayOf(size);
      }

      public PTLoyaltyObject readFromParcel(Parcel in) {
         return new PTLoyaltyObject(in);

      }

      public PTLoyaltyObject[] newArrayOf(int size) {
         return new PTLoyaltyObject[size];
      }
   };

   /**
    * Converts the level JSON to its text form for the column, and back.
    */
   public static class levelDataConvertor implements PropertyConverter<JSONObject,String> {


      @Override
      public JSONObject convertToEntityProperty(String s) {
         // Null and malformed text both read back as an empty JSONObject, so this method never
         // returns null.
         if(s!=null){
            try {
               JSONObject jsonObject = new JSONObject(s);
               return jsonObject ;

            } catch (JSONException e) {
               e.printStackTrace();
            }
            return new JSONObject();
         }
         else
            return new JSONObject();
      }

      @Override
      public String convertToDatabaseValue(JSONObject arrayList) {

         // Writes compact JSON text, which the method above parses back into an equal object.
         return arrayList.toString();

      }
   }

   /**
    * Stores the reward names as one JSON array string, for example ["Coffee","Cake"], and reads it
    * back into a list.
    */
   public static class rewardListConvertor implements PropertyConverter<ArrayList<String>,String> {


      @Override
      public ArrayList<String> convertToEntityProperty(String s) {
         ArrayList<String> array = new ArrayList<>();
         // Null gives an empty list. Text that is not a JSON array also gives an empty list,
         // because the JSONArray constructor throws before any element is added. An element that
         // getString rejects is skipped, and the rest are kept.
         if(s!=null){
            try {
               JSONArray jsonArray = new JSONArray(s);
               int len = jsonArray.length();
               for (int i=0;i<len;i++){
                  try {

                     array.add(jsonArray.getString(i));

                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

         }
         return array;
      }

      @Override
      public String convertToDatabaseValue(ArrayList<String> arrayList) {
         int rewardSize = arrayList.size();
         JSONArray array = new JSONArray();
         // Copies items in order, so the list reads back in the order it was written.
         for (int i=0;i<rewardSize;i++){
            array.put(arrayList.get(i));
         }
         return array.toString();

      }
   }

   // Accessors under the names the loyalty, benefit and cart screens use; they read and write the
   // card's stored fields above.

   public long getId() {
      // Same value as getCardId and getLoyaltyId.
      return card_id;
   }

   public String getBizId() {
      return bizid;
   }

   public void setBizId(String value) {
      bizid = value;
   }

   public String getTitle() {
      return header;
   }

   public void setTitle(String value) {
      // setTitle, setLoyaltyHead and setHeader all write header, which getTitle and getHeadline
      // read; whichever setter runs last wins.
      header = value;
   }

   public void setLoyaltyHead(String value) {
      header = value;
   }

   public void setLoyaltyDesc(String value) {
      // setLoyaltyDesc, setSubtitle, setFullDescription and setDescription all overwrite
      // description.
      description = value;
   }

   public void setSubtitle(String value) {
      description = value;
   }

   public void setLoyaltyPic(String value) {
      image = value;
   }

   public String getDate() {
      return benefit_date;
   }

   public void setClaimDate(String value) {
      // Writes benefit_date, which getDate and getBenefitDate read.
      benefit_date = value;
   }

   public String getStartDate() {
      return valid_from;
   }

   public String getEndDate() {
      return valid_to;
   }

   /**
    * getRequiredAmount, getStampCount, getTarget and getBuyQuantity all return the stamp target
    * stamp_number, as text.
    */
   public String getRequiredAmount() {
      return stamp_number;
   }

   public String getStampCount() {
      return stamp_number;
   }

   public String getTarget() {
      return stamp_number;
   }

   public String getCollectedAmount() {
      // Returns stamps unchanged, so an empty value comes back as "" here but as "0" from
      // getStamps.
      return stamps;
   }

   public String getProgress() {
      return stamps;
   }

   public String getStampsClaimed() {
      return stamps;
   }

   public void setCustomerCardStampNo(String value) {
      // Writes the collected-stamp count that getStamps and the three progress getters above read.
      stamps = value;
   }

   public String getRedeemDate() {
      return customerCardRedeemDate;
   }

   public String getRedeemStatus() {
      return customer_card_redeemed;
   }

   public String getRedeemedStatus() {
      return customer_card_redeemed;
   }

   public String getRedeemed() {
      return customer_card_redeemed;
   }

   public void setClaimedFlag(String value) {
      // Writes customer_card_redeemed, the value behind getRedeemStatus, getRedeemedStatus,
      // getRedeemed and getCustomerCardRedeemed.
      customer_card_redeemed = value;
   }

   public void setClaimCode(String value) {
      customer_card_code = value;
   }

   public String getRedeemCode() {
      // Reads redeemedCode, which is separate from the card code that setClaimCode writes.
      return redeemedCode;
   }

   public String getValueType() {
      return reward_type;
   }

   public String getDiscountType() {
      return reward_type;
   }

   public String getDiscountUnit() {
      // reward_entry, which defaults to "Gift", is what these screens read as the discount unit.
      return reward_entry;
   }

   public String getRewardValue() {
      // getRewardValue and getRewardQuantity both return reward_number, which defaults to "1".
      return reward_number;
   }

   public String getRewardQuantity() {
      return reward_number;
   }

   public String getBuyQuantity() {
      return stamp_number;
   }

   public String getBuyRecordId() {
      return externalId;
   }

   public String getRewardId() {
      return benefit_id;
   }

   public String getParentId() {
      return externalId;
   }

   public void setItemId(long value) {
      // Stores the number as decimal text, so 42 becomes "42", in the same field the String
      // overload sets.
      externalId = String.valueOf(value);
   }

   public void setItemId(String value) {
      externalId = value;
   }

   public void setType(String value) {
      // setType, setObjectType and setCategory all write typeItem, which getTypeItem reads.
      typeItem = value;
   }

   public void setObjectType(String value) {
      typeItem = value;
   }

   public void setCategory(String value) {
      typeItem = value;
   }

   public void setCardKind(String value) {
      // Overwrites program_type, whose default is "plus".
      program_type = value;
   }

   public void setProgramRowId(Integer value) {
      // Unboxes the Integer and widens it to the long id; a null argument throws
      // NullPointerException on unboxing.
      card_id = value;
   }

   public void setPrice(String value) {
      // Delegates to the inherited setLdPrice; no field in this class holds the price.
      setLdPrice(value);
   }

   public void setUsed(boolean value) {
      // Uses the selection flag as the used mark, so setUsed(true) makes isSelected return true.
      isSelected = value;
   }

   public String getHeadline() {
      return header;
   }

   public long getLoyaltyId() {
      return card_id;
   }

   public void setFullDescription(String value) {
      description = value;
   }

   public void setIcon(String value) {
      image = value;
   }

   public void setStampServiceLabels(String ids, String names) {
      // Each label setter passes through to the matching parse method, with that method's pairing
      // and failure rules.
      parseStampsServices(ids, names);
   }

   public void setStampProductLabels(String ids, String names) {
      parseStampsProducts(ids, names);
   }

   public void setRewardServiceLabels(String ids, String names) {
      parseRewardServices(ids, names);
   }

   public void setRewardProductLabels(String ids, String names) {
      parseRewardProducts(ids, names);
   }
}
