/*
 * Stand-in for Simple Facebook's Profile: the signed-in user's id, name, email and picture.
 */
package com.sromku.simple.fb.entities;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    private final String id;
    private final String name;
    private final String email;
    private final String picture;

    public Profile(String id, String name, String email, String picture) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }

    /** The profile fields to ask for. */
    public static class Properties {
        /**
         * Kept but never read. This stub's getProfile returns the whole profile set by logInUser,
         * whereas the library asks Facebook for just these fields.
         */
        final List<String> fields;

        private Properties(List<String> fields) {
            this.fields = fields;
        }

        public static class Builder {
            private final List<String> fields = new ArrayList<>();

            public Builder add(String field) {
                fields.add(field);
                return this;
            }

            public Properties build() {
                return new Properties(fields);
            }
        }
    }
}
