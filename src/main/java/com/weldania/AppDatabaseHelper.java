/*
 * Upgrades an existing local chat database schema in steps when its version rises. The switch
 * starts at the stored old version and falls through to later cases, so each older version gets
 * every change made since then. Columns and tables are named from the generated DAO property
 * column names, so the SQL matches what the DAOs later read and write.
 */
package com.weldania;

import android.content.Context;
import android.util.Log;

import com.weldania.model.DaoMaster;
import com.weldania.model.StickerDao;
import com.weldania.model.StickerPackageDao;
import com.weldania.model.WebLoginDao;

import org.greenrobot.greendao.database.Database;

public class AppDatabaseHelper extends DaoMaster.OpenHelper {
    public AppDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        Log.d("DEBUG", "DB_OLD_VERSION : " + oldVersion + ", DB_NEW_VERSION : " + newVersion);
        // Starting at 1 adds the WEB_LOGIN columns and then both sticker tables. Starting at 2
        // creates only the sticker tables. Any other old version runs no statement here.
        switch (oldVersion) {
            case 1:
                // These are added to existing rows too: LastActiveTime starts as NULL, and
                // IsActive starts as 0 because of its column default.
                db.execSQL("ALTER TABLE WEB_LOGIN ADD COLUMN "
                        + WebLoginDao.Properties.LastActiveTime.columnName + " TEXT");

                db.execSQL("ALTER TABLE WEB_LOGIN ADD COLUMN "
                        + WebLoginDao.Properties.IsActive.columnName + " INTEGER DEFAULT 0");

                // fall through: version 1 also needs the version 2 changes
            case 2:
                // These are plain CREATE TABLE statements, so they fail if a table of the same
                // name already exists when this case runs.
                db.execSQL("CREATE TABLE STICKER ("
                        + StickerDao.Properties.StickerId.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + StickerDao.Properties.StickerGroupGuid.columnName + " TEXT, "
                        + StickerDao.Properties.StickerGuid.columnName + " TEXT, "
                        + StickerDao.Properties.Name.columnName + " TEXT, "
                        + StickerDao.Properties.StickerUrl.columnName + " TEXT)");

                db.execSQL("CREATE TABLE STICKER_PACKAGE ("
                        + StickerPackageDao.Properties.StickerPackageId.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + StickerPackageDao.Properties.StickerGroupGuid.columnName + " TEXT, "
                        + StickerPackageDao.Properties.Title.columnName + " TEXT, "
                        + StickerPackageDao.Properties.IconUrl.columnName + " TEXT, "
                        + StickerPackageDao.Properties.ImageUrl.columnName + " TEXT, "
                        + StickerPackageDao.Properties.Seq.columnName + " INTEGER DEFAULT 0)");

        }

    }
}
