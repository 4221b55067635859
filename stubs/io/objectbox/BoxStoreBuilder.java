/*
 * Stand-in for ObjectBox's BoxStoreBuilder (in-memory ObjectBox replacement, see BoxStore): reads
 * the model written by ModelBuilder, takes one EntityInfo per entity and builds the store after
 * checking that each EntityInfo matches its entity in the model.
 */
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxStoreBuilder {
    /** Model entity name -> its id and its property ids by name. */
    private final Map<String, Integer> entityIds = new HashMap<>();
    private final Map<String, Map<String, Integer>> propertyIds = new HashMap<>();
    private final List<EntityInfo<?>> entityInfos = new ArrayList<>();
    private Object context;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(model));
            in.readInt();
            in.readInt();
            in.readInt();
            int entityCount = in.readInt();
            for (int e = 0; e < entityCount; e++) {
                String name = in.readUTF();
                entityIds.put(name, in.readInt());
                in.readInt();
                Map<String, Integer> properties = new HashMap<>();
                int propertyCount = in.readInt();
                for (int p = 0; p < propertyCount; p++) {
                    String propertyName = in.readUTF();
                    in.readUTF();
                    in.readInt();
                    properties.put(propertyName, in.readInt());
                    in.readInt();
                }
                int relationCount = in.readInt();
                for (int r = 0; r < relationCount; r++) {
                    in.readUTF();
                    in.readInt();
                    in.readInt();
                }
                propertyIds.put(name, properties);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable model", e);
        }
    }

    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
        return this;
    }

    /** The Android context; the data lives in memory, so it only has to be given. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        return this;
    }

    public BoxStore build() {
        if (context == null) {
            throw new IllegalStateException("Android context must be set");
        }
        for (EntityInfo<?> info : entityInfos) {
            String name = info.getDbName();
            Integer id = entityIds.get(name);
            if (id == null || id != info.getEntityId()) {
                throw new IllegalStateException("Entity " + name + " (id " + info.getEntityId()
                        + ") does not match the model" + (id == null ? "" : " (id " + id + ")"));
            }
            Map<String, Integer> properties = propertyIds.get(name);
            for (Property<?> property : info.getAllProperties()) {
                Integer propertyId = properties.get(property.dbName);
                if (propertyId == null || propertyId != property.id) {
                    throw new IllegalStateException("Property " + name + "." + property.dbName +
                            " (id "
                            + property.id + ") does not match the model");
                }
            }
        }
        return new BoxStore(entityInfos);
    }
}
