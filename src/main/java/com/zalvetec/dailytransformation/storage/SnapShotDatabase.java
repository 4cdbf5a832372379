/*
 * Local SQLite store of snapshots in a single snapShot table whose seven columns are all TEXT.
 * insertSnapshot adds one row per call, readAllSnapshots rebuilds snapShot objects from every row,
 * and deleteAllSnapshots empties the table but keeps it. A version change drops and recreates the
 * table, so stored rows do not survive an upgrade.
 */
package com.zalvetec.dailytransformation.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvetec.dailytransformation.models.snapShot;

import java.util.ArrayList;

public class SnapShotDatabase extends SQLiteOpenHelper {
    public SnapShotDatabase(Context context) {
        super(context,"snapShotManager1", null, 1);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column has a key or constraint, so inserting a snapshot whose id is already stored
        // adds a second row.
        db.execSQL("CREATE TABLE snapShot(id TEXT,weight TEXT,date TEXT,imageUrl TEXT,shotType TEXT,caption TEXT,ispublic TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS snapShot");
        // Create tables again
        onCreate(db);
    }
    // Getting all snapshots
    public ArrayList<snapShot> readAllSnapshots() {

        ArrayList<snapShot> snapShotList=new ArrayList<snapShot>();
        // Select All Query
        String selectQuery = "SELECT  * FROM snapShot";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // An empty table makes moveToFirst return false, so the method returns an empty list.
            do {
                snapShot snaps=new snapShot();
                // Columns are read by index, matching the CREATE TABLE order that SELECT *
                // returns; reordering the columns would shift these fields.
                snaps.setId(cursor.getString(0));
                snaps.setWeight(cursor.getString(1));
                snaps.setDate(cursor.getString(2));
                snaps.setImageUrl(cursor.getString(3));
                snaps.setShotType(cursor.getString(4));
                snaps.setCaption(cursor.getString(5));
                snaps.setisPublic(cursor.getString(6));
                snapShotList.add(snaps);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return snapshot list
        return snapShotList;
    }
    public void insertSnapshot(snapShot snapshots){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id",snapshots.getId());
        values.put("weight",snapshots.getWeight());
        values.put("date",snapshots.getDate());
        values.put("imageUrl",snapshots.getImageUrl());
        values.put("shotType",snapshots.getShotType());
        values.put("caption",snapshots.getCaption());
        values.put("ispublic",snapshots.getisPublic());

        db.insert("snapShot", null, values);
        db.close();
    }
    public void deleteAllSnapshots(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows while keeping the table, so later inserts work without running onCreate
        // again.
        db.execSQL("delete from snapShot");
        db.close();
    }

}
