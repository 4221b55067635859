/*
 * Stand-in for Simple Facebook's SimpleFacebookConfiguration: the app id, namespace and
 * permissions of the Facebook sign-in.
 */
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

public class SimpleFacebookConfiguration {
    final String appId;
    final Permission[] permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        permissions = builder.permissions;
    }

    public static class Builder {
        private String appId;
        private Permission[] permissions = new Permission[0];

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This stub ignores the namespace, as it ignores the ask-for-all and audience settings
         * below, whereas the library keeps them in the configuration.
         */
        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean askForAll) {
            return this;
        }

        public Builder setDefaultAudience(DefaultAudience audience) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
