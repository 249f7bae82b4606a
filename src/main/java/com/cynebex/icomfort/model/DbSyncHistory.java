/*
 * Domain entity recording a sync event: a type string, a value and when it was last updated.
 * SyncType supplies the type strings.
 */
package com.cynebex.icomfort.model;

import com.prilero.androidshared.db.IDomainEntity;

import java.util.Date;

public class DbSyncHistory implements IDomainEntity<Object> {

    public String type;

    public String value;

    public Date lastUpdate;

    public enum SyncType {
        /**
         * The value string here equals the constant's name.
         */
        DbLoaded("DbLoaded");
        public String value;
        SyncType(String value) {
            this.value = value;
        }
    }

}
