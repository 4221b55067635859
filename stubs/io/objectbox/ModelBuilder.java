/*
 * Stand-in for ObjectBox's ModelBuilder (in-memory ObjectBox replacement, see BoxStore): collects
 * the entities, properties and relations of the model and writes them into the byte array that
 * BoxStoreBuilder reads back.
 */
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the model one entity at a time: entity opens an EntityBuilder that entityDone must close
 * before the next entity or build, and build writes everything in the order BoxStoreBuilder reads
 * it back.
 */
public class ModelBuilder {
    private final List<EntityBuilder> entities = new ArrayList<>();
    private EntityBuilder open;
    private int lastEntityId;
    private int lastIndexId;
    private int lastRelationId;

    /**
     * Here and in the other id setters the uid argument is ignored in this stub, whereas ObjectBox
     * stores each uid in the model it builds.
     */
    public ModelBuilder lastEntityId(int id, long uid) {
        lastEntityId = id;
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        lastIndexId = id;
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        lastRelationId = id;
        return this;
    }

    public EntityBuilder entity(String name) {
        if (open != null) {
            throw new IllegalStateException("Entity " + open.name + " is not done");
        }
        open = new EntityBuilder(name);
        return open;
    }

    /**
     * Format: last entity, index and relation ids, then per entity its name, id, flags and
     * properties (name, target entity, type, id, flags) and relations (name, id, target entity id).
     */
    public byte[] build() {
        if (open != null) {
            throw new IllegalStateException("Entity " + open.name + " is not done");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(lastEntityId);
            out.writeInt(lastIndexId);
            out.writeInt(lastRelationId);
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeInt(entity.flags);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeUTF(property.targetEntity != null ? property.targetEntity : "");
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeInt(property.flags);
                }
                out.writeInt(entity.relations.size());
                for (int i = 0; i < entity.relations.size(); i++) {
                    out.writeUTF(entity.relationNames.get(i));
                    out.writeInt(entity.relations.get(i)[0]);
                    out.writeInt(entity.relations.get(i)[1]);
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public class EntityBuilder {
        final String name;
        int id;
        int flags;
        final List<PropertyBuilder> properties = new ArrayList<>();
        final List<String> relationNames = new ArrayList<>();
        final List<int[]> relations = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        /**
         * In this stub both arguments are dropped, while ObjectBox records the last property id of
         * the entity in the model.
         */
        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, null, type);
        }

        /** A relation property: targetEntity names the target, virtualTarget the ToOne field. */
        public PropertyBuilder property(String name, String targetEntity, String virtualTarget,
                int type) {
            PropertyBuilder property = new PropertyBuilder(name, targetEntity, type);
            properties.add(property);
            return property;
        }

        public EntityBuilder relation(String name, int relationId, long relationUid,
                int targetEntityId,
                                      long targetEntityUid) {
            relationNames.add(name);
            relations.add(new int[]{relationId, targetEntityId});
            return this;
        }

        public ModelBuilder entityDone() {
            entities.add(this);
            open = null;
            return ModelBuilder.this;
        }
    }

    public static class PropertyBuilder {
        final String name;
        final String targetEntity;
        final int type;
        int id;
        int flags;

        PropertyBuilder(String name, String targetEntity, int type) {
            this.name = name;
            this.targetEntity = targetEntity;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}
