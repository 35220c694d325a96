/*
 * Defines the note and category tables and handles their lifecycle under Room's open helper. On a
 * new file Room calls createAllTables and then onCreate, so both tables exist before the seed
 * categories go in. onValidateSchema compares the tables on disk against hard-coded descriptions,
 * and onOpen runs on every open. The CREATE statements, the TableInfo entries and the identity
 * hash must all describe the same schema.
 */
package app.note.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cytaria.memo.easy.repository.db.NoteDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class NoteDatabaseCallback extends RoomOpenHelper.Delegate {
    /**
     * Kept so that onOpen can pass each opened connection on to the database object.
     */
    public final NoteDatabase_Impl database;

    public NoteDatabaseCallback(NoteDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates the tables and records the schema identity hash
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {

        // categoryId is NOT NULL with ON DELETE CASCADE, so every note belongs to a category and
        // is removed with it once foreign keys are enforced. Only backgroundPath, remindTime,
        // remindEventId and wallpaper may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`createTime` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `contentText` TEXT NOT NULL, `tagName` TEXT NOT NULL, `tagColor` INTEGER NOT NULL, `isStar` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `isRecycle` INTEGER NOT NULL, `isDone` INTEGER NOT NULL, `backgroundPath` TEXT, `updateTime` INTEGER NOT NULL, `remindTime` INTEGER, `remindEventId` INTEGER, `wallpaper` TEXT, FOREIGN KEY(`categoryId`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // sortValue falls back to 2147483647 (Integer.MAX_VALUE) when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`type` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sortValue` INTEGER NOT NULL DEFAULT 2147483647)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the hash in row 42 on later opens to tell whether the schema has changed, so
        // it must change whenever either table changes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bd71667934ca00eff504f498c77532b')");

    }

    // Compares the tables found in the database with the expected schema
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> noteColumns = new HashMap<>(17);
        // Each Column gives the name, the declared type, the NOT NULL flag, the primary-key
        // position (0 means not in the key; id alone has 1) and the default value.
        noteColumns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        noteColumns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        noteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        noteColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        noteColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        noteColumns.put("contentText", new TableInfo.Column("contentText", "TEXT", true, 0, null, 1));
        noteColumns.put("tagName", new TableInfo.Column("tagName", "TEXT", true, 0, null, 1));
        noteColumns.put("tagColor", new TableInfo.Column("tagColor", "INTEGER", true, 0, null, 1));
        noteColumns.put("isStar", new TableInfo.Column("isStar", "INTEGER", true, 0, null, 1));
        noteColumns.put("isLock", new TableInfo.Column("isLock", "INTEGER", true, 0, null, 1));
        noteColumns.put("isRecycle", new TableInfo.Column("isRecycle", "INTEGER", true, 0, null, 1));
        noteColumns.put("isDone", new TableInfo.Column("isDone", "INTEGER", true, 0, null, 1));
        noteColumns.put("backgroundPath", new TableInfo.Column("backgroundPath", "TEXT", false, 0, null, 1));
        noteColumns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        noteColumns.put("remindTime", new TableInfo.Column("remindTime", "INTEGER", false, 0, null, 1));
        noteColumns.put("remindEventId", new TableInfo.Column("remindEventId", "INTEGER", false, 0, null, 1));
        noteColumns.put("wallpaper", new TableInfo.Column("wallpaper", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> noteForeignKeys = new HashSet<>(1);
        // The arguments are the parent table, the ON DELETE and ON UPDATE actions, then the child
        // and parent columns, matching the FOREIGN KEY clause.
        noteForeignKeys.add(new TableInfo.ForeignKey("category", "CASCADE", "NO ACTION", Arrays.asList("categoryId"), Arrays.asList("id")));
        TableInfo expectedNote = new TableInfo("note", noteColumns, noteForeignKeys, new HashSet(0));
        TableInfo foundNote = TableInfo.read(db, "note");
        // A mismatch on note returns at once, so category is never checked, and the message prints
        // both descriptions.
        if (!expectedNote.equals(foundNote)) {
            return new RoomOpenHelper.ValidationResult(false, "note(com.cytaria.memo.easy.bean.NoteDetailsBean).\n Expected:\n" + expectedNote + "\n Found:\n" + foundNote);
        }
        HashMap<String, TableInfo.Column> categoryColumns = new HashMap<>(5);
        categoryColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        categoryColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        categoryColumns.put("nameCount", new TableInfo.Column("nameCount", "INTEGER", true, 0, null, 1));
        categoryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // The default is compared as the text 2147483647, the same string the CREATE statement
        // declares.
        categoryColumns.put("sortValue", new TableInfo.Column("sortValue", "INTEGER", true, 0, "2147483647", 1));
        TableInfo expectedCategory = new TableInfo("category", categoryColumns, new HashSet(0), new HashSet(0));
        TableInfo foundCategory = TableInfo.read(db, "category");
        // note has already matched at this point, so a matching category makes the whole schema
        // valid.
        if (expectedCategory.equals(foundCategory)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "category(com.cytaria.memo.easy.bean.NoteCategoryBean).\n Expected:\n" + expectedCategory + "\n Found:\n" + foundCategory);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // note, which references category, is dropped first. room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `note`");
        db.execSQL("DROP TABLE IF EXISTS `category`");
    }

    // A new database starts with the built-in categories: 1 默认, 2 工作 and 3 待办 (the to-do one).
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        String sql = "INSERT INTO `category` (`type`,`name`,`nameCount`,`id`,`sortValue`) VALUES (?,?,?,?,?)";
        // The ids are given explicitly, so the seed rows get 1, 2 and 3. With AUTOINCREMENT, the
        // next category inserted without an id gets 4.
        db.execSQL(sql, new Object[]{1, "默认", 0, 1, 1});
        db.execSQL(sql, new Object[]{2, "工作", 0, 2, 2});
        db.execSQL(sql, new Object[]{3, "待办", 0, 3, 3});
    }

    // Deleting a category deletes its notes through the foreign key, so enforcement is turned on.
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON");
        database.onOpen(db);
    }
}
