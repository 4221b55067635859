/*
 * ObjectBox entity describing one configurable button. It holds ids, a symbol, titles and texts,
 * selectors, a size, a linked entity type and id, coupon and calendar flags and an external id.
 * The params list and the selected coupon are marked @Transient, and
 * OneButtonConfigurationDataCursor.put writes neither of them. Stored parameters live instead in
 * paramsObjects, a to-many backlink to BBEngagementParams that both constructors create. The
 * cursor applies that backlink after saving, once it has set the id and __boxStore. The last group
 * of accessors gives other names to existing fields.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;

import org.json.JSONObject;

@Entity
public class OneButtonConfigurationData {

    // set by the cursor so that relations can be resolved
    transient BoxStore __boxStore;

    @Id
    private long boxId;

    private String engId;
    private String bizId;
    private String symbol;
    private String title;
    private String text;
    private String type;
    private String regularSelector;
    private String regularTitle;
    private String regularText;
    /**
     * actionSeclector keeps this spelling in its accessors and in the cursor's property id;
     * setActionSelector near the end writes the same field.
     */
    private String actionSeclector;
    @Transient
    private ArrayList<JSONObject> params = new ArrayList<>();
    private String isPressed;
    private String size;
    private String entityType;
    private String entityId;
    private boolean hasCoupon;
    private boolean hasCalendar;
    @Transient
    private PTCouponObject selectedCoupon;
    private String externalId;

    /**
     * Backlink over the BBEngagementParams objects whose oneButtonConfigurationData relation
     * points here. It adds no column to this record, and the cursor saves changes to it only after
     * the parent's id is known.
     */
    @Backlink(to = "oneButtonConfigurationData")
    private ToMany<BBEngagementParams> paramsObjects;

    public ToMany<BBEngagementParams> getParamsObjects(){ return paramsObjects; }

    public OneButtonConfigurationData() {
        // Both constructors create this, and there is no setter, so getParamsObjects returns a
        // non-null ToMany that holds this object as its owner.
        paramsObjects = new ToMany<>(this, OneButtonConfigurationDataInfo.paramsObjectsRelation);
    }

    public OneButtonConfigurationData(long boxId, String engId, String bizId, String symbol, String title,
                                      String text, String type, String regularSelector, String regularTitle, String regularText,
                                      String actionSeclector, ArrayList<JSONObject> params, String isPressed,
                                      String size, String entityType, String entityId, boolean hasCoupon, boolean hasCalendar,
                                      PTCouponObject selectedCoupon, String externalId) {
        paramsObjects = new ToMany<>(this, OneButtonConfigurationDataInfo.paramsObjectsRelation);
        this.boxId = boxId;
        this.engId = engId;
        this.bizId = bizId;
        this.symbol = symbol;
        this.title = title;
        this.text = text;
        this.type = type;
        this.regularSelector = regularSelector;
        this.regularTitle = regularTitle;
        this.regularText = regularText;
        this.actionSeclector = actionSeclector;
        // The list is stored as passed, not copied, and addParam needs it to be non-null.
        this.params = params;
        this.isPressed = isPressed;
        this.size = size;
        this.entityType = entityType;
        this.entityId = entityId;
        this.hasCoupon = hasCoupon;
        this.hasCalendar = hasCalendar;
        this.selectedCoupon = selectedCoupon;
        this.externalId = externalId;
    }

    public PTCouponObject getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(PTCouponObject selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public boolean isHasCalendar() {
        return hasCalendar;
    }

    public void setHasCalendar(boolean hasCalendar) {
        this.hasCalendar = hasCalendar;
    }

    public String getEngId() {
        return engId;
    }

    public void setEngId(String engId) {
        this.engId = engId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getExternalId() { return externalId; }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegularSelector() {
        return regularSelector;
    }

    public void setRegularSelector(String regularSelector) {
        this.regularSelector = regularSelector;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public ArrayList<JSONObject> getParams() {
        return params;
    }

    public void addParam(JSONObject param) {
        // Appends to the in-memory list only and leaves the stored record unchanged.
        this.params.add(param);
    }

    public String getRegularText() {
        return regularText;
    }

    public void setRegularText(String regularText) {
        this.regularText = regularText;
    }

    public String getRegularTitle() {
        return regularTitle;
    }

    public void setRegularTitle(String regularTitle) {
        this.regularTitle = regularTitle;
    }

    public String getActionSeclector() {
        return actionSeclector;
    }

    public void setActionSeclector(String actionSeclector) {
        this.actionSeclector = actionSeclector;
    }

    public String getIsPressed() {
        return isPressed;
    }

    public void setIsPressed(String isPressed) {
        this.isPressed = isPressed;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getBottomText() {
        // getBottomText returns regularText, getCenterText returns text and getImageName returns
        // symbol, matching getRegularText, getText and getSymbol.
        return regularText;
    }

    public String getCenterText() {
        return text;
    }

    public String getImageName() {
        return symbol;
    }

    public void setActionSelector(String value) {
        // The four setters here write actionSeclector, size, type and entityType, the same fields
        // as setActionSeclector, setSize, setType and setEntityType.
        actionSeclector = value;
    }

    public void setBubbleSize(String value) {
        size = value;
    }

    public void setEngType(String value) {
        type = value;
    }

    public void setEntity(String value) {
        entityType = value;
    }
}
