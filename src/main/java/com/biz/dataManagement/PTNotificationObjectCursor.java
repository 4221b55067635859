/*
 * Writes PTNotificationObject instances into an ObjectBox store. The static fields look up each
 * property's id from PTNotificationObjectProperties once, when the class loads. putFields reads
 * the entity through its getters and sends its sixteen strings in four collect400000 batches of
 * four. A final collect004000 call carries the id, pushBizId and the boolean as 1 or 0, and
 * returns the assigned id, which is written back into the entity. CursorFactory lets the store
 * build this cursor for a given transaction and native cursor handle.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor of entity "PTNotificationObject"
 */
public final class PTNotificationObjectCursor extends Cursor {
    /** Id getter of "PTNotificationObject" */
    private final static PTNotificationObjectProperties.PushIdGetter entityIdId = PTNotificationObjectProperties.idGetter;

    /** Id of property "PushBizId" */
    private final static int pushBizIdId = PTNotificationObjectProperties.pushBizId.id;

    /** Id of property "PushBizLayout" */
    private final static int pushBizLayoutId = PTNotificationObjectProperties.pushBizLayout.id;

    /** Id of property "PushBizView" */
    private final static int pushBizViewId = PTNotificationObjectProperties.pushBizView.id;

    /** Id of property "PushBizName" */
    private final static int pushBizNameId = PTNotificationObjectProperties.pushBizName.id;

    /** Id of property "PushBizSubCategory" */
    private final static int pushBizSubCategoryId = PTNotificationObjectProperties.pushBizSubCategory.id;

    /** Id of property "PushBizIcon" */
    private final static int pushBizIconId = PTNotificationObjectProperties.pushBizIcon.id;

    /** Id of property "Header" */
    private final static int headerId = PTNotificationObjectProperties.header.id;

    /** Id of property "Message" */
    private final static int messageId = PTNotificationObjectProperties.message.id;

    /** Id of property "ContentHTML" */
    private final static int contentHTMLId = PTNotificationObjectProperties.contentHTML.id;

    /** Id of property "OpenTime" */
    private final static int openTimeId = PTNotificationObjectProperties.openTime.id;

    /** Id of property "SendTime" */
    private final static int sendTimeId = PTNotificationObjectProperties.sendTime.id;

    /** Id of property "PushInServer" */
    private final static int pushInServerId = PTNotificationObjectProperties.pushInServer.id;
    
    /**
     * Property ids for the six later string fields follow the same pattern as those above: each is
     * looked up once when the class loads.
     */
    private final static int typeId = PTNotificationObjectProperties.type.id;
    
    private final static int modIdId = PTNotificationObjectProperties.mod_id.id;
    
    private final static int levelId = PTNotificationObjectProperties.level.id;
    
    private final static int externalIdId = PTNotificationObjectProperties.external_id.id;
    
    private final static int openViewId = PTNotificationObjectProperties.open_view.id;
    
    private final static int pushSourceId = PTNotificationObjectProperties.pushSource.id;

    /**
     * Casts without checking, so an object of another class fails with ClassCastException before
     * anything is stored.
     */
    @Override
    public long put(Object entity) {
      return putFields((PTNotificationObject) entity);
    }

    @Override
    public long getId(Object entity) {
      return getEntityId((PTNotificationObject) entity);
    }

    /**
     * Passes PTNotificationObjectProperties.instance so that the base Cursor knows this entity's
     * property layout.
     */
    public PTNotificationObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTNotificationObjectProperties.instance, boxStore);
    }

    /**
     * Returns the Id of the given entity.
     */
    public long getEntityId(PTNotificationObject entity) {
        // Reads the id through the getter held by PTNotificationObjectProperties instead of
        // calling the entity's own getter here.
        return entityIdId.getId(entity);
    }

    /** @return assigned auto Id. */
    @SuppressWarnings({"UnusedParameters", "ConstantConditions"})
    public long putFields(PTNotificationObject entity) {
        // Each string gets an offset equal to its property id when it is non-null, and 0 when it
        // is null. A 0 id makes collect400000 skip that slot. For example, an object from the
        // no-arg constructor has a null pushBizLayout, so it is sent with 0 and not stored.
        String pushBizLayout = entity.getPushBizLayout();
        int pushBizLayoutOffset = pushBizLayout != null ? PTNotificationObjectCursor.pushBizLayoutId : 0;

        String pushBizView = entity.getPushBizView();
        int pushBizViewOffset = pushBizView != null ? PTNotificationObjectCursor.pushBizViewId : 0;

        String pushBizName = entity.getPushBizName();
        int pushBizNameOffset = pushBizName != null ? PTNotificationObjectCursor.pushBizNameId : 0;

        String pushBizSubCategory = entity.getPushBizSubCategory();
        int pushBizSubCategoryOffset = pushBizSubCategory != null ? PTNotificationObjectCursor.pushBizSubCategoryId : 0;

        // Flag 1 marks the first call of this put and opens the record that the following collect
        // calls add to. The 0 key means no id is committed yet.
        collect400000(cursor, 0, 1,
                pushBizLayoutOffset, pushBizLayout,
                pushBizViewOffset, pushBizView,
                pushBizNameOffset, pushBizName,
                pushBizSubCategoryOffset, pushBizSubCategory);

        String pushBizIcon = entity.getPushBizIcon();
        int pushBizIconOffset = pushBizIcon != null ? PTNotificationObjectCursor.pushBizIconId : 0;

        String header = entity.getHeader();
        int headerOffset = header != null ? PTNotificationObjectCursor.headerId : 0;

        String message = entity.getMessage();
        int messageOffset = message != null ? PTNotificationObjectCursor.messageId : 0;

        String contentHTML = entity.getContentHTML();
        int contentHTMLOffset = contentHTML != null ? PTNotificationObjectCursor.contentHTMLId : 0;

        // Middle batches pass flag 0, so they only add to the record opened above. They must run
        // after the flag-1 call and before the flag-2 call.
        collect400000(cursor, 0, 0,
                pushBizIconOffset, pushBizIcon,
                headerOffset, header,
                messageOffset, message,
                contentHTMLOffset, contentHTML);

        String openTime = entity.getOpenTime();
        int openTimeOffset = openTime != null ? PTNotificationObjectCursor.openTimeId : 0;

        String sendTime = entity.getSendTime();
        int sendTimeOffset = sendTime != null ? PTNotificationObjectCursor.sendTimeId : 0;
        
        String type = entity.getType();
        int typeOffset = type != null ? typeId : 0;
        
        String mod_id = entity.getModId();
        int modIdOffset = mod_id != null ? modIdId : 0;

        // Third batch of strings, covering openTime, sendTime, type and mod_id.
        collect400000(cursor, 0, 0,
                openTimeOffset, openTime,
                sendTimeOffset, sendTime,
                typeOffset,type,
                modIdOffset,mod_id);
    
        String level = entity.getLevel();
        int levelOffset = level != null ? levelId : 0;
        
        String external_id = entity.getExternalId();
        int external_idOffset = external_id != null ? externalIdId : 0;
    
        String open_view = entity.getOpenView();
        int open_viewOffset = open_view != null ? openViewId : 0;
    
        String pushSource = entity.getPushSource();
        int pushSourceOffset = pushSource != null ? pushSourceId : 0;
    
        // Last string batch. All four slots hold real properties, so no zero-id padding is needed
        // here, unlike the final numeric call.
        collect400000(cursor, 0, 0,
                levelOffset, level,
                external_idOffset, external_id,
                open_viewOffset,open_view,
                pushSourceOffset,pushSource);
        
        // Flag 2 completes the put. This call carries the entity's current pushId as its key and
        // stores pushBizId and pushInServer as longs, with true as 1. It pads the two unused slots
        // with 0 ids and returns the id the store assigned. For example, a pushId of 0 comes back
        // as a newly assigned id.
        long assignedAutoId = collect004000(cursor, entity.getPushId(), 2,
                PTNotificationObjectCursor.pushBizIdId, entity.getPushBizId(),
                PTNotificationObjectCursor.pushInServerId, entity.isPushInServer() ? 1 : 0,
                0, 0,
                0, 0);
        
        // Writing the id back means that a later put of the same object updates this record
        // instead of inserting another one.
        entity.setPushId(assignedAutoId);
        return assignedAutoId;
    }

    /**
     * Lets the store create a PTNotificationObjectCursor for a transaction and native cursor
     * handle without knowing the concrete class.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<PTNotificationObject> {
        @Override
        public Cursor<PTNotificationObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTNotificationObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
