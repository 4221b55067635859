package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor of entity "PTNotificationObject"
 */
public final class PTNotificationObjectCursor extends Cursor {
    /** Id getter of "PTNotificationObject" */
    private final static PTNotificationObjectInfo.PushIdGetter entityIdId = PTNotificationObjectInfo.idGetter;

    /** Id of property "PushBizId" */
    private final static int pushBizIdId = PTNotificationObjectInfo.pushBizId.c;

    /** Id of property "PushBizLayout" */
    private final static int pushBizLayoutId = PTNotificationObjectInfo.pushBizLayout.c;

    /** Id of property "PushBizView" */
    private final static int pushBizViewId = PTNotificationObjectInfo.pushBizView.c;

    /** Id of property "PushBizName" */
    private final static int pushBizNameId = PTNotificationObjectInfo.pushBizName.c;

    /** Id of property "PushBizSubCategory" */
    private final static int pushBizSubCategoryId = PTNotificationObjectInfo.pushBizSubCategory.c;

    /** Id of property "PushBizIcon" */
    private final static int pushBizIconId = PTNotificationObjectInfo.pushBizIcon.c;

    /** Id of property "Header" */
    private final static int headerId = PTNotificationObjectInfo.header.c;

    /** Id of property "Message" */
    private final static int messageId = PTNotificationObjectInfo.message.c;

    /** Id of property "ContentHTML" */
    private final static int contentHTMLId = PTNotificationObjectInfo.contentHTML.c;

    /** Id of property "OpenTime" */
    private final static int openTimeId = PTNotificationObjectInfo.openTime.c;

    /** Id of property "SendTime" */
    private final static int sendTimeId = PTNotificationObjectInfo.sendTime.c;

    /** Id of property "PushInServer" */
    private final static int pushInServerId = PTNotificationObjectInfo.pushInServer.c;
    
    /**
     * These six ids are used the same way as the ones above, but are referenced without the class
     * prefix in putFields.
     */
    private final static int typeId = PTNotificationObjectInfo.type.c;
    
    private final static int modIdId = PTNotificationObjectInfo.mod_id.c;
    
    private final static int levelId = PTNotificationObjectInfo.level.c;
    
    private final static int externalIdId = PTNotificationObjectInfo.external_id.c;
    
    private final static int openViewId = PTNotificationObjectInfo.open_view.c;
    
    private final static int pushSourceId = PTNotificationObjectInfo.pushSource.c;

    /**
     * Casts and hands off to putFields. An entity of another class throws ClassCastException, and
     * a null entity fails with NullPointerException inside putFields.
     */
    @Override
    public long a(Object entity) {
      return putFields((PTNotificationObject) entity);
    }

    /**
     * Same cast, handing off to getEntityId.
     */
    @Override
    public long b(Object entity) {
      return getEntityId((PTNotificationObject) entity);
    }

    public PTNotificationObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTNotificationObjectInfo.entityInfo, boxStore);
    }

    /**
     * Returns the Id of the given entity.
     */
    public long getEntityId(PTNotificationObject entity) {
        return entityIdId.a(entity);
    }

    /** @return assigned auto Id. */
    @SuppressWarnings({"UnusedParameters", "ConstantConditions"})
    public long putFields(PTNotificationObject entity) {
        // Strings go to the store four per collect400000 call. A null value is sent with property
        // id 0, so its slot is skipped rather than stored.
        String pushBizLayout = entity.getPushBizLayout();
        int pushBizLayoutOffset = pushBizLayout != null ? PTNotificationObjectCursor.pushBizLayoutId : 0;

        String pushBizView = entity.getPushBizView();
        int pushBizViewOffset = pushBizView != null ? PTNotificationObjectCursor.pushBizViewId : 0;

        String pushBizName = entity.getPushBizName();
        int pushBizNameOffset = pushBizName != null ? PTNotificationObjectCursor.pushBizNameId : 0;

        String pushBizSubCategory = entity.getPushBizSubCategory();
        int pushBizSubCategoryOffset = pushBizSubCategory != null ? PTNotificationObjectCursor.pushBizSubCategoryId : 0;

        // Flag 1 opens this put and later string calls pass 0. Only the flag-2 call at the end
        // completes it, so this call must stay first and that one last.
        collect400000(d, 0, 1,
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

        collect400000(d, 0, 0,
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

        collect400000(d, 0, 0,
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
    
        // This call is full at four strings. A new string property needs another collect400000
        // call placed before collect004000.
        collect400000(d, 0, 0,
                levelOffset, level,
                external_idOffset, external_id,
                open_viewOffset,open_view,
                pushSourceOffset,pushSource);
        
        // The current pushId is the key: 0 makes the store assign a new id, and otherwise that
        // record is replaced. The four long slots hold pushBizId, pushInServer as 1 or 0, and two
        // unused slots with property id 0.
        long assignedAutoId = collect004000(d, entity.getPushId(), 2,
                PTNotificationObjectCursor.pushBizIdId, entity.getPushBizId(),
                PTNotificationObjectCursor.pushInServerId, entity.isPushInServer() ? 1 : 0,
                0, 0,
                0, 0);
        
        // Writing the id back makes a second put of the same object update its record instead of
        // adding another.
        entity.setPushId(assignedAutoId);
        return assignedAutoId;
    }

    /**
     * Builds one PTNotificationObjectCursor for each transaction and cursor handle passed in.
     */
    static final class CursorFactory implements io.objectbox.a.b_2<PTNotificationObject> {
        @Override
        public Cursor<PTNotificationObject> a(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTNotificationObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
