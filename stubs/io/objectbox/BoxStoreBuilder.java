/*
 * Stand-in for ObjectBox's BoxStoreBuilder (in-memory ObjectBox replacement, see BoxStore): reads
 * the model written by ModelBuilder, takes one EntityInfo per entity and builds the store after
 * checking that each EntityInfo matches its entity in the model. The store lives in the context's
 * files directory, and its empty boxes are filled from the app's assets/objectbox/seed.json (entity
 * name -> rows of field values), as the real app ships its database file pre-filled.
 */
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the model bytes in the constructor, gathers EntityInfo objects through entity, and build
 * checks each one against the parsed ids before it creates the store and seeds it; androidContext
 * must be called before build.
 */
public class BoxStoreBuilder {
    /** Model entity name -> its id and its property ids by name. */
    private final Map<String, Integer> entityIds = new HashMap<>();
    private final Map<String, Map<String, Integer>> propertyIds = new HashMap<>();
    private final List<EntityInfo<?>> entityInfos = new ArrayList<>();
    private Object context;

    /**
     * In this stub the model is read in the layout ModelBuilder writes, whereas ObjectBox's
     * builder takes the FlatBuffers model that its generated code produces.
     */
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

    /** The Android context: its files directory names the store, its assets hold the seed. */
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
        android.content.Context ctx = (android.content.Context) context;
        BoxStore store = new BoxStore(entityInfos, ctx.getFilesDir().getAbsolutePath() + "/objectbox");
        seed(store, ctx);
        return store;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void seed(BoxStore store, android.content.Context ctx) {
        String text;
        try (InputStream in = ctx.getAssets().open("objectbox/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        try {
            JSONObject seed = new JSONObject(text);
            for (EntityInfo<?> info : entityInfos) {
                JSONArray rows = seed.optJSONArray(info.getDbName());
                Box box = store.boxFor(info.getEntityClass());
                int count = rows == null || box.count() > 0 ? 0 : rows.length();
                for (int i = 0; i < count; i++) {
                    box.put(fill(info.getEntityClass(), rows.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("objectbox/seed.json does not match the model", e);
        }
    }

    /** A new entity with the row's values set on the fields of the same names. */
    private static Object fill(Class<?> type, JSONObject row) throws Exception {
        Object entity = type.getDeclaredConstructor().newInstance();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field = type.getDeclaredField(key);
            field.setAccessible(true);
            if (field.getType() == long.class) {
                field.setLong(entity, row.getLong(key));
            } else if (field.getType() == int.class) {
                field.setInt(entity, row.getInt(key));
            } else {
                field.set(entity, row.getString(key));
            }
        }
        return entity;
    }
}
