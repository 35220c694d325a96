/*
 * Implements the note table's data access on top of Room: three statement adapters for insert,
 * delete and update, plus two reads that return a list of notes through a coroutine continuation.
 * Each adapter pairs an SQL string from createQuery() with a bind() that copies one
 * NoteDetailsBean into that statement's placeholders. While doing so, bind() turns the content
 * list into JSON through the shared typeConverter and turns each boolean into 1 or 0. The database
 * and the adapters are public fields, so the package's insert, delete and update callables can run
 * each write between beginTransaction() and endTransaction(). The reads acquire a RoomSQLiteQuery,
 * bind any category argument and hand it with a task to CoroutinesRoom.execute.
 */
package app.note.db;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytaria.memo.easy.bean.EditDataTypeConverter;
import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.List;

import kotlin.coroutines.Continuation;

// Insert, delete and update statements for the note table.
public final class NoteDaoImpl implements NoteDao {

    /**
     * Shared by both directions: bind() calls toJson on the content list when writing, and the
     * package's query callables call fromJson through dao.typeConverter when reading. The two
     * conversions must stay inverse, or a saved note reads back changed.
     */
    public final EditDataTypeConverter typeConverter = new EditDataTypeConverter();
    /**
     * This one database backs the adapters' statements, the transactions opened by the write
     * callables, and the two reads passed to CoroutinesRoom.execute.
     */
    public final RoomDatabase database;
    /**
     * The insert callable reaches this through insert(), inside its own transaction.
     */
    public final EntityInsertionAdapter<NoteDetailsBean> insertionAdapter;
    /**
     * Rows are matched by id alone, so every other field of the bean passed in is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<NoteDetailsBean> deletionAdapter;
    /**
     * Rewrites all 17 columns of the row whose id equals the bean's id.
     */
    public final EntityDeletionOrUpdateAdapter<NoteDetailsBean> updateAdapter;

    /**
     * Only builds the three adapters. Room prepares each createQuery() string as a statement and
     * calls bind() once for every bean it is given.
     */
    public NoteDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column list and the 17 placeholders fix the bind order used in bind().
                // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id is still 0 is
                // inserted without an explicit id. OR ABORT stops this statement on a constraint
                // conflict, such as a duplicate id.
                return "INSERT OR ABORT INTO `note` (`createTime`,`categoryId`,`id`,`title`,`content`,`contentText`,`tagName`,`tagColor`,`isStar`,`isLock`,`isRecycle`,`isDone`,`backgroundPath`,`updateTime`,`remindTime`,`remindEventId`,`wallpaper`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object o) {
                // The cast throws ClassCastException if anything other than a NoteDetailsBean
                // reaches the adapter.
                NoteDetailsBean noteDetailsBean = (NoteDetailsBean) o;
                // Bind indices are 1-based and follow the column list in createQuery(). Reordering one
                // without the other shifts every value into the wrong column.
                supportSQLiteStatement.bindLong(1, noteDetailsBean.getCreateTime());
                supportSQLiteStatement.bindLong(2, noteDetailsBean.getCategoryId());
                // Together with the nullif in the SQL, an id of 0 reaches the table as NULL, while
                // any other value, for example 42, is inserted as that id.
                supportSQLiteStatement.bindLong(3, noteDetailsBean.getId());
                // bindString does not accept null, so each nullable text column is checked first
                // and bound as SQL NULL instead. The readers get it back as a null String.
                if (noteDetailsBean.getTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, noteDetailsBean.getTitle());
                }
                // The whole content list is stored in one text column as JSON. A null result from
                // toJson is kept as NULL, not as an empty string.
                String json = typeConverter.toJson(noteDetailsBean.getContent());
                if (json == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, json);
                }
                if (noteDetailsBean.getContentText() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, noteDetailsBean.getContentText());
                }
                if (noteDetailsBean.getTagName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, noteDetailsBean.getTagName());
                }
                // tagColor is an int widened to long here, and the readers take it back with
                // getInt.
                supportSQLiteStatement.bindLong(8, noteDetailsBean.getTagColor());
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true, and
                // both reads below keep only rows with isLock = 0 and isRecycle = 0.
                supportSQLiteStatement.bindLong(9, noteDetailsBean.isStar() ? 1 : 0);
                supportSQLiteStatement.bindLong(10, noteDetailsBean.isLock() ? 1 : 0);
                supportSQLiteStatement.bindLong(11, noteDetailsBean.isRecycle() ? 1 : 0);
                supportSQLiteStatement.bindLong(12, noteDetailsBean.isDone() ? 1 : 0);
                if (noteDetailsBean.getBackgroundPath() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, noteDetailsBean.getBackgroundPath());
                }
                supportSQLiteStatement.bindLong(14, noteDetailsBean.getUpdateTime());
                // remindTime and remindEventId are boxed, so null is bound as NULL and stays
                // distinct from 0. The readers check isNull before getLong to keep that
                // difference.
                if (noteDetailsBean.getRemindTime() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindLong(15, noteDetailsBean.getRemindTime().longValue());
                }
                if (noteDetailsBean.getRemindEventId() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindLong(16, noteDetailsBean.getRemindEventId().longValue());
                }
                if (noteDetailsBean.getWallpaper() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, noteDetailsBean.getWallpaper());
                }
            }
        };
        // Deleting a bean whose id matches no row changes nothing and raises no error.
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `note` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object o) {
                supportSQLiteStatement.bindLong(1, ((NoteDetailsBean) o).getId());
            }
        };

        // Uses the same 17 columns and bind order as the insert, with the id bound once more for
        // the WHERE clause.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Setting id to the same value it is matched by leaves the key unchanged, and OR
                // ABORT stops the statement on a constraint conflict.
                return "UPDATE OR ABORT `note` SET `createTime` = ?,`categoryId` = ?,`id` = ?,`title` = ?,`content` = ?,`contentText` = ?,`tagName` = ?,`tagColor` = ?,`isStar` = ?,`isLock` = ?,`isRecycle` = ?,`isDone` = ?,`backgroundPath` = ?,`updateTime` = ?,`remindTime` = ?,`remindEventId` = ?,`wallpaper` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object o) {
                NoteDetailsBean noteDetailsBean = (NoteDetailsBean) o;
                supportSQLiteStatement.bindLong(1, noteDetailsBean.getCreateTime());
                supportSQLiteStatement.bindLong(2, noteDetailsBean.getCategoryId());
                supportSQLiteStatement.bindLong(3, noteDetailsBean.getId());
                if (noteDetailsBean.getTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, noteDetailsBean.getTitle());
                }
                String json = typeConverter.toJson(noteDetailsBean.getContent());
                if (json == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, json);
                }
                if (noteDetailsBean.getContentText() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, noteDetailsBean.getContentText());
                }
                if (noteDetailsBean.getTagName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, noteDetailsBean.getTagName());
                }
                supportSQLiteStatement.bindLong(8, noteDetailsBean.getTagColor());
                supportSQLiteStatement.bindLong(9, noteDetailsBean.isStar() ? 1 : 0);
                supportSQLiteStatement.bindLong(10, noteDetailsBean.isLock() ? 1 : 0);
                supportSQLiteStatement.bindLong(11, noteDetailsBean.isRecycle() ? 1 : 0);
                supportSQLiteStatement.bindLong(12, noteDetailsBean.isDone() ? 1 : 0);
                if (noteDetailsBean.getBackgroundPath() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, noteDetailsBean.getBackgroundPath());
                }
                // updateTime is written exactly as the bean holds it, because nothing here stamps
                // the current time.
                supportSQLiteStatement.bindLong(14, noteDetailsBean.getUpdateTime());
                if (noteDetailsBean.getRemindTime() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindLong(15, noteDetailsBean.getRemindTime().longValue());
                }
                if (noteDetailsBean.getRemindEventId() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindLong(16, noteDetailsBean.getRemindEventId().longValue());
                }
                if (noteDetailsBean.getWallpaper() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, noteDetailsBean.getWallpaper());
                }
                // WHERE `id` = ?
                supportSQLiteStatement.bindLong(18, noteDetailsBean.getId());
            }
        };
    }

    /**
     * Returns the compiled form of a Kotlin suspend function: either the list itself or a
     * suspension marker, in which case the list arrives later through the continuation.
     */
    @Override
    public Object getNoteList(long categoryId, Continuation<? super List<NoteDetailsBean>> continuation) {
        // The second argument to acquire is the count of bind arguments and must match the single
        // placeholder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND categoryId = ?", 1);
        query.bindLong(1, categoryId);
        // false means the read runs without a wrapping transaction.
        return CoroutinesRoom.execute(database, false, new QueryNoteListTask(this, query), continuation);
    }

    /**
     * Applies the same lock and recycle filters as getNoteList but across all categories, so the
     * query has zero bind arguments.
     */
    @Override
    public Object getAllNotes(Continuation<? super List<NoteDetailsBean>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0", 0);
        return CoroutinesRoom.execute(database, false, new QueryNotesTask(this, query), continuation);
    }
}
