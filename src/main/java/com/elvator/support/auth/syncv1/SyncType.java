package com.elvator.support.auth.syncv1;

/** What a backup holds. */
public enum SyncType {
	SYNC_REMOTE_CONTROLER
}
