/*
 * Saves MessagesData instances into the ObjectBox store. Factory builds a cursor from a
 * transaction and cursor handle, and getId delegates to the id getter held by MessageFields. put
 * first writes four strings in a PUT_FLAG_FIRST call. It then writes the other three strings, the
 * numeric timestamp and the new-message flag in the PUT_FLAG_COMPLETE call, which returns the id
 * stored back into the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MessagesDataCursor extends Cursor<MessagesData> {

    /**
     * Ids come from MessageFields; put passes each one beside its value, and 0 in place of an id
     * tells the native call to skip that slot.
     */
    private final static MessageFields.MessagesDataIdGetter factory = MessageFields.idGetter;


    private final static int bizIdId = MessageFields.bizIdProperty.id;
    private final static int messageCustIdId = MessageFields.messageCustIdProperty.id;
    private final static int timeStampId = MessageFields.timeStampProperty.id;
    private final static int messageDirId = MessageFields.messageDirProperty.id;
    private final static int messageTextId = MessageFields.messageTextProperty.id;
    private final static int messageTimeStampId = MessageFields.messageTimeStampProperty.id;
    private final static int messageImageUrlId = MessageFields.messageImageUrlProperty.id;
    private final static int newMessageId = MessageFields.newMessageProperty.id;
    private final static int messageCustPicId = MessageFields.messageCustPicProperty.id;


    static final class Factory implements CursorFactory<MessagesData> {
        @Override
        public Cursor<MessagesData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessagesDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public MessagesDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageFields.instance, boxStore);
    }

    @Override
    public final long getId(MessagesData entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(MessagesData entity) {
        // Strings go in a first batch; the final call writes the rest and returns the assigned id
        String bizId = entity.getBizId();
        int bizIdOffset = bizId != null ? bizIdId : 0;
        String messageCustId = entity.getMessageCustId();
        int messageCustIdOffset = messageCustId != null ? messageCustIdId : 0;
        String messageDir = entity.getMessageDir();
        int messageDirOffset = messageDir != null ? messageDirId : 0;
        String messageText = entity.getMessageText();
        int messageTextOffset = messageText != null ? messageTextId : 0;

        collect400000(cursor, 0,
                PUT_FLAG_FIRST,
                bizIdOffset, bizId,
                messageCustIdOffset, messageCustId,
                messageDirOffset, messageDir,
                messageTextOffset, messageText);

        String messageTimeStamp = entity.getMessageTimeStamp();
        int messageTimeStampOffset = messageTimeStamp != null ? messageTimeStampId : 0;
        String messageImageUrl = entity.getMessageImageUrl();
        int messageImageUrlOffset = messageImageUrl != null ? messageImageUrlId : 0;
        String messageCustPic = entity.getMessageCustPic();
        int messageCustPicOffset = messageCustPic != null ? messageCustPicId : 0;


        // Each null string gets id 0 and is not written; a message without a picture, for example,
        // sends (0, null) in the third slot. timeStamp goes in as a long and the boolean as 1 or 0
        // in the second long slot, and the remaining slots are empty. A getMessageId() of 0 makes
        // the store assign a new id.
        long pk = collect313311(
                cursor, entity.getMessageId(), PUT_FLAG_COMPLETE,
                messageTimeStampOffset, messageTimeStamp,
                messageImageUrlOffset, messageImageUrl,
                messageCustPicOffset, messageCustPic,
                0, null,
                timeStampId, entity.getTimeStamp(),
                newMessageId, entity.isNewMessage() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);

        // Writing the id back lets a later put of the same object update its record.
        entity.setMessageId(pk);

        return pk;
    }
}
