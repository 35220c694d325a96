package app.note.db;

import com.cytaria.memo.easy.repository.db.NoteDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the note and category tables and checks that an existing database has exactly the shape
 * declared here.
 */
public class NoteDatabaseCallback extends e.u.j_2.a {
    public final NoteDatabase_Impl database;

    public NoteDatabaseCallback(NoteDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates the tables and records the schema identity hash
    @Override // e.u.j_2.a
    public void a(e.w.a.b db) {
        e.w.a.f.a frameworkDb = (e.w.a.f.a) db;

        // note can be created before category: SQLite checks foreign keys only when rows change,
        // not at CREATE time. When enforcement is on, deleting a category deletes its notes.
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `note` (`createTime` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `contentText` TEXT NOT NULL, `tagName` TEXT NOT NULL, `tagColor` INTEGER NOT NULL, `isStar` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `isRecycle` INTEGER NOT NULL, `isDone` INTEGER NOT NULL, `backgroundPath` TEXT, `updateTime` INTEGER NOT NULL, `remindTime` INTEGER, `remindEventId` INTEGER, `wallpaper` TEXT, FOREIGN KEY(`categoryId`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The default 2147483647 is Integer.MAX_VALUE, so a category inserted without a sortValue
        // sorts after every explicit value in ascending order.
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS `category` (`type` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sortValue` INTEGER NOT NULL DEFAULT 2147483647)");
        frameworkDb.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row, however often this runs.
        frameworkDb.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bd71667934ca00eff504f498c77532b')");

    }

    // Compares the tables found in the database with the expected schema
    @Override // e.u.j_2.a
    public e.u.j_2.b b(e.w.a.b db) {
        HashMap<String, e.u.q.c.a> noteColumns = new HashMap<>(17);
        // Every entry must mirror the CREATE TABLE above. true marks the NOT NULL columns, and a 1
        // in the fourth argument marks id, the primary key.
        noteColumns.put("createTime", new e.u.q.c.a("createTime", "INTEGER", true, 0, null, 1));
        noteColumns.put("categoryId", new e.u.q.c.a("categoryId", "INTEGER", true, 0, null, 1));
        noteColumns.put("id", new e.u.q.c.a("id", "INTEGER", true, 1, null, 1));
        noteColumns.put("title", new e.u.q.c.a("title", "TEXT", true, 0, null, 1));
        noteColumns.put("content", new e.u.q.c.a("content", "TEXT", true, 0, null, 1));
        noteColumns.put("contentText", new e.u.q.c.a("contentText", "TEXT", true, 0, null, 1));
        noteColumns.put("tagName", new e.u.q.c.a("tagName", "TEXT", true, 0, null, 1));
        noteColumns.put("tagColor", new e.u.q.c.a("tagColor", "INTEGER", true, 0, null, 1));
        noteColumns.put("isStar", new e.u.q.c.a("isStar", "INTEGER", true, 0, null, 1));
        noteColumns.put("isLock", new e.u.q.c.a("isLock", "INTEGER", true, 0, null, 1));
        noteColumns.put("isRecycle", new e.u.q.c.a("isRecycle", "INTEGER", true, 0, null, 1));
        noteColumns.put("isDone", new e.u.q.c.a("isDone", "INTEGER", true, 0, null, 1));
        noteColumns.put("backgroundPath", new e.u.q.c.a("backgroundPath", "TEXT", false, 0, null, 1));
        noteColumns.put("updateTime", new e.u.q.c.a("updateTime", "INTEGER", true, 0, null, 1));
        noteColumns.put("remindTime", new e.u.q.c.a("remindTime", "INTEGER", false, 0, null, 1));
        noteColumns.put("remindEventId", new e.u.q.c.a("remindEventId", "INTEGER", false, 0, null, 1));
        noteColumns.put("wallpaper", new e.u.q.c.a("wallpaper", "TEXT", false, 0, null, 1));
        HashSet<e.u.q.c.b> noteForeignKeys = new HashSet<>(1);
        // Mirrors the FOREIGN KEY clause: CASCADE on delete, NO ACTION on update.
        noteForeignKeys.add(new e.u.q.c.b("category", "CASCADE", "NO ACTION", Arrays.asList("categoryId"), Arrays.asList("id")));
        e.u.q.c expectedNote = new e.u.q.c("note", noteColumns, noteForeignKeys, new HashSet(0));
        e.u.q.c foundNote = e.u.q.c.a(db, "note");
        // A note mismatch returns at once, so category is not checked. The message includes both
        // shapes for diagnosis.
        if (!expectedNote.equals(foundNote)) {
            return new e.u.j_2.b(false, "note(com.cytaria.memo.easy.bean.NoteDetailsBean).\n Expected:\n" + expectedNote + "\n Found:\n" + foundNote);
        }
        HashMap<String, e.u.q.c.a> categoryColumns = new HashMap<>(5);
        categoryColumns.put("type", new e.u.q.c.a("type", "INTEGER", true, 0, null, 1));
        categoryColumns.put("name", new e.u.q.c.a("name", "TEXT", true, 0, null, 1));
        categoryColumns.put("nameCount", new e.u.q.c.a("nameCount", "INTEGER", true, 0, null, 1));
        categoryColumns.put("id", new e.u.q.c.a("id", "INTEGER", true, 1, null, 1));
        // The default is compared as the text of the DEFAULT clause, so it must be the string
        // "2147483647".
        categoryColumns.put("sortValue", new e.u.q.c.a("sortValue", "INTEGER", true, 0, "2147483647", 1));
        e.u.q.c expectedCategory = new e.u.q.c("category", categoryColumns, new HashSet(0), new HashSet(0));
        e.u.q.c foundCategory = e.u.q.c.a(db, "category");
        // Only when both tables match does the result report true.
        if (expectedCategory.equals(foundCategory)) {
            return new e.u.j_2.b(true, null);
        }
        return new e.u.j_2.b(false, "category(com.cytaria.memo.easy.bean.NoteCategoryBean).\n Expected:\n" + expectedCategory + "\n Found:\n" + foundCategory);
    }
}
