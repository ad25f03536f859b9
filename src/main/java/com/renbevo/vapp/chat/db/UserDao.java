/*
 * Stores chat contacts in one SQLite table keyed by user name and reads them back as a map.
 * saveContactList writes each user with replace-on-conflict, and getContactList turns every row
 * into an EaseUser. Both methods open the database through the nested helper and close it before
 * returning. The helper creates the table the first time the file is opened.
 */
package com.renbevo.vapp.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat contacts (user name, nickname, avatar) in the app's SQLite database.
 */
public class UserDao {
    private static final String TABLE_NAME = "contacts";
    private static final String COLUMN_NAME_ID = "username";
    private static final String COLUMN_NAME_NICK = "nick";
    private static final String COLUMN_NAME_AVATAR = "avatar";

    private final DbOpenHelper helper;

    public UserDao(Context context) {
        helper = new DbOpenHelper(context);
    }

    /** Adds the users, replacing a stored contact with the same user name. */
    public void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // No transaction wraps the loop, so each insert commits on its own; an exception part way
        // through leaves the earlier rows stored; a null list throws at the for-each.
        for (EaseUser user : contactList) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID, user.getUsername());
            values.put(COLUMN_NAME_NICK, user.getNickname());
            values.put(COLUMN_NAME_AVATAR, user.getAvatar());
            // The user name is the primary key, so a stored user has its whole row replaced; a
            // null nickname or avatar is written as NULL, not kept from the old row.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Closes the database opened above; an empty list still opens and closes it without
        // writing.
        helper.close();
    }

    /** All contacts by user name. */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_ID, COLUMN_NAME_NICK, COLUMN_NAME_AVATAR},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Indices 0 to 2 follow the column order of the projection.
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNick(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            // User names are unique in the table, so no entry overwrites another; an empty table
            // gives an empty map.
            users.put(user.getUsername(), user);
        }
        cursor.close();
        helper.close();
        return users;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            // onCreate runs only when chat_users.db does not yet exist.
            super(context, "chat_users.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
        }

        /**
         * Empty, so raising the version above 1 leaves the existing table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
